/*
 * Event posted after warranty-extension device statuses are reloaded; InsuranceActivityHelper
 * posts it with hadRefreshed true after each non-empty refresh.
 */
package com.branoro.aircondition.obm.luckydraw.event;

/**
 * 延保活动刷新
 */
public class InsuranceActivityRefreshEvent {

    /**
     * 是否刷新过了
     */
    public boolean hadRefreshed = false;

    public InsuranceActivityRefreshEvent(boolean hadRefreshed) {
        this.hadRefreshed = hadRefreshed;
    }

    public boolean isHadRefreshed() {
        return hadRefreshed;
    }

    public void setHadRefreshed(boolean hadRefreshed) {
        this.hadRefreshed = hadRefreshed;
    }
}
