/*
 * Base RecyclerView adapter that holds a list of items and passes each one to a BaseViewHolder. A
 * bind with no payload goes to bindDataFully; a bind with a Bundle payload goes to bindDiffData.
 * Subclasses create the holders and can share one LayoutInflater through getLayoutInflater.
 */
package com.branoro.aircondition.obm.component.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseAdapter<T extends IBaseDiffData, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {


    private List<T> mList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T t = mList.get(position);
        // A null entry skips binding, so a recycled holder keeps showing whatever it last bound.
        if (t == null) {
            return;
        }
        holder.bindDataFully(t, position, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            /*此分支刷新全部item，包括没有发生改变的item*/
            onBindViewHolder(holder, position);
            return;
        }
        /*此分支刷新变化了的事件*/
        Bundle data = (Bundle) payloads.get(0);
        // Only the first payload is read, and it must be a Bundle or the cast throws. An empty
        // Bundle leaves the holder untouched.
        if (data.isEmpty()) {
            return;
        }
        holder.bindDiffData(mList.get(position), data, position, getItemCount());
    }


    public void submitList(List<T> list) {
        if (list == null) {
            return;
        }
        // The list is kept by reference, not copied, so later changes by the caller affect
        // getItemCount and binding. notifyDataSetChanged rebinds every visible item with no
        // payload.
        this.mList = list;
        notifyDataSetChanged();
    }


    /**
     * Despite its name, this returns the current list by reference.
     */
    public List<T> submitList() {
        return mList == null ? Collections.emptyList() : mList;
    }

    @NonNull
    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        // The inflater is created once from the first parent's context and reused for all later
        // parents.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        return mLayoutInflater;
    }
}
