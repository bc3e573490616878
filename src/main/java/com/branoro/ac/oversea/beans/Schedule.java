package com.branoro.ac.oversea.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One timer of an appliance as the app server's /schedule/* calls carry it, and the editor's
 * working copy (passed between screens as a Serializable extra).
 * <ul>
 * <li>scheduleId: the server's id; negative for a schedule not yet added.</li>
 * <li>type: 0 air conditioner, 1 dehumidifier.</li>
 * <li>switcher: what the timer does, 2 on / 1 off (air conditioner), 4 on / 3 off
 * (dehumidifier).</li>
 * <li>status: 2 enabled, anything else disabled.</li>
 * <li>repeat: 2 on the week days in week (1 Monday .. 7 Sunday), anything else once.</li>
 * <li>time: "HH:mm" in UTC, with the zone it was set in.</li>
 * <li>mode 1 auto, 2 cool, 3 dry, 4 heat, 5 fan; wind 1 low, 2 medium, 3 high, 4 auto;
 * temperature in the unit shown (values above 50 are Fahrenheit), or the target humidity of a
 * dehumidifier.</li>
 * </ul>
 */
public class Schedule implements Serializable {
    private long scheduleId = -1;
    private long applianceId;
    private String appId;
    private String userId;
    private int type;
    private int switcher = 2;
    private int status = 2;
    private int repeat = 1;
    private List<Integer> week;
    private String time;
    private String timezone;
    private String timezoneName;
    private String label;
    private int mode = 2;
    private int temperature = 24;
    private int wind = 4;

    public Schedule() {
    }

    /** A new schedule of this appliance. */
    public Schedule(long applianceId) {
        this.applianceId = applianceId;
    }

    /** A copy to edit; the week list is copied too. */
    public Schedule(Schedule other) {
        scheduleId = other.scheduleId;
        applianceId = other.applianceId;
        appId = other.appId;
        userId = other.userId;
        type = other.type;
        switcher = other.switcher;
        status = other.status;
        repeat = other.repeat;
        week = other.week == null ? null : new ArrayList<>(other.week);
        time = other.time;
        timezone = other.timezone;
        timezoneName = other.timezoneName;
        label = other.label;
        mode = other.mode;
        temperature = other.temperature;
        wind = other.wind;
    }

    /** The settings of the express (one-key) run, to edit in the schedule dialog. */
    public Schedule(Express express) {
        mode = express.getMode();
        temperature = express.getTemperature();
        wind = express.getWind();
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(long applianceId) {
        this.applianceId = applianceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSwitcher() {
        return switcher;
    }

    public void setSwitcher(int switcher) {
        this.switcher = switcher;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public List<Integer> getWeek() {
        return week;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }
}
