package com.branoro.api.command;

import java.io.Serializable;

/**
 * Root of every appliance bean (DeviceBean): what a control screen's menu updates itself from.
 */
public abstract class BaseDevice implements Serializable {
}
