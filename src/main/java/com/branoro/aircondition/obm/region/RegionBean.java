package com.branoro.aircondition.obm.region;

import android.os.Bundle;

import com.branoro.aircondition.obm.component.adapter.IBaseDiffData;

/**
 * A region (country) of the app server's list: its code (e.g. "84000000" for the United States),
 * English name and area code. An empty one stands for a user who has not picked a region.
 */
public class RegionBean implements IBaseDiffData {

    private String regionCode;
    private String name;
    private String area;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    public String getItemSameId() {
        return regionCode;
    }

    /**
     * Null: a changed row is drawn again in full.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }
}
