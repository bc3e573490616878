package com.branoro.bean;

import java.io.Serializable;

/**
 * Holder type of Content.airbean; no code reads or writes any of its members.
 */
public class AirBean implements Serializable {
}
