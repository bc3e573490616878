package com.branoro.api.command.humidificator;

import java.io.Serializable;

/**
 * Status of a humidifier (type of Content.currHumi); no code reads or writes any of its members.
 */
public class Humidification implements Serializable {
}
