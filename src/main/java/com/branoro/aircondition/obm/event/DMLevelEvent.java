package com.branoro.aircondition.obm.event;

/**
 * The water level chosen for the dehumidifier's tank, as text (DMActivity reports it).
 */
public class DMLevelEvent {

    private final String level;

    public DMLevelEvent(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
