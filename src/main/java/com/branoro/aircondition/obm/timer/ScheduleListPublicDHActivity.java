/*
 * Lists the current appliance's schedules whose switcher is 3 or 4, fetched from the server each
 * time the screen resumes. From the list the user can open a schedule for editing, delete one with
 * a long press, turn one on or off, or add one from the top-right icon. Every request goes through
 * RequestUtils with the activity as listener, and every reply lands in onSucceed, which never
 * checks the action and treats any non-empty result as a fresh list. The list is kept in
 * mScheduleList, created on first use by getScheduleList, refilled in place and redrawn by
 * refresh. A switch icon leads to ScheduleListPublicDHActivityV2 when ScheduleHelper allows it.
 */
package com.branoro.aircondition.obm.timer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.cons.Content;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListPublicDHActivity extends JBaseActivity {
    List<Schedule> mScheduleList;
    ScheduleAdapter mAdapter;
    ListView mListView;
    private LinearLayout ll_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so any view lookup made during that
        // call finds this layout's views.
        setContentView(R.layout.activity_schedule_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar(){
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedule);
        initTopRight(true, 0,R.drawable.add_schedule_icon);
    }

    @Override
    public void initView(){
        super.initView();
        // Finishing after starting the other screen replaces this one, so both list screens are
        // not stacked.
        findViewById(R.id.img_switch).setOnClickListener(view -> {
            Intent intent = new Intent(this,ScheduleListPublicDHActivityV2.class);
            startActivity(intent);
            finish();
        });
        if (ScheduleHelper.enableScheduleV2UI()) {
            findViewById(R.id.img_switch).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.img_switch).setVisibility(View.GONE);
        }

        mListView = (ListView) findViewById(R.id.schedule_list);
        // The adapter gets the instance returned by getScheduleList, and onSucceed clears and
        // refills that same instance instead of replacing it.
        mAdapter = new ScheduleAdapter(this, getScheduleList());
        // Clicks inside rows go to this activity's onClick, where the switch_button case handles
        // them.
        mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, arg3) -> {
            jumpToSchedulePage(getScheduleList().get(position));

        });

        mListView.setOnItemLongClickListener((parent, view, position, arg3) -> {
            showDeleteDialog(getScheduleList().get(position));
            // Returning true consumes the long press, so the item click does not also open the
            // editor.
            return true;
        });
        ll_empty = findViewById(R.id.ll_empty);
        // Only shows the empty view here. refresh switches it both ways once data arrives.
        if (getScheduleList().size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData(){
        super.loadData();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_top_right_icon:
            case R.id.layout_top_right_text:
            case R.id.right_part:
                navigate(EditScheduleDHActivity.class);
                break;

            case R.id.switch_button:
                // The row's Schedule comes from the view tag. The icon changes before the request
                // is sent: status 2 shows switch_off and sends a close request, and any other
                // status shows switch_on and sends an open request.
                Schedule s = (Schedule) view.getTag();
                if (view instanceof ImageView) {
                    ((ImageView) view)
                            .setImageResource(s.getStatus() == 2 ? R.drawable.switch_off : R.drawable.switch_on);
                }
                if (s.getStatus() == 2) {
                    closeScheduleFromServer(s);

                } else {
                    openScheduleFromServer(s);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the list after coming back from the edit screen.
        getScheduleListFromServer();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (getScheduleList().size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void jumpToSchedulePage(Schedule schedule) {
        Intent intent = new Intent(ScheduleListPublicDHActivity.this, EditScheduleDHActivity.class);
        intent.putExtra("Schedule", schedule);
        // These are the same two extras the V2 screen sends, so both lists open the editor the
        // same way.
        intent.putExtra("Schedule_TYPE", "TYPE_DH");
        navigate(intent);

    }

    // Deactivate
    private void closeScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/close", schedule, this);
    }

    // Activate
    private void openScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/open", schedule, this);
    }

    private void getScheduleListFromServer() {
        // With no current device nothing is requested, and the list keeps its last contents.
        if (Content.currDevice == null) {
            return;
        }
        showLoad();
        // The body is built by concatenation with the id unquoted, e.g. an id printing as 42 gives
        // {"applianceId":42}.
        RequestUtils.request("/schedule/getList", "{\"applianceId\":" + Content.currDevice.getApplianceId() + "}", this);
    }

    public void showDeleteDialog(Schedule schedule) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_schedule);
        builder.setMessage(R.string.ask_you);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeScheduleFromServer(schedule);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void removeScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/remove", schedule, this);
    }

    @Override
    public void onSucceed(String action, ResultModel model) {
        super.onSucceed(action, model);
        // A non-empty result is parsed as a schedule array whichever request it answers. An empty
        // one starts another getList request, and hideLoad is not called on that path.
        String obj = model.getResult();
        if (StringUtils.isNotEmpty(obj)) {

            hideLoad();
            getScheduleList().clear();
            List<Schedule> list = JSON.parseArray(obj, Schedule.class);
            if (list != null && !list.isEmpty()) {
                for (Schedule schedule : list) {
                    // Entries are filtered as they are copied, e.g. switcher 3 is kept and
                    // switcher 1 is dropped. Each kept one gets type 1, the app id and, when a
                    // user is logged in, the user id.
                    if (null != schedule && (schedule.getSwitcher() == 4 || schedule.getSwitcher() == 3)) {
                        schedule.setType(1);
                        if (null != Content.userInfo) {
                            schedule.setUserId(Content.userInfo.getId());
                        }
                        schedule.setAppId(Constant.APPID);
                        getScheduleList().add(schedule);
                    }
                }
            }
            // ScheduleHelper receives the same filtered list that is displayed.
            ScheduleHelper.refreshDHScheduleNameList(getScheduleList());
            refresh();

        } else {
            getScheduleListFromServer();
        }
    }

    /**
     * Creates the list on first use, so the getter never returns null, even after
     * setScheduleList(null).
     */
    public List<Schedule> getScheduleList() {
        if (mScheduleList == null) {
            setScheduleList(new ArrayList<>());
        }
        return mScheduleList;
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.mScheduleList = scheduleList;
    }
}
