/*
 * Unpacks up to three creation arguments, prepares a progress dialog and supplies the toast, log
 * and navigation helpers of IBaseAction, while the other IBaseAction hooks stay empty for
 * subclasses to override. Arguments go in as a Bundle through setArguments and come out in
 * onCreate, so the params are only filled once onCreate has run. updateView walks the child
 * fragment tree, so a call on a parent reaches nested BaseFragments.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.branoro.ac.meisdk.common.FragmentTabManager;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.action.IBaseAction;
import com.branoro.ac.oversea.tools.ToastUtil;

import java.util.List;

public class BaseFragment extends Fragment implements IBaseAction {
    /**
     * Set from outside through setManager; this class only stores and returns it.
     */
    private FragmentTabManager mManager;
    // the fragment initialization parameters
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";
    public String mParam1;
    public String mParam2;
    /**
     * Read with Bundle.get, so it holds whatever type the caller stored, such as the Parcelable
     * menu lists the menu subclasses pass.
     */
    public Object mParam3;
    /**
     * Created in onCreate but never shown by this class; subclasses reach it through
     * getInitDialog.
     */
    private ProgressDialog mInitDialog;
    public BaseFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment BaseFragment.
     */
    public static BaseFragment newInstance(String param1, String param2, String param3) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Stored as a String here, but onCreate reads this key as an Object, so subclasses can put
        // other types under it.
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A failure while reading is ignored and leaves the params not yet read at their
            // earlier values, null on a fresh instance.
            try {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
                mParam3 = getArguments().get(ARG_PARAM3);
            }catch (Exception e){ }
        }
        // Runs even without arguments, so getInitDialog is non-null after onCreate unless a
        // subclass overrides initDialog.
        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }


    @Override
    public void showToast(String msg) {
        ToastUtil.show(getContext(),msg);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.show(getContext(),resId);
    }

    @Override
    public void postShowToast(final String msg) {
        FragmentActivity activity = getActivity();
        // A fragment that is not attached to an activity has no UI thread to post to, so the
        // message is dropped.
        if (activity == null) {
            return;
        }
        // Hops to the UI thread so these methods can be called from background work.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    @Override
    public void postShowToast(final int resId) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(resId);
            }
        });
    }

    @Override
    public void printLog(String msg) {
        // Uses a fixed default tag, so these logs can be filtered under one tag.
        printLog("MIDEA",msg);
    }

    @Override
    public void printLog(String tag, String msg) {
        Log.i(tag,msg);
    }

    public void navigate(Class c){
        // Starts an explicit intent for class c, using the host activity as its context.
        navigate(new Intent(getActivity(),c));
    }
    protected void initDialog() {
        mInitDialog = new ProgressDialog(getContext());
        mInitDialog.setMessage("正在初始化…");
        // A touch outside does not dismiss the dialog; the back key is not affected by this
        // setting.
        mInitDialog.setCanceledOnTouchOutside(false);
    }
    public void updateView(){
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Each child BaseFragment repeats this over its own children, so the walk goes as deep as
        // the tree, stopping at a subclass that overrides updateView without calling super.
        for(Fragment f:getChildFragmentManager().getFragments()){
            if(f instanceof BaseFragment){
                ((BaseFragment) f).updateView();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void navigate(Intent intent){
        startActivity(intent);
    }

    public FragmentTabManager getManager() {
        return mManager;
    }

    public void setManager(FragmentTabManager manager) {
        this.mManager = manager;
    }

    public String getParam1() {
        return mParam1;
    }

    public void setParam1(String mParam1) {
        this.mParam1 = mParam1;
    }

    public String getParam2() {
        return mParam2;
    }

    public void setParam2(String mParam2) {
        this.mParam2 = mParam2;
    }

    public Object getParam3() {
        return mParam3;
    }

    public void setParam3(Object mParam3) {
        this.mParam3 = mParam3;
    }
    public ProgressDialog getInitDialog() {
        return mInitDialog;
    }

    public void setInitDialog(ProgressDialog mInitDialog) {
        this.mInitDialog = mInitDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    public String getToken() {
        // Always an empty token in this class; a subclass that needs a real one must override it.
        return "";
    }

    /**
     * This hook and the ones below do nothing here, so calling super from a subclass adds no
     * behavior.
     */
    @Override
    public void initBar() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadData() {

    }

    /**
     * Empty here; BaseAirFragment overrides it to redraw its grid.
     */
    @Override
    public void refresh() {

    }
}
