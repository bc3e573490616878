// Stand-in for the vendor IoT cloud SDK's BleScanInfo (com.branoro.iot.sdk, not served): one
// appliance found by a Bluetooth scan during network set-up. The app only holds and hands these
// on, so the stand-in carries nothing more.
package com.branoro.iot.sdk.business.internal.bluetooth.model;

public class BleScanInfo {
}
