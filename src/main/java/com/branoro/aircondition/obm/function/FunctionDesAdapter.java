/*
 * Binds each FunctionDesBean to one row of a list. onCreateViewHolder inflates the item layout,
 * and the holder looks up its four views once. bindDataFully then paints the rounded white
 * background and fills the icon, title and description from the bean. One background builder is
 * held by the adapter and applied to every row's container on each full bind, so all rows share
 * its fill color and radius.
 */
package com.branoro.aircondition.obm.function;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;
import com.branoro.aircondition.obm.newversion.view.utils.ResourseUtils;
import com.branoro.aircondition.obm.tools.ViewShapeUtil;
import com.branoro.util.ContextUtil;

public class FunctionDesAdapter extends BaseAdapter<FunctionDesBean, FunctionDesAdapter.ItemViewHolder> {

    /**
     * Built once per adapter with a white fill and radius 10; show() applies this same builder to
     * each bound container instead of building a shape per row.
     */
    private ViewShapeUtil.Builder mContainerShapeBg = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white))
            .setRadius(10);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getLayoutInflater(parent).inflate(R.layout.widget_function_des_item_layout, parent, false));
    }

    /**
     * Inner rather than static, so bindDataFully can reach the adapter's mContainerShapeBg.
     */
    class ItemViewHolder extends BaseViewHolder<FunctionDesBean> {

        private View mContainer;
        private ImageView mImg;
        private TextView mTitle;
        private TextView mDesContent;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.container);
            mImg = itemView.findViewById(R.id.img);
            mTitle = itemView.findViewById(R.id.title);
            mDesContent = itemView.findViewById(R.id.description);
        }

        @Override
        public void bindDataFully(FunctionDesBean bean, int position, int listSize) {
            mContainerShapeBg.show(mContainer);

            mImg.setImageResource(bean.getImgRes());
            mTitle.setText(bean.getName());
            mDesContent.setText(bean.getDescription());
        }

        @Override
        public void bindDiffData(FunctionDesBean bean, Bundle diffData, int position, int listSize) {

        }
    }
}
