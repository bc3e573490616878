/*
 * Adapts a list of ImageLoadEntity to rows built in code: onCreateViewHolder makes one
 * ImageLoadView per row, and each bind hands that view the entry and the adapter's current
 * listener.
 */
package com.branoro.aircondition.obm.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.beans.image.ImageLoadEntity;
import com.branoro.aircondition.obm.beans.image.ImageLoadView;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;

/**
 * The feedback screen's pictures: one ImageLoadView per entry (a chosen picture, or the add tile),
 * each reporting add and delete taps to the listener set here.
 */
public class ChooseImageAdapter extends BaseAdapter<ImageLoadEntity, ChooseImageAdapter.ItemViewHolder> {

    private ImageLoadView.ImageLoadActionListener mImageLoadListener;

    public void setImageLoadListener(ImageLoadView.ImageLoadActionListener listener) {
        mImageLoadListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageLoadView view = new ImageLoadView(parent.getContext());
        // The view is built without inflation, so it needs RecyclerView layout params; it fills
        // the width and takes its height from its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    /**
     * Not static, so each holder reads the adapter's mImageLoadListener at bind time; a listener
     * set later reaches a row only on its next bind.
     */
    class ItemViewHolder extends BaseViewHolder<ImageLoadEntity> {

        private final ImageLoadView mImageLoadView;

        ItemViewHolder(ImageLoadView view) {
            super(view);
            mImageLoadView = view;
        }

        @Override
        public void bindDataFully(ImageLoadEntity data, int position, int itemCount) {
            mImageLoadView.setImageLoadActionListener(mImageLoadListener);
            mImageLoadView.bindData(data);
        }

        @Override
        public void bindDiffData(ImageLoadEntity data, Bundle payload, int position, int itemCount) {
            bindDataFully(data, position, itemCount);
        }
    }
}
