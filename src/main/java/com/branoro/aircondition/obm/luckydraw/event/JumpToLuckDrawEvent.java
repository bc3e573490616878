/*
 * Event asking subscribers to open the lucky draw; activityFeature defaults to an empty string, so
 * the no-argument form names no feature.
 */
package com.branoro.aircondition.obm.luckydraw.event;

public class JumpToLuckDrawEvent {

    private String activityFeature = "";

    public JumpToLuckDrawEvent() {
    }

    public JumpToLuckDrawEvent(String activityFeature) {
        this.activityFeature = activityFeature;
    }

    public String getActivityFeature() {
        return activityFeature;
    }

    public void setActivityFeature(String activityFeature) {
        this.activityFeature = activityFeature;
    }
}
