package com.branoro.aircondition.obm.beans;

/**
 * The Wi-Fi network the user picked during network set-up (Content.userSelectWifi). The code only
 * holds it; none of its values are read yet.
 */
public class Wifi {
}
