package com.branoro.aircondition.obm.component.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Subclasses either draw a whole item or apply only the changed values carried in a Bundle
 * payload. position and itemCount let a holder treat the first or last item differently.
 */
public abstract class BaseViewHolder<T extends IBaseDiffData> extends RecyclerView.ViewHolder {


    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 完全数据显示
     * @param data 数据
     * @param position 当前下标
     * @param itemCount item总数
     */
    public abstract void bindDataFully(T data, int position , int itemCount);


    /**
     * diff算法，增量数据显示
     * @param data 当前增量数据
     * @param payload 增量数据
     * @param position 位置
     * @param itemCount item数量
     */
    public abstract void bindDiffData(T data, Bundle payload, int position, int itemCount);
}
