/*
 * Holds the fields of one analytics event and turns them into a Gson JsonObject whose keys match
 * the field names exactly. Callers fill the bean through its setters and call toJsonObject once
 * everything is set. Most string fields start as empty strings and two start as fixed text, so a
 * field that is never set is still sent with its default value rather than left out. The nested
 * setting_params object carries the values specific to one event and is the only field that has no
 * default.
 */
package com.branoro.aircondition.obm.report.buriedpoint;

import com.google.gson.JsonObject;

public class BuriedPointBean {

    /**
     * module and bg_name are the two fields with non-empty defaults, so every serialized event
     * carries them unless a setter overwrites them.
     */
    private String module = "原生";
    private String bg_name = "家用";
    private String widget_name = "";
    private String widget_version = "";
    private String apptype_name = "";
    private String widget_cate = "";
    private String widget_type = "";
    private String a0 = "";
    private String sn8 = "";
    private String iot_device_id = "";
    private String refer_name = "";
    private String page_name = "";
    private String event_name = "";
    /**
     * Starts as null; if it is never set, Gson's add stores a JSON null under the setting_params
     * key instead of leaving the key out.
     */
    private JsonObject setting_params;

    /**
     * Builds a fresh object on each call, with the keys in the fixed order below; a string field
     * set to null becomes a JSON null through addProperty.
     */
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("module",module);
        jsonObject.addProperty("bg_name",bg_name);
        jsonObject.addProperty("widget_name",widget_name);
        jsonObject.addProperty("widget_version",widget_version);
        jsonObject.addProperty("apptype_name",apptype_name);
        jsonObject.addProperty("widget_cate",widget_cate);
        jsonObject.addProperty("widget_type",widget_type);
        jsonObject.addProperty("a0",a0);
        jsonObject.addProperty("sn8",sn8);
        jsonObject.addProperty("iot_device_id",iot_device_id);
        jsonObject.addProperty("refer_name",refer_name);
        jsonObject.addProperty("page_name",page_name);
        jsonObject.addProperty("event_name",event_name);
        jsonObject.add("setting_params", setting_params);

        return jsonObject;
    }

    public String getSn8() {
        return sn8;
    }

    public void setSn8(String sn8) {
        this.sn8 = sn8;
    }


    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getBg_name() {
        return bg_name;
    }

    public void setBg_name(String bg_name) {
        this.bg_name = bg_name;
    }

    public String getWidget_name() {
        return widget_name;
    }

    public void setWidget_name(String widget_name) {
        this.widget_name = widget_name;
    }

    public String getWidget_version() {
        return widget_version;
    }

    public void setWidget_version(String widget_version) {
        this.widget_version = widget_version;
    }

    public String getApptype_name() {
        return apptype_name;
    }

    public void setApptype_name(String apptype_name) {
        this.apptype_name = apptype_name;
    }

    public String getWidget_cate() {
        return widget_cate;
    }

    public void setWidget_cate(String widget_cate) {
        this.widget_cate = widget_cate;
    }

    public String getWidget_type() {
        return widget_type;
    }

    public void setWidget_type(String widget_type) {
        this.widget_type = widget_type;
    }

    public String getA0() {
        return a0;
    }

    public void setA0(String a0) {
        this.a0 = a0;
    }

    public String getIot_device_id() {
        return iot_device_id;
    }

    public void setIot_device_id(String iot_device_id) {
        this.iot_device_id = iot_device_id;
    }

    public String getRefer_name() {
        return refer_name;
    }

    public void setRefer_name(String refer_name) {
        this.refer_name = refer_name;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public JsonObject getSetting_params() {
        return setting_params;
    }

    /**
     * Keeps the caller's object by reference, so changes the caller makes to it afterwards show up
     * in the next toJsonObject call.
     */
    public void setSetting_params(JsonObject setting_params) {
        this.setting_params = setting_params;
    }

}
