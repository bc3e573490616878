package com.branoro.ac.oversea.beans;

import com.branoro.aircondition.obm.newversion.beans.DeviceModel;
import com.branoro.util.TemperatureUtil;

import java.io.Serializable;

/**
 * An air conditioner's express (one-key) run as /expressRun/get and /expressRun/update carry it:
 * mode (1 auto, 2 cool, 3 dry, 4 heat, 5 fan), temperature (values above 50 are Fahrenheit) and
 * wind (1 low, 2 medium, 3 high, 4 auto). A new one is a cool run at 24 °C on auto wind.
 */
public class Express implements Serializable {
    private String applianceId;
    private int mode = 2;
    private int temperature = 24;
    private int wind = 4;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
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

    /**
     * Brings temperature into the unit shown (Fahrenheit when fahrenheit is set) and returns it.
     * A value already in that unit stays, so calling this again changes nothing.
     */
    public int toTemperature(boolean fahrenheit) {
        if (fahrenheit && temperature <= 50) {
            temperature = Math.round(Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(temperature + ".0")));
        } else if (!fahrenheit && temperature > 50) {
            temperature = Math.round(Float.parseFloat(TemperatureUtil.fahrenheit2Centigrade(temperature + ".0")));
        }
        return temperature;
    }

    /** The mode as the air conditioner's status holds it (the same numbers). */
    public byte toMode() {
        return (byte) mode;
    }

    /** The wind as the air conditioner's fan speed: 40 low, 60 medium, 80 high, 102 auto. */
    public byte toFanSpeed() {
        return DeviceModel.toFanSpeed(wind);
    }

    /** Takes the mode, temperature and wind the schedule dialog was left at. */
    public void update(Schedule schedule) {
        mode = schedule.getMode();
        temperature = schedule.getTemperature();
        wind = schedule.getWind();
    }

    @Override
    public String toString() {
        return "Express{applianceId=" + applianceId + ", mode=" + mode + ", temperature=" + temperature
                + ", wind=" + wind + "}";
    }
}
