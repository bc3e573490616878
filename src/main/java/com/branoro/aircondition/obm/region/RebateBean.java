package com.branoro.aircondition.obm.region;

/**
 * Answer of the rebate check: whether the energy rebate programme covers the posted zip code.
 */
public class RebateBean {

    private boolean rebate;

    public boolean isRebate() {
        return rebate;
    }

    public void setRebate(boolean rebate) {
        this.rebate = rebate;
    }
}
