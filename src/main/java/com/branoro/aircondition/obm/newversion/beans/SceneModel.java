/*
 * Serializable scene record: a name, an id and a list of DeviceModel entries, with an isAdd flag
 * that the one-argument constructor sets.
 */
package com.branoro.aircondition.obm.newversion.beans;

import android.os.Bundle;

import com.branoro.aircondition.obm.component.adapter.IBaseDiffData;

import java.io.Serializable;
import java.util.List;

public class SceneModel implements Serializable, IBaseDiffData {
    public List<DeviceModel> deviceList;

    public String scenarioName;

    public String scenarioId;

    /**
     * 用于区分是添加动作，否则为更新动作
     */
    public boolean isAdd = false;

    public SceneModel(boolean isAdd_) {
        isAdd = isAdd_;
    }

    public SceneModel() {
    }

    /**
     * Both IBaseDiffData methods return null here.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }

    @Override
    public String getItemSameId() {
        return null;
    }
}
