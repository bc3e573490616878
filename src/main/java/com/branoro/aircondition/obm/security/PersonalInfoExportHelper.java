/*
 * Feature switch for profile export; it always returns true, so SecurityActivity always shows the
 * personal-info row.
 */
package com.branoro.aircondition.obm.security;

public class PersonalInfoExportHelper {

    public static boolean enableExportProfileFeature(){
        return true;
    }
}
