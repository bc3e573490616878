/*
 * Item model for the mode list that pairs a MusicModeEnum with an optional Device the adapter
 * reads status from; both diff hooks return null.
 */
package com.branoro.aircondition.obm.music;

import android.os.Bundle;

import com.branoro.aircondition.obm.component.adapter.IBaseDiffData;
import com.branoro.aircondition.obm.newversion.beans.Device;

public class MusicModeBean implements IBaseDiffData {

    public MusicModeBean() {

    }

    public MusicModeBean(MusicModeEnum musicModeEnum) {
        this.musicModeEnum = musicModeEnum;
    }

    public MusicModeBean(MusicModeEnum musicModeEnum, Device device) {
        this.musicModeEnum = musicModeEnum;
        this.device = device;
    }

    /**
     * These are public fields that the adapter reads directly; the no-arg constructor leaves both
     * null.
     */
    public MusicModeEnum musicModeEnum;

    public Device device;

    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }
}
