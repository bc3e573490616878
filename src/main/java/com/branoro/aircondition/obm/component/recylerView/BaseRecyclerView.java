package com.branoro.aircondition.obm.component.recylerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.component.recylerView.protocol.IOnItemClickListener;

/**
 * A RecyclerView that reports taps on its items, as a ListView does, to an IOnItemClickListener.
 * Each item view without a click listener of its own gets one when it is attached; a tap that the
 * item's own views handle is not reported.
 */
public class BaseRecyclerView extends RecyclerView {

    private IOnItemClickListener mOnItemClickListener;

    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener == null) {
                return;
            }
            int position = getChildAdapterPosition(view);
            if (position == NO_POSITION) {
                return;
            }
            mOnItemClickListener.onItemClick(BaseRecyclerView.this, view, position,
                    getAdapter() != null ? getAdapter().getItemId(position) : NO_ID);
        }
    };

    public BaseRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // An item view with its own click listener keeps it.
                if (mOnItemClickListener != null && !view.hasOnClickListeners()) {
                    view.setOnClickListener(mItemClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!child.hasOnClickListeners()) {
                child.setOnClickListener(mItemClick);
            }
        }
    }
}
