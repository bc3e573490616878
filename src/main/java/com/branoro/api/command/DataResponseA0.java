/*
 * Decodes a response into two capability flags. toObject drops the first 10 bytes and the last
 * byte, then reads byte 3 of what remains: 0x02, 0x03 or 0x80 enables ION, and 0x80 alone disables
 * temperature-unit switching.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

public class DataResponseA0 extends FactoryDataBody {

    byte Thirdbyte;

    private boolean enableION = false;//负离子支持与否
    private boolean enableTempUnitChange = true;//是否支持切换温度单位


    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public Object toObject(byte[] body) {
        // Null or short input returns a fresh instance with the defaults: ION off and unit
        // switching on.
        if (body == null) return new DataResponseA0();
        int start = 10;
        int end = body.length - 1;
        if (end < start) {
            return new DataResponseA0();
        }
        body = Arrays.copyOfRange(body, start, end);
        if (body.length <= 4) {
            return new DataResponseA0();
        }
        Thirdbyte = body[3];

        // The & 0xFF lets the signed byte match 0x80 as an unsigned value.
        if(Thirdbyte == 0x02 || Thirdbyte == 0x03 || ((Thirdbyte & 0xFF) == 0x80)) {
            enableION = true;
        } else {
            enableION = false;
        }
        
        if((Thirdbyte & 0xFF) == 0x80) {
            enableTempUnitChange = false;
        }
        return this;
    }

    public boolean isEnableION() {
        return enableION;
    }

    public boolean isEnableTempUnitChange() {
        return enableTempUnitChange;
    }
}
