/*
 * Shows the current device's air-conditioner schedules in a ScheduleFormView instead of a list.
 * Each onResume requests the device's list; onSucceed keeps entries with switcher 1 or 2, stamps
 * them and hands the list to the form view. The form view reports taps back as a schedule id,
 * which is matched against the stored list before the edit screen opens. The top-right icon opens
 * a blank edit screen, and a header button goes back to ScheduleListActivity.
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
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.cons.Content;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListActivityV2 extends JBaseActivity {

	private List<Schedule>mScheduleList;
	private ScheduleFormView schedule_form_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it exists while the base class's onCreate
		// runs.
		setContentView(R.layout.activity_schedule_list_v2);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initBar() {
		super.initBar();
		this.initTopLeft(true, R.drawable.icon_back);
		this.initTitle(R.string.Schedule);
		this.initTopRight(true,0,R.drawable.add_schedule_icon);
	}

	@Override
	public void initView() {
		super.initView();

		// Goes back to the list screen and finishes this one so the two do not stack.
		findViewById(R.id.img_switch).setOnClickListener((view) -> {
			startActivity(new Intent(this, ScheduleListActivity.class));
			finish();
		});

		schedule_form_view = findViewById(R.id.schedule_form_view);
		schedule_form_view.setOnScheduleClickListener(new ScheduleFormView.OnScheduleClickListener() {
			@Override
			public void onScheduleClick(long scheduleId) {
				// Linear scan over the stored list: with ids [7, 9] a tap on 9 yields the second
				// entry. With no match a new empty Schedule goes to the edit screen, and if ids
				// repeat the last match wins.
				Schedule schedule = new Schedule();
				for (int i = 0; i < getScheduleList().size(); i++){
					if (getScheduleList().get(i).getScheduleId() == scheduleId){
						schedule = getScheduleList().get(i);
					}
				}
				jumpToSchedulePage(schedule);
			}
		});
	}

	@Override
	public void loadData() {
		super.loadData();
	}

	private void jumpToSchedulePage(Schedule schedule){
		Intent intent = new Intent(this, EditScheduleActivity.class);
		intent.putExtra("Schedule", schedule);
		intent.putExtra("Schedule_TYPE", "TYPE_AC");
		navigate(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume so edits show up on return.
		getScheduleListFromServer();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_top_right_icon:
			case R.id.layout_top_right_text:
			case R.id.right_part:
				navigate(EditScheduleActivity.class);
				break;
			default:
				break;
		}
	}

	private void getScheduleListFromServer() {
		// Without a current device no request is made and the form keeps whatever it last showed.
		if(Content.currDevice == null) return;

		showLoad();
		RequestUtils
				.request("/schedule/getList",  "{\"applianceId\":" + Content.currDevice.getApplianceId() +
						"}"   , this);
	}

	/**
	 * Every reply lands here. A non-empty result rebuilds the list; an empty one shows an empty
	 * list.
	 */
	@Override
	public void onSucceed(String action, ResultModel rm) {
		// action is not checked, so any reply with a non-empty result is parsed as a schedule
		// list.
		super.onSucceed(action, rm);
		String content = rm.getResult();

		if (StringUtils.isNotEmpty(content)) {
			hideLoad();
			// getScheduleList() has created the list if needed, so the field handed to setData
			// below is never null.
			getScheduleList().clear();
			List<Schedule> list = JSON.parseArray(content, Schedule.class);
			if ( list != null && !list.isEmpty()) {
				for (Schedule schedule : list) {
					// keep only air-conditioner schedules (switcher 1 or 2)
					if ( schedule != null && (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 1)) {
						schedule.setType(0);
						if (Content.userInfo != null) {
							schedule.setUserId(Content.userInfo.getId());
						}
						schedule.setAppId(Constant.APPID);
						getScheduleList().add(schedule);
					}
				}
			}
			// The form view gets the filtered list before the helper and refresh run.
			schedule_form_view.setData(mScheduleList);

			ScheduleHelper.refreshACScheduleNameList(getScheduleList());
			refresh();
		} else {
			// Unlike ScheduleListActivity, an empty result does not ask again; it clears the list
			// and shows the form empty.
			hideLoad();
			getScheduleList().clear();
			schedule_form_view.setData(mScheduleList);
		}
	}

	public List<Schedule> getScheduleList() {
		// Lazily created so callers never get null, and onSucceed refills this same instance.
		if(mScheduleList== null){
			setScheduleList(new ArrayList<Schedule>());
		}
		return mScheduleList;
	}

	public void setScheduleList(List<Schedule> schedules) {
		this.mScheduleList = schedules;
	}
}
