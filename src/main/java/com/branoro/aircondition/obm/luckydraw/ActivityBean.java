package com.branoro.aircondition.obm.luckydraw;

/**
 * One entry of /activity/list: an activity the user may join, by name (LuckyDrawActivityHelper's
 * ACTIVITY*_NAME), with its id, page and a remark (the insurance activity's devices).
 */
public class ActivityBean {

    private String name;
    private String uuid;
    private String url;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
