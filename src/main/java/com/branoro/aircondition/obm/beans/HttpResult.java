/*
 * Generic response wrapper: integer code, payload of type T and message text.
 */
package com.branoro.aircondition.obm.beans;

public class HttpResult<T> extends BaseBean {

    public int code;
    public T data;
    public String msg;
}
