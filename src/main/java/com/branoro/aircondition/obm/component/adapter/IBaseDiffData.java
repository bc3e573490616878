package com.branoro.aircondition.obm.component.adapter;

import android.os.Bundle;

/**
 * An item of a BaseAdapter list that can tell whether it is the same item as another and which
 * of its values changed, for a partial redraw by BaseViewHolder.bindDiffData.
 */
public interface IBaseDiffData {

    /**
     * The item's identity: two items with the same id are the same item, possibly changed.
     */
    String getItemSameId();

    /**
     * The values that differ in newItem, as a Bundle payload, or null when a full redraw is
     * wanted.
     */
    Bundle getChangePayload(IBaseDiffData newItem);
}
