/*
 * Holds one music mode entry, a drawable resource id and a display name, for the middle list. Its
 * diff hooks return null for both the payload and the identity.
 */
package com.branoro.aircondition.obm.music;

import android.os.Bundle;

import com.branoro.aircondition.obm.component.adapter.IBaseDiffData;

public class MusicModeMiddleBean implements IBaseDiffData {

    public int resId;
    public String name;

    public MusicModeMiddleBean(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }

    @Override
    public String getItemSameId() {
        return null;
    }

}
