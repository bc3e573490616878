package com.branoro.aircondition.obm.function;

import android.os.Bundle;

import com.branoro.aircondition.obm.component.adapter.IBaseDiffData;

/**
 * One card of the function description page: the function's icon, name and what it does.
 */
public class FunctionDesBean implements IBaseDiffData {

    private final int imgRes;
    private final String name;
    private final String description;

    public FunctionDesBean(int imgRes, String name, String description) {
        this.imgRes = imgRes;
        this.name = name;
        this.description = description;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getItemSameId() {
        return name;
    }

    /**
     * Null: a changed card is drawn again in full.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }
}
