/*
 * Holds the OpenAdr status of one appliance as strings: temperature offset, status text, blower
 * fan power, air flow and override state. Instances come from the status response and are read to
 * fill the OpenAdr screen.
 */
package com.branoro.aircondition.obm.openadr;

public class AdrBean {
    private String offset;
    private String oadrStatus;
    private String blowerFanPower;
    private String airFlow;
    /**
     * The screen compares this with "1" to tick the override box, and any other value, null
     * included, leaves the box unticked.
     */
    private String overrideStatus;

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getOadrStatus() {
        return oadrStatus;
    }

    public void setOadrStatus(String oadrStatus) {
        this.oadrStatus = oadrStatus;
    }

    public String getBlowerFanPower() {
        return blowerFanPower;
    }

    public void setBlowerFanPower(String blowerFanPower) {
        this.blowerFanPower = blowerFanPower;
    }

    public String getAirFlow() {
        return airFlow;
    }

    public void setAirFlow(String airFlow) {
        this.airFlow = airFlow;
    }

    public String getOverrideStatus() {
        return overrideStatus;
    }

    public void setOverrideStatus(String overrideStatus) {
        this.overrideStatus = overrideStatus;
    }
}
