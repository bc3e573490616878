package com.branoro.aircondition.obm.newversion.activity;

/**
 * Hears the value picked in a dehumidifier dialog (DmWaterLevelDialog: the tank level).
 */
public interface DMListener {

    void onCallback(String value);
}
