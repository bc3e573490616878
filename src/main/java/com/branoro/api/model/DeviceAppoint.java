package com.branoro.api.model;

import java.io.Serializable;

/**
 * One on- or off-timer appointment of an appliance as the app server lists it.
 */
public class DeviceAppoint implements Serializable {
    /** true: the appointment switches the appliance on; false: off. */
    private boolean switcher;
    /** Days it repeats on, as the digits 1 (Monday) to 7 (Sunday), e.g. "1,2,3,4,5". */
    private String week;
    /** Whether the appointment is active. */
    private boolean status;
    /** Time of day, "HH:mm". */
    private String time;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
