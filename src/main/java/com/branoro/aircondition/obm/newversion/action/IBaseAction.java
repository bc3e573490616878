package com.branoro.aircondition.obm.newversion.action;

import android.view.View;

/**
 * What every base screen and fragment offers its subclasses: toasts (also from other threads),
 * logging, and the steps of setting up a page (load its data, build its title bar and views,
 * redraw) plus its click handling.
 */
public interface IBaseAction extends View.OnClickListener {

    void showToast(String msg);

    void showToast(int resId);

    /**
     * Shows the toast on the UI thread, so it may be called from any thread.
     */
    void postShowToast(String msg);

    void postShowToast(int resId);

    void printLog(String msg);

    void printLog(String tag, String msg);

    void initBar();

    void initView();

    void loadData();

    void refresh();
}
