/*
 * Turns raw OEM-server answers into objects. Each public method first turns its input into JSON
 * text through text(), then parses that text as the OemResponse envelope. The typed variants then
 * parse the envelope's data string a second time, as the caller's class or as a list of it. Every
 * method catches exceptions, prints the stack trace and returns null when the input is not text or
 * parsing fails, so callers must check for null.
 */
package com.branoro.aircondition.obm.oemserver;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.aircondition.obm.oemserver.bean.OemResponse;
import com.branoro.util.L;

import java.util.List;

public class HttpResponseConvertUtil {
    public static final String TAG = "OemServerHttpResponseConvertUtil";

    /**
     * Returns the envelope itself, with code, msg and data left as they arrived;
     * OemServerApiHelper reads code and msg from it.
     */
    public static OemResponse convert(Object object) {
        try {
            object = text(object);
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
     * Parses in two stages: first the envelope, then its data field, which holds JSON as a string,
     * into c. Any exception in either stage ends in null, including a null envelope reaching
     * toString.
     */
    public static <T> T convertObject(Class<T> c, Object object) {
        try {
            L.i(TAG, c.getSimpleName());
            object = text(object);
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
     * Same two stages as convertObject, but data must hold a JSON array, and each element is
     * parsed as c.
     */
    public static <T> List<T> convertArray(Class<T> c, Object object) {
        try {
            L.i(TAG, c.getSimpleName());
            object = text(object);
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

    /**
     * The same as convertObject: the answer's payload as c.
     */
    public static <T> T convert(Class<T> c, Object object) {
        return convertObject(c, object);
    }

    /**
     * An app-server answer comes as the Bundle of RequestUtils (its JSON under "data") or as its
     * ResultModel; either gives the answer's JSON text.
     */
    private static Object text(Object object) {
        if (object instanceof Bundle) {
            return ((Bundle) object).getString("data");
        }
        if (object instanceof ResultModel) {
            return JSON.toJSONString(object);
        }
        return object;
    }
}
