/*
 * Carries two flags: whether the migration entry should be shown, and whether the event is a
 * settings request. Both default to false, so the one-argument constructor leaves the request flag
 * false. MeFragment ignores any event whose request flag is true.
 */
package com.branoro.aircondition.obm.event;

public class MigrateEvent {
    private boolean isShowMigrate = false;
    private boolean isRequestSetting = false;

    public MigrateEvent(boolean isShowMigrate)
    {
        this.isShowMigrate = isShowMigrate;
    }

    public MigrateEvent(boolean isShowMigrate, boolean isRequestSetting)
    {
        this.isShowMigrate = isShowMigrate;
        this.isRequestSetting = isRequestSetting;
    }

    public boolean isShowMigrate() {
        return isShowMigrate;
    }

    public void setShowMigrate(boolean showMigrate) {
        isShowMigrate = showMigrate;
    }

    public boolean isRequestSetting() {
        return isRequestSetting;
    }

    public void setRequestSetting(boolean requestSetting) {
        isRequestSetting = requestSetting;
    }
}
