package com.branoro.aircondition.obm.oemserver.bean;

import com.branoro.ac.oversea.beans.ResultModel;

/**
 * Envelope of every OEM server answer: code 0 means success, msg explains any other code, and
 * data holds the payload as JSON text, parsed again by the caller into its own bean. An app-server
 * answer read the same way keeps its errCode, errMsg and result, and its result is the payload.
 */
public class OemResponse extends ResultModel {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data != null ? data : getResult();
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OemResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
