/*
 * Abstract base for device beans that carry an id, a type byte, a message id and a protocol
 * version, and that convert to and from wire bytes. Subclasses must supply toBytes and
 * getDeviceBean.
 */
package com.branoro.bean.base;

import com.branoro.api.command.BaseDevice;

import java.io.Serializable;

public abstract class DeviceBean extends BaseDevice implements Cloneable,Serializable{
    public String deviceId;

    public byte deviceType;

    /**
     * Kept private and reached only through getCode/setCode; it is 0 until set.
     */
    private int code = 0;

    public int messageId;

    /**
     * Defaults to 3 for every new bean unless a caller overwrites it.
     */
    public byte proVersion = 3;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DeviceBean() {
    }

    /**
     * Widened to public so code outside the class hierarchy can copy a bean; the copy is whatever
     * the superclass clone returns.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 获得byte数组的长度。
     *
     * @return 该bean的byte数组的长度。
     * @see #toBytes()
     */
    public int getByteLength() {
        // Returns 0 unless a subclass overrides it.
        return 0;
    }

    /**
     * 将其转换成byte数组。用于通信。
     *
     * @return byte数组。
     * @see #getByteLength()
     */
    public abstract byte[] toBytes();

    /**
     * Builds a bean from a raw response; each subclass defines the layout it accepts.
     */
    public abstract DeviceBean getDeviceBean(byte[] rawData);

}
