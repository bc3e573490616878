/*
 * Keeps mScenes in step with the server and lets the user run, delete or add scenes. Every request
 * goes through RequestUtils with a SceneCallback that remembers its server path, so onSucceed can
 * tell list, run and delete answers apart. A list answer rebuilds mScenes in place, with the add
 * tile always last. Changes are never made to the list locally: a successful delete posts
 * DELECT_SCENE_SUCCESS, which this same fragment hears in onEvent, and that event, like the
 * created and edited ones, calls loadData again. The EventBus registration runs from onCreate to
 * onDestroy, and the root view is inflated once and reused.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.newversion.adapter.SceneRVAdapter;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.beans.SceneModel;
import com.branoro.aircondition.obm.scene.SetSceneActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Scenes tab of the home screen: the user's scenes from the app server, each with its Run
 * button (the server carries out the scene's settings on its appliances), and a last tile that
 * adds a scene. Adding opens SetSceneActivity with the user's appliances, where the scene is
 * named, its appliances set and it is created; tapping a scene offers to delete it. The list is
 * read again when a scene was created, deleted or edited (EventBusMessageList's
 * FINISH_SELECTDEVICEACTIVITY, DELECT_SCENE_SUCCESS, EDIT_SCENE_SUCCESS).
 */
public class SceneFragment extends JBaseFragment {

    /**
     * Used only as the Context for addScene's intent; when it is not set, getActivity() is used
     * instead.
     */
    private HomeActivity mHomeActivity;
    /**
     * Handed to the adapter once and afterwards only cleared and refilled in place, never
     * replaced, so refresh's notifyDataSetChanged covers every change.
     */
    private final List<SceneModel> mScenes = new ArrayList<>();
    private SceneRVAdapter mAdapter;
    private TextView mEmptyTxt;

    public SceneFragment() {
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        mHomeActivity = homeActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so events arriving while the view is
        // torn down still reload the list; the unregister in onDestroy pairs with it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later view recreations reuse it, detached from its old container.
        if (getRtView() == null) {
            setRtView(inflater.inflate(R.layout.screens_b_fragment_scene, container, false));
            // initView has to run before loadData, because the list answer calls refresh, which
            // needs mAdapter and mEmptyTxt.
            initBar();
            initView();
            loadData();
        }
        ViewGroup parent = (ViewGroup) getRtView().getParent();
        if (parent != null) {
            // A View may have only one parent, and adding one that still has a parent throws
            // IllegalStateException.
            parent.removeView(getRtView());
        }
        return getRtView();
    }

    @Override
    public void initBar() {
        TextView title = getRtView().findViewById(R.id.layout_top_title);
        title.setText(R.string.screens_b_scene_title);
    }

