/*
 * Alternative schedule screen that shows the current appliance's switcher 3 or 4 schedules in a
 * ScheduleFormView instead of a list, with a switch icon back to ScheduleListPublicDHActivity.
 * Each resume requests the list, and onSucceed filters the reply into mScheduleList and hands it
 * to the form view. Tapping a schedule in the form view yields only its id, which is matched
 * against the list to open EditScheduleDHActivity. The top-right icon opens the same editor with
 * no schedule. Unlike the list screen it offers no delete or on/off toggle, and it stamps type 0.
 */
package com.branoro.aircondition.obm.timer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.cons.Content;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListPublicDHActivityV2 extends JBaseActivity {
    private List<Schedule> mScheduleList;
    private ScheduleFormView schedule_form_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_list_v2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedule);
        initTopRight(true, 0, R.drawable.add_schedule_icon);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initView() {
        super.initView();
        // Finishing after starting the other screen replaces this one rather than stacking both.
        findViewById(R.id.img_switch).setOnClickListener(view -> {
            Intent intent = new Intent(this,ScheduleListPublicDHActivity.class);
            startActivity(intent);
            finish();
        });
        schedule_form_view = (ScheduleFormView) findViewById(R.id.schedule_form_view);
        schedule_form_view.setOnScheduleClickListener(new ScheduleFormView.OnScheduleClickListener() {
            @Override
            public void onScheduleClick(long scheduleId) {
                // The scan keeps the last schedule whose id matches, and with no match a blank new
                // Schedule is sent. For example, id 7 checked against ids 3 and 5 opens the editor
                // with an empty Schedule.
                Schedule tempSchedule = new Schedule();
                for (int i = 0; i < getScheduleList().size(); i++) {
                    if (getScheduleList().get(i).getScheduleId() == scheduleId) {
                        tempSchedule = getScheduleList().get(i);
                    }
                }
                jumpToSchedulePage(tempSchedule);
            }
        });
    }

    private void jumpToSchedulePage(Schedule schedule) {
        Intent intent = new Intent(ScheduleListPublicDHActivityV2.this, EditScheduleDHActivity.class);
        intent.putExtra("Schedule", schedule);
        intent.putExtra("Schedule_TYPE", "TYPE_DH");
        navigate(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so edits made in the editor show up on return.
        getScheduleListFromServer();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    private void getScheduleListFromServer() {
        if (Content.currDevice == null) {
            return;
        }
        showLoad();
        RequestUtils.request("/schedule/getList", "{\"applianceId\":" + Content.currDevice.getApplianceId() + "}", this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_top_right_icon:
            case R.id.layout_top_right_text:
            case R.id.right_part:
                // Opened without extras, unlike jumpToSchedulePage, which passes the Schedule and
                // the TYPE_DH type.
                navigate(EditScheduleDHActivity.class);
                break;
            default:
        }
    }

    @Override
    public void onSucceed(String action, ResultModel model) {
        super.onSucceed(action, model);
        // action is not checked. Any non-empty result is parsed as the schedule list, and an empty
        // one shows an empty list.
        String obj = model.getResult();
        if (StringUtils.isNotEmpty(obj)) {

            hideLoad();
            getScheduleList().clear();
            List<Schedule> list = JSON.parseArray(obj, Schedule.class);
            if (list != null && !list.isEmpty()) {
                for (Schedule schedule : list) {
                    if (null != schedule && (schedule.getSwitcher() == 4 || schedule.getSwitcher() == 3)) {
                        // Kept entries get type 0 here, where the list screen uses 1. The app id
                        // and, if a user is logged in, the user id are stamped as well.
                        schedule.setType(0);
                        if (null != Content.userInfo) {
                            schedule.setUserId(Content.userInfo.getId());
                        }
                        schedule.setAppId(Constant.APPID);
                        getScheduleList().add(schedule);
                    }
                }
            }
            // The field cannot be null here, because getScheduleList was called just above.
            schedule_form_view.setData(mScheduleList, true);
            ScheduleHelper.refreshDHScheduleNameList(getScheduleList());
            refresh();

        } else {
            // An empty result clears the form view instead of asking again, and hides the loading
            // indicator that the request showed.
            hideLoad();
            getScheduleList().clear();
            schedule_form_view.setData(mScheduleList, true);
        }
    }


    /**
     * Creates the list on first use, so the getter never returns null.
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
