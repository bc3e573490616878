/*
 * Makes a tips dialog with an optional top image. Its Builder keeps all of CustomDialog.Builder's
 * settings; create() first calls build() to fill the shared layout, and then shows or hides the
 * image view in the root that build() returns.
 */
package com.branoro.aircondition.obm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.branoro.aircondition.obm.R;

/**
 * A CustomDialog with a picture above the title (a success or failure sign), which can be hidden.
 */
public class CommontTipsDialog extends CustomDialog {

    public CommontTipsDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        private int topImageRes;
        /**
         * Defaults to true, so calling only setTopImage is enough to show a picture.
         */
        private boolean topImageVisible = true;

        public Builder(Context context) {
            super(context);
        }

        public Builder setTopImage(int drawableRes) {
            this.topImageRes = drawableRes;
            return this;
        }

        public Builder setTopImageVisiable(boolean visible) {
            this.topImageVisible = visible;
            return this;
        }

        @Override
        public CommontTipsDialog create() {
            CommontTipsDialog dialog = new CommontTipsDialog(context);
            View root = build(dialog);
            ImageView image = root.findViewById(R.id.views_dialog_image);
            // Both conditions are needed. With the default resource of 0, the image stays hidden
            // even while topImageVisible is true.
            if (topImageVisible && topImageRes != 0) {
                image.setImageResource(topImageRes);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            return dialog;
        }
    }
}
