package com.branoro.api.command;

import java.io.Serializable;

/**
 * Capabilities of a humidifier (type of Content.currHumis); no code reads or writes any of its
 * members.
 */
public class HumiFunctions implements Serializable {
}
