// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// no registry serves: the served 2.x kernel's SmartRefreshLayout (io.github.scwang90:
// refresh-layout-kernel) does all the work. The 1.x listeners are 2.x listeners, so the calls the
// app makes (setOnRefreshListener, setOnLoadMoreListener, setEnableRefresh, setEnableLoadMore,
// setEnableAutoLoadMore, finishRefresh, finishLoadMore, autoRefresh) are the kernel's own.
// 1.x gave a layout without a header or footer a default one; the kernel has none of its own, and
// refreshes or loads nothing without them, so this class gives it a plain spinner for each.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    static {
        // The kernel uses these only for a layout that declares no header or footer of its own.
        setDefaultRefreshHeaderCreator((context, layout) -> new SpinnerHeader(context));
        setDefaultRefreshFooterCreator((context, layout) -> new SpinnerFooter(context));
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A spinner in the middle of the space the kernel opens while pulling, refreshing or loading.
     */
    private static class Spinner extends SimpleComponent {

        Spinner(Context context) {
            super(context, null, 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(new ProgressBar(context), params);
        }
    }

    private static class SpinnerHeader extends Spinner implements RefreshHeader {

        SpinnerHeader(Context context) {
            super(context);
        }
    }

    private static class SpinnerFooter extends Spinner implements RefreshFooter {

        SpinnerFooter(Context context) {
            super(context);
        }
    }
}
