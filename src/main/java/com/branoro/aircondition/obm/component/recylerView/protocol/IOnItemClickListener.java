package com.branoro.aircondition.obm.component.recylerView.protocol;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on an item of a BaseRecyclerView, with the item's adapter position and id.
 */
public interface IOnItemClickListener {

    void onItemClick(RecyclerView parent, View view, int position, long id);
}