    @Override
    public void initView() {
        mEmptyTxt = getRtView().findViewById(R.id.screens_b_scene_empty);
        RecyclerView list = getRtView().findViewById(R.id.screens_b_scene_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is seeded with the add tile so the user can add a scene before the server
        // answers.
        mScenes.clear();
        mScenes.add(new SceneModel(true));
        mAdapter = new SceneRVAdapter(mScenes);
        mAdapter.setOnClickListener(v -> {
            // Each tapped view carries its SceneModel as tag: the add tile opens addScene, and any
            // other scene asks whether to delete it.
            SceneModel scene = (SceneModel) v.getTag();
            if (scene.isAdd) {
                addScene();
            } else {
                confirmDelete(scene);
            }
        });
        mAdapter.setOnExecuteBtnClickListener(v -> execute((SceneModel) v.getTag()));
        list.setAdapter(mAdapter);
    }

    /**
     * Reads the user's scenes.
     */
    @Override
    public void loadData() {
        // With no signed-in user no request is sent, and the list keeps what it shows.
        if (Content.userInfo == null) {
            return;
        }
        RequestUtils.request(ServerPath.URL_GET_LIST, userParams(), new SceneCallback(ServerPath.URL_GET_LIST));
    }

    @Override
    public void refresh() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        // Only the add tile: no scenes yet.
        mEmptyTxt.setVisibility(mScenes.size() <= 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Every request carries appId and the user id. Each call builds a new map, so execute and
     * confirmDelete can add scenarioId without affecting any other request.
     */
    private Map<String, Object> userParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("userId", Content.userInfo.getId());
        return params;
    }

    /**
     * A scene is built from the user's appliances; with none there is nothing to build it from.
     */
    private void addScene() {
        List<Device> devices = App.getInstance().getDeviceList();
        if (devices == null || devices.isEmpty()) {
            showToast(R.string.screens_b_scene_no_device);
            return;
        }
        Intent intent = new Intent(mHomeActivity != null ? mHomeActivity : getActivity(), SetSceneActivity.class);
        // Copied into an ArrayList so that putExtra takes its Serializable overload, which a plain
        // List does not match.
        intent.putExtra("deviceList", new ArrayList<>(devices));
        navigate(intent);
    }

    private void execute(SceneModel scene) {
        Map<String, Object> params = userParams();
        params.put("scenarioId", scene.scenarioId);
        // The load dialog is closed again in onSucceed, or in SceneCallback.onError on failure.
        showLoadDialog();
        RequestUtils.request(ServerPath.URL_START_SCENE, params, new SceneCallback(ServerPath.URL_START_SCENE));
    }

    private void confirmDelete(SceneModel scene) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(scene.scenarioName);
        builder.setMessage(getString(R.string.are_you_sure_to_delete));
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            // The confirm dialog closes before the request goes out. The list is not changed here;
            // it reloads through the event posted on success.
            dialog.dismiss();
            Map<String, Object> params = userParams();
            params.put("scenarioId", scene.scenarioId);
            showLoadDialog();
            RequestUtils.request(ServerPath.URL_DELECT_SCENE, params, new SceneCallback(ServerPath.URL_DELECT_SCENE));
        });
        builder.setNegativeButton(R.string.no_but, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    public void onSucceed(String url, ResultModel resultModel) {
        super.onSucceed(url, resultModel);
        dismissLoadDialog();
        // Only errCode "0" counts as success. A null model (a missing data bundle) or any other
        // code shows the server's errMsg, or the generic Fail text when that is empty.
        if (resultModel == null || !"0".equals(resultModel.getErrCode())) {
            String msg = resultModel == null ? null : resultModel.getErrMsg();
            showToast(TextUtils.isEmpty(msg) ? getString(R.string.Fail) : msg);
            return;
        }
        if (ServerPath.URL_GET_LIST.equals(url)) {
            // An empty result yields no scenes, which leaves only the add tile. Example: two
            // scenes from the server make three entries, so refresh hides the empty text.
            List<SceneModel> scenes = TextUtils.isEmpty(resultModel.getResult()) ? null
                    : JSON.parseArray(resultModel.getResult(), SceneModel.class);
            mScenes.clear();
            if (scenes != null) {
                mScenes.addAll(scenes);
            }
            mScenes.add(new SceneModel(true));
            refresh();
        } else if (ServerPath.URL_START_SCENE.equals(url)) {
            showToast(R.string.screens_b_scene_executed);
        } else if (ServerPath.URL_DELECT_SCENE.equals(url)) {
            // This fragment is itself a subscriber, so the post comes back to onEvent and reloads
            // the list, the same path other screens use.
            EventBus.getDefault().post(new MessageEvent(EventBusMessageList.DELECT_SCENE_SUCCESS));
        }
    }

    /**
     * Delivered on the main thread whichever thread posted it. Only the three scene codes reload
     * the list; all other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.msg) {
            case EventBusMessageList.FINISH_SELECTDEVICEACTIVITY:
            case EventBusMessageList.DELECT_SCENE_SUCCESS:
            case EventBusMessageList.EDIT_SCENE_SUCCESS:
                loadData();
                break;
            default:
                break;
        }
    }

    /**
     * Hands an answer to onSucceed with the path it answers, since several requests may be out at
     * once.
     */
    private class SceneCallback implements MSmartDataCallback<Bundle> {

        private final String mUrl;

        SceneCallback(String url) {
            mUrl = url;
        }

        @Override
        public void onComplete(Bundle data) {
            // Answers that arrive after the fragment is detached are dropped, since onSucceed
            // calls getString, which needs an attached fragment.
            if (!isAdded()) {
                return;
            }
            // The server's JSON arrives under the bundle's "data" key and is parsed into a
            // ResultModel.
            ResultModel model = data == null ? null : JSON.parseObject(data.getString("data"), ResultModel.class);
            onSucceed(mUrl, model);
        }

        @Override
        public void onError(MSmartErrorMessage errorMessage) {
            if (!isAdded()) {
                return;
            }
            dismissLoadDialog();
            // The base class's error handling runs first; the toast then shows the SDK's message,
            // or Fail when that is empty.
            SceneFragment.this.onError(errorMessage);
            showToast(TextUtils.isEmpty(errorMessage.getErrorMessage()) ? getString(R.string.Fail) : errorMessage.getErrorMessage());
        }
    }
}
