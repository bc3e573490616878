/*
 * Builds and posts two kinds of analytics event, one carrying an ECO status value and one carrying
 * a level value, each for a given Device. Each method writes its number as a string into a
 * setting_params object and fills a BuriedPointBean from the device's id, type and serial. It then
 * wraps the bean's JSON under an "eventParams" key and posts the text on the default EventBus as a
 * ReportEvent named CLICKED_EVENT. Delivery is left to whichever subscriber handles that event.
 */
package com.branoro.aircondition.obm.report.buriedpoint;

import com.google.gson.JsonObject;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.event.ReportEvent;

import org.greenrobot.eventbus.EventBus;

public class BuriedPointHelper {
    public static final String ECO_EVENT = "eco_status_event";
    public static final String DEHU_LEVEL_EVENT = "water_level_event";
    public static final String CLICKED_EVENT = "Clicked";

    /**
     * For example, eco 1 gives setting_params {"status":"1"}, which is posted inside
     * {"eventParams":{..., "event_name":"eco_status_event", ...,
     * "setting_params":{"status":"1"}}}; device must be non-null because its getters are called
     * directly.
     */
    public static void sendEcoEvent(int eco, Device device) {
        JsonObject setting_params = new JsonObject();
        setting_params.addProperty("status", String.valueOf(eco));
        //埋点记录
        BuriedPointBean bean = new BuriedPointBean();
        bean.setEvent_name(ECO_EVENT);  //必填项
        bean.setIot_device_id(device.getDeviceId());
        bean.setApptype_name("空调");
        bean.setWidget_type(device.getType());
        bean.setRefer_name("首页");
        bean.setPage_name("插件页");
        bean.setSn8(device.getSn());
        bean.setSetting_params(setting_params);
        JsonObject objectJson = new JsonObject();
        objectJson.add("eventParams", bean.toJsonObject());
        EventBus.getDefault().post(new ReportEvent(CLICKED_EVENT, objectJson.toString()));
    }

    /**
     * Follows the same flow as sendEcoEvent, but puts the value under a "level" key, uses a
     * different apptype_name text and sets DEHU_LEVEL_EVENT as the event_name.
     */
    public static void sendDehuLevelEvent(int level, Device device) {
        JsonObject setting_params = new JsonObject();
        setting_params.addProperty("level", String.valueOf(level));
        //埋点记录
        BuriedPointBean bean = new BuriedPointBean();
        bean.setEvent_name(DEHU_LEVEL_EVENT);  //必填项
        bean.setIot_device_id(device.getDeviceId());
        bean.setApptype_name("除湿机");
        bean.setWidget_type(device.getType());
        bean.setRefer_name("首页");
        bean.setPage_name("插件页");
        bean.setSn8(device.getSn());
        bean.setSetting_params(setting_params);
        JsonObject objectJson = new JsonObject();
        objectJson.add("eventParams", bean.toJsonObject());
        EventBus.getDefault().post(new ReportEvent(CLICKED_EVENT, objectJson.toString()));
    }
}
