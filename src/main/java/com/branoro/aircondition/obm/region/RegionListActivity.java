/*
 * Shows a paged, searchable list of regions fetched from the server and lets the user pick one.
 * loadData reads the intent extras and requests the first page. The list response is posted to
 * UIHandler as message 0, and handleMsg passes it to onSucceed, which parses it into PageData of
 * RegionBean and hands it to the page component. Pull-to-refresh and the search action restart at
 * page 1 with the current search text, while load-more asks for the page after the provider's
 * current index. Tapping a row stores the region in Content.mRegion and either returns it to the
 * caller at once or, when the modify extra is set, first saves it on the server with a signed
 * request.
 */
package com.branoro.aircondition.obm.region;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.ThirdMigrateQRCodeActivity;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.aircondition.obm.component.page.PageComponentProvider;
import com.branoro.aircondition.obm.component.page.bean.PageData;
import com.branoro.aircondition.obm.component.recylerView.protocol.IOnItemClickListener;
import com.branoro.aircondition.obm.dialog.RegionTipsDialog;
import com.branoro.aircondition.obm.event.MigrateEvent;
import com.branoro.aircondition.obm.luckydraw.LuckyDrawActivityHelper;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.EncryptUtil;
import com.branoro.aircondition.obm.tools.ViewShapeUtil;
import com.branoro.aircondition.obm.tools.filter.EmojiInputFilter;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.widget.searchbar.SearchEditText;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegionListActivity extends JBaseActivity {

    /**
     * Intent extra keys used in both directions: KEY_REGION_MODIFY and KEY_REGION_CODE are read
     * from the starting intent, and name, code and (on the direct path) area are written into the
     * result intent.
     */
    public static final String KEY_REGION_NAME = "KEY_REGION_NAME";
    public static final String KEY_REGION_CODE = "KEY_REGION_CODE";
    public static final String KEY_REGION_AREA = "KEY_REGION_AREA";
    public static final String KEY_REGION_MODIFY = "KEY_REGION_MODIFY";

    private ViewGroup mContentContainer;
    private PageComponentProvider mPageComponentProvider;
    private SearchEditText mSearchBar;
    private RegionAdapter mRegionAdapter;
    /**
     * Read from KEY_REGION_MODIFY and false by default; when true, a tapped region is saved on the
     * server before the activity returns.
     */
    private boolean mIsNeedModify;
    /**
     * Passed to the adapter so it knows the current region; it is null when the caller sent no
     * code.
     */
    private String mSelectedRegionCode;
    /**
     * Caller marker from the "KEY_COME_FROM" extra; it decides whether the migrate tips are shown
     * and whether finish opens the QR code screen.
     */
    private String getKeyComeFrom;

    /**
     * Message 0 carries the parsed list response from fetchRegionList, which reaches onSucceed
     * through UIHandler instead of directly from the network callback.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg.what == 0) {
            onSucceed("", (ResultModel) msg.obj);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_region_list_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // initView reads getKeyComeFrom and mSelectedRegionCode, so those reads only see the
        // intent values if this method has already run.
        super.loadData();
        Intent intent = getIntent();

        if (intent != null) {
            mIsNeedModify = intent.getBooleanExtra(KEY_REGION_MODIFY, false);
            mSelectedRegionCode = intent.getStringExtra(KEY_REGION_CODE);
            getKeyComeFrom = intent.getStringExtra("KEY_COME_FROM");
        }

        // The loading indicator shown here is hidden either in onSucceed or in the onError branch
        // of fetchRegionList.
        showLoad();

        // The first request uses page 1, size 20 and no keyword; refresh and load-more use the
        // provider's page size instead of this literal.
        fetchRegionList(1, 20, "");
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.select_region);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();
        // The migrate tips appear only for the two migrate markers; a missing, empty or other
        // marker hides them.
        if (!TextUtils.isEmpty(getKeyComeFrom)) {
            if (getKeyComeFrom.equals("COME_FROM_MIGRATE") || getKeyComeFrom.equals("COME_FROM_MIGRATE_QRCODE")) {
                findViewById(R.id.ll_migrate_tips).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_migrate_tips).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_migrate_tips).setVisibility(View.GONE);
        }

        mContentContainer = findViewById(R.id.container);
        mSearchBar = findViewById(R.id.search_bar);

        mRegionAdapter = new RegionAdapter();

        // The selected code is given to the adapter before it is attached to the page component.
        mRegionAdapter.setSelectedRegionCode(mSelectedRegionCode);

        mPageComponentProvider = new PageComponentProvider();
        mPageComponentProvider.initPageView(mContentContainer);
        mPageComponentProvider.initAdapter(mRegionAdapter);
        mPageComponentProvider.getRecyclerView().addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_f3f3f4, 1));
        // The tapped position indexes the adapter's current list in selectRegion.
        mPageComponentProvider.getRecyclerView().setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                selectRegion(position);
            }
        });
        mPageComponentProvider.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mPageComponentProvider.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        new ViewShapeUtil.Builder(this)
                .setFillColor(getResources().getColor(R.color.grey_color_f3f3c7))
                .setRadius(17)
                .show(mSearchBar);
        mSearchBar.getSearchEditText().setHintTextColor(getResources().getColor(R.color.grey_color_666666));

        // Emoji input is filtered out of the search text, which later becomes the keyword sent to
        // the server.
        mSearchBar.getSearchEditText().setFilters(new InputFilter[]{new EmojiInputFilter()});

        // The keyboard search action behaves like pull-to-refresh: it reloads from page 1 with the
        // typed text.
        mSearchBar.setEditorSearchListener(new SearchEditText.EditorSearchListener() {
            @Override
            public void onSearchAction() {
                refresh();
            }
        });

        // The tips dialog opens when no region is stored yet or the stored one has an empty name.
        if (Content.mRegion == null || TextUtils.isEmpty(Content.mRegion.getName())){
            new RegionTipsDialog(this).builder().show();
        }
    }

    @Override
    public void finish() {
        if (!TextUtils.isEmpty(getKeyComeFrom)) {
            if (getKeyComeFrom.equals("COME_FROM_MIGRATE_QRCODE")) {
                navigate(ThirdMigrateQRCodeActivity.class);
            }
        }
        super.finish();
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshRegion();
    }

    private void refreshRegion() {
        // Does nothing until initView has created the provider and the search bar.
        if (mPageComponentProvider == null || mSearchBar == null) {
            return;
        }
        // Resetting the index to 1 first makes a refresh or a new search start from the first
        // page.
        mPageComponentProvider.setPageIndex(1);
        fetchRegionList(mPageComponentProvider.getPageIndex(), mPageComponentProvider.getPageSize(), mSearchBar.getSearchEditText().getText().toString());
    }

    private void loadMore() {
        // Requests the page after the current index with the current search text; the provider's
        // index is not changed here.
        fetchRegionList(mPageComponentProvider.getPageIndex() + 1, mPageComponentProvider.getPageSize(), mSearchBar.getSearchEditText().getText().toString());
    }

    private void updateListData(PageData pageData) {
        // A null PageData, for example when the response carries no result, leaves the list as it
        // is.
        if (mPageComponentProvider == null || pageData == null) {
            return;
        }
        mPageComponentProvider.updatePageData(pageData);
    }

    private void stopPageComponentLoading() {
        if (mPageComponentProvider == null) {
            return;
        }
        mPageComponentProvider.stopLoading();
    }

    private void selectRegion(int position) {
        // Any exception, such as a position outside the adapter list, is caught and printed, so
        // the tap then has no effect.
        try {
            RegionBean item = mRegionAdapter.submitList().get(position);

            // Content.mRegion is set before the server save, so it holds the tapped region even if
            // that request later fails.
            Content.mRegion = item;

            if (mIsNeedModify) {
                // 如果需要更新，那么就请求
                setupRegion(item.getRegionCode(), item.getName());
            } else {
                // Without the modify flag no request is sent; name, code and area go back to the
                // caller right away.
                Intent intent = new Intent();
                intent.putExtra(KEY_REGION_NAME, item.getName());
                intent.putExtra(KEY_REGION_CODE, item.getRegionCode());
                intent.putExtra(KEY_REGION_AREA, item.getArea());
                setResult(RESULT_OK, intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body holds appId, regionCode, a millisecond timestamp and the user's email. It is
     * serialized with MapSortField so keys come out in sorted order, and the signature header is
     * computed from that same string.
     */
    private void setupRegion(String regionCode, String regionName) {
        showLoad();

        Map<String, String> maps = new HashMap<>();
        maps.put("appId", Constant.APPID);
        maps.put("regionCode", regionCode);
        maps.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        // Requires Content.userInfo to be set, since its email is read directly.
        maps.put("userEmail", Content.userInfo.getEmail());

        String jsonbody = JSON.toJSONString(maps, SerializerFeature.MapSortField);

        BasicHeader[] headers = {
                new BasicHeader("signature", EncryptUtil.sha(jsonbody))
        };
        BaseRequestUtils.request(RegionListActivity.this, "https://api.example/deviceinfo/oversea/app/region/set", headers, jsonbody, new ResponseIncludeErrorHandler() {
            @Override
            public void DataReceive(String response) {

                hideLoad();

                ResultModel model = JSON.parseObject(response, ResultModel.class);

                // Only errCode "0" counts as success: the user region and lucky-draw list are
                // fetched again, a MigrateEvent(false, true) is posted, and name and code (no area
                // on this path) are returned. A null model does nothing further, and loading is
                // already hidden.
                if (model != null) {
                    if ("0".equals(model.getErrCode())) {
                        RegionHelper.fetchUserRegion();
                        LuckyDrawActivityHelper.fetchActivityList();
                        EventBus.getDefault().post(new MigrateEvent(false, true));
                        Intent intent = new Intent();
                        intent.putExtra(KEY_REGION_NAME, regionName);
                        intent.putExtra(KEY_REGION_CODE, regionCode);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Any other code shows the server's errMsg and keeps the screen open for
                        // another choice.
                        showToast(model.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(String error) {
                hideLoad();
                showToast(error);
            }
        });
    }

    /**
     * Sends page and pageSize, plus the trimmed keyword only when it is non-empty; unlike
     * setupRegion, this request carries no signature header.
     */
    private void fetchRegionList(int pageIndex, int pageSize, String keyword) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("page", pageIndex);
        maps.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(keyword)) {
            maps.put("keyword", keyword.trim());
        }
        BaseRequestUtils.request(RegionListActivity.this, "https://api.example/region/oversea/app/region/list", JSON.toJSONString(maps), new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String s) {
                hideLoad();
                stopPageComponentLoading();
                showToast(s);
            }

            @Override
            public void DataReceive(String data) {

                // Only parsing happens in the callback; hiding the loader and updating the list
                // wait until message 0 is handled.
                ResultModel model = JSON.parseObject(data, ResultModel.class);

                Message msg = new Message();
                msg.obj = model;
                msg.what = 0;

                // A delay of 0 queues the message on UIHandler for handling as soon as possible.
                UIHandler.sendMessageDelayed(msg, 0);
            }
        });
    }

    @Override
    public void onSucceed(String tag, ResultModel model) {
        super.onSucceed(tag, model);

        hideLoad();
        stopPageComponentLoading();

        Gson gson = new Gson();

        Type type = new TypeToken<PageData<RegionBean>>(){}.getType();

        PageData<RegionBean> pageData = gson.fromJson(model.getResult(), type);

        updateListData(pageData);
    }
}
