/*
 * One device's warranty-extension status as Gson parses it in InsuranceActivityHelper, which
 * stores warrantyStatus keyed by applianceId.
 */
package com.branoro.aircondition.obm.luckydraw.insurance;

/**
 * 延保活动设备参考状态
 */
public class ActivityInsuranceBean {

    /**
     * 已延保
     */
    public static final String STATUS_EXTENDED = "EXTENDED";
    /**
     * 未延保
     */
    public static final String STATUS_NOT_EXTENDED = "NOT_EXTENDED";

    private String applianceId;

    /**
     * Compared only against STATUS_NOT_EXTENDED; any other value, including EXTENDED or null,
     * hides the entry for that device.
     */
    private String warrantyStatus;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getWarrantyStatus() {
        return warrantyStatus;
    }

    public void setWarrantyStatus(String warrantyStatus) {
        this.warrantyStatus = warrantyStatus;
    }
}
