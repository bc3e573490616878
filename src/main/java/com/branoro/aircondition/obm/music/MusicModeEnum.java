/*
 * Six music modes; their names double as intent extra strings.
 */
package com.branoro.aircondition.obm.music;

public enum MusicModeEnum {

    BREATH, FOCUS, SLEEP, SPORTS, RELAXATION, WARMTH
}
