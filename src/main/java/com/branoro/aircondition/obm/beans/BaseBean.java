/*
 * Empty Serializable base, so subclasses such as HttpResult are serializable.
 */
package com.branoro.aircondition.obm.beans;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
