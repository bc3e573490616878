package com.branoro.aircondition.obm.oemserver;

import com.alibaba.fastjson.JSON;
import com.branoro.aircondition.obm.oemserver.bean.OemResponse;
import com.branoro.util.L;

import java.util.List;

public class HttpResponseConvertUtil {
    public static final String TAG = "OemServerHttpResponseConvertUtil";

    /**
     * Returns null for null or non-String input and when parsing fails; parse errors are printed,
     * never thrown.
     */
    public static OemResponse convert(Object object) {
        try {
            if (object != null && object instanceof String) {
                OemResponse oemResponse = JSON.parseObject((String) object, OemResponse.class);
                return oemResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Two-stage parse: the envelope is read as OemResponse, then its data string is parsed again
     * as c. Any exception in either stage yields null.
     */
    public static <T> T convertObject(Class<T> c, Object object) {
        try {
            L.i(TAG, c.getSimpleName());
            if (object != null && object instanceof String) {
                OemResponse oemResponse = JSON.parseObject((String) object, OemResponse.class);
                L.i(TAG, oemResponse.toString());
                return JSON.parseObject(oemResponse.getData(), c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as convertObject, but data must hold a JSON array of c.
     */
    public static <T> List<T> convertArray(Class<T> c, Object object) {
        try {
            L.i(TAG, c.getSimpleName());
            if (object != null && object instanceof String) {
                OemResponse oemResponse = JSON.parseObject((String) object, OemResponse.class);
                L.i(TAG, oemResponse.toString());
                return JSON.parseArray(oemResponse.getData(), c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
