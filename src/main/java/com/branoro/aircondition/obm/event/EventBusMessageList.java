/*
 * Groups ten distinct int constants, 10010 through 10019, that name app-wide signals such as a
 * scene being deleted or edited, a temperature unit change, permission changes, a red-point
 * refresh and app exit.
 */
package com.branoro.aircondition.obm.event;

public class EventBusMessageList {
    public static final int DELECT_SCENE_SUCCESS = 10011;
    public static final int EDIT_SCENE_SUCCESS = 10012;
    public static final int FINISH_SELECTDEVICEACTIVITY = 10010;
    public static final int ON_TEMPERATURE_UNIT_CHANGE = 10013;
    public static final int ON_LOCATION_PERMISSION_CHANGE = 10014;
    public static final int EXIT_APP = 10015;
    public static final int ON_DISMISS_PRIVACY_POLICY_DIALOG = 10016;
    public static final int ON_PERMISSION_CHANGE = 10017;
    public static final int ON_REFRESH_FUNCTION = 10018;
    public static final int ON_REFRESH_RED_POINT = 10019;


}
