package com.branoro.aircondition.obm.view.statusView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swaps a screen area between its own content and two result pages. showAt(container) adds the
 * pages (hidden) to the container; react(status) then shows the custom page for
 * STATUS_CUSTOM (404), the error page for STATUS_ERROR (403), and the container's own content
 * for any other status.
 */
public class StatusView extends FrameLayout {

    private static final int STATUS_ERROR = 403;
    private static final int STATUS_CUSTOM = 404;

    private View mErrorView;
    private View mCustomView;
    private final List<View> mContentViews = new ArrayList<>();

    public StatusView(Context context) {
        super(context);
    }

    public void setErrorView(int layoutRes) {
        mErrorView = setPage(mErrorView, layoutRes);
    }

    public void setCustomView(int layoutRes) {
        mCustomView = setPage(mCustomView, layoutRes);
    }

    public View getErrorView() {
        return mErrorView;
    }

    public View getCustomeView() {
        return mCustomView;
    }

    private View setPage(View old, int layoutRes) {
        if (old != null) {
            removeView(old);
        }
        View page = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        page.setVisibility(GONE);
        addView(page);
        return page;
    }

    /**
     * Adds this view, hidden, to the end of container. The children the container already has
     * are its content.
     */
    public void showAt(ViewGroup container) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mContentViews.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            mContentViews.add(container.getChildAt(i));
        }
        setVisibility(GONE);
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void react(Object status) {
        int code = status instanceof Integer ? (Integer) status : 0;
        View shown = code == STATUS_CUSTOM ? mCustomView : code == STATUS_ERROR ? mErrorView : null;
        if (mErrorView != null) {
            mErrorView.setVisibility(shown == mErrorView ? VISIBLE : GONE);
        }
        if (mCustomView != null) {
            mCustomView.setVisibility(shown == mCustomView ? VISIBLE : GONE);
        }
        setVisibility(shown != null ? VISIBLE : GONE);
        for (View content : mContentViews) {
            content.setVisibility(shown != null ? GONE : VISIBLE);
        }
    }
}
