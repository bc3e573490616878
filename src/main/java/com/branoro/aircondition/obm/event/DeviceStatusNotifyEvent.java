/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.branoro.aircondition.obm.event;

public class DeviceStatusNotifyEvent {
}
