package com.branoro.aircondition.obm.beans.weather;

/**
 * The user-preferences answer of the app server. preferences is kept as JSON text and parsed again
 * into PreferencesModel.
 */
public class TemperatureUnitModel {

    private String preferences;

    public String getPreferences() {
        return preferences;
    }

    public void setPreferences(String preferences) {
        this.preferences = preferences;
    }
}
