/*
 * Lists the current device's schedules whose switcher is 3 or 4 and lets the user add, open,
 * toggle and delete them, all through EditScheduleDHActivity. Each onResume fetches the device's
 * full list; onSucceed filters it, marks each entry type 1 and refills the single list the adapter
 * was built on, then refresh picks between the list and the empty view. Toggle and remove requests
 * use this activity as callback too, and onSucceed ignores the action, so any non-empty reply is
 * parsed as a schedule list. A header button swaps to ScheduleListDHActivityV2 when ScheduleHelper
 * enables it.
 */
package com.branoro.aircondition.obm.timer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class ScheduleListDHActivity extends JBaseActivity {

	private LinearLayout ll_empty;
	ListView mListView;
	ScheduleAdapter mAdapter;
	List<Schedule>mScheduleList;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already present while the base class's
        // onCreate runs.
        setContentView(R.layout.activity_schedule_list);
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

		// Starts the form-style screen and finishes this one so both do not sit on the back stack.
		findViewById(R.id.img_switch).setOnClickListener((view) -> {
			startActivity(new Intent(this, ScheduleListDHActivityV2.class));
			finish();
		});

		// Hidden unless ScheduleHelper allows the V2 UI.
		if (ScheduleHelper.enableScheduleV2UI())
		{
			findViewById(R.id.img_switch).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.img_switch).setVisibility(View.GONE);
		}

		mListView = (ListView)findViewById(R.id.schedule_list);
		// onSucceed only clears and refills this list instance, so notifyDataSetChanged in refresh
		// is enough to show new rows.
		mAdapter = new ScheduleAdapter(this, getScheduleList());
		// onClick expects views with id switch_button to carry their Schedule as the tag.
		mAdapter.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the same list the adapter was built on.
            Schedule item = getScheduleList().get(position);
            jumpToSchedulePage(item);
        });
		mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            final Schedule item = getScheduleList().get(position);
            showDeleteDialog(item);
            // Returning true consumes the long press so the item click does not also fire.
            return true;
        });
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		// Only the empty case is set here; refresh handles both directions later.
		if (getScheduleList().size() == 0) {
			ll_empty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void loadData() {
		super.loadData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_top_right_icon:
			case R.id.layout_top_right_text:
			case R.id.right_part:
				navigate(EditScheduleDHActivity.class);
				break;
			case R.id.switch_button:
				// The icon flips before the request: status 2 shows off and sends close, any other
				// status shows on and sends open. The Schedule itself is not updated until the
				// next list reply.
				Schedule schedule = (Schedule) v.getTag();
				if (v instanceof ImageView) {
					((ImageView)v).setImageResource(schedule.getStatus() == 2 ? R.drawable.switch_off : R.drawable.switch_on);
				}
				if(schedule.getStatus() == 2){
					closeScheduleFromServer(schedule);
				}else{
					openScheduleFromServer(schedule);
				}
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume, so edits show up on return.
		getScheduleListFromServer();
	}

	@Override
	public void refresh() {
		super.refresh();


		// mAdapter is still null if refresh runs before initView.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Exactly one of the empty view and the list is visible afterwards.
		if (getScheduleList().size()==0){
			ll_empty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else {
			ll_empty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void jumpToSchedulePage(Schedule schedule){
		Intent intent = new Intent(this, EditScheduleDHActivity.class);
		// The schedule and the "TYPE_DH" tag travel under fixed keys that the receiving screen has
		// to read with the same strings.
		intent.putExtra("Schedule", schedule);
		intent.putExtra("Schedule_TYPE", "TYPE_DH");
		navigate(intent);
		
	}
	
	private void closeScheduleFromServer(Schedule schedule){
		showLoad();
	    // The whole Schedule object is the request body.
	    RequestUtils
			.request("/schedule/close",  schedule, this);
	}
	
	private void openScheduleFromServer(Schedule schedule){
		showLoad();
	    RequestUtils
			.request("/schedule/open",  schedule, this);
	}
	
	private void getScheduleListFromServer() {
		// With no current device nothing is requested and no loader is shown.
		if(Content.currDevice == null) return;
		
		showLoad();
	    // The id is concatenated unquoted: 12345 gives {"applianceId":12345}.
	    RequestUtils
		    .request("/schedule/getList",  "{\"applianceId\":" + Content.currDevice.getApplianceId() +
		    		"}"   , this);
	}

	/**
	 * Removal is sent only from the positive button; the local list changes only when a later list
	 * reply arrives.
	 */
	public void showDeleteDialog( final Schedule schedule){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.delete_schedule);
		builder.setMessage(R.string.ask_you);
		builder.setNegativeButton(R.string.Cancel, null);
		builder.setPositiveButton(R.string.yes_but,
				(dialog, which) -> {
                    removeScheduleFromServer(schedule);
                    dialog.dismiss();
                });
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	
	private void removeScheduleFromServer(Schedule schedule){
		showLoad();
	    RequestUtils
		    .request("/schedule/remove",  schedule, this);
	}

	
	@Override
	public void onSucceed(String action, ResultModel rm) {
		// action is not checked, so open, close and remove replies go through the same parsing as
		// getList.
		super.onSucceed(action, rm);
		String content = rm.getResult();
		
		// On an empty result the old rows stay visible and the list is requested again.
		if (StringUtils.isNotEmpty(content)) {
			hideLoad();
			// Cleared in place so the adapter keeps the same instance.
			getScheduleList().clear();
			List<Schedule> list = JSON.parseArray(content, Schedule.class);
			if ( list != null && !list.isEmpty()) {
				for (Schedule schedule : list) {
					// keep only dehumidifier schedules (switcher 3 or 4)
					if ( schedule != null && (schedule.getSwitcher() == 4 || schedule.getSwitcher() == 3)) {
						// Kept entries get type 1, the user id when user info exists, and the app
						// id.
						schedule.setType(1);
						if (Content.userInfo != null) {
							schedule.setUserId(Content.userInfo.getId());
						}
						schedule.setAppId(Constant.APPID);
						getScheduleList().add(schedule);
					}
				}
			}
			// The helper receives the filtered list before the screen is redrawn.
			ScheduleHelper.refreshDHScheduleNameList(getScheduleList());
			refresh();
		} else {
			getScheduleListFromServer();
		}
	}

	public void setScheduleList(List<Schedule> schedules) {
		this.mScheduleList = schedules;
	}

	public List<Schedule> getScheduleList() {
		// Lazily created so callers never get null; the adapter and onSucceed share this instance.
		if(mScheduleList== null){
			setScheduleList(new ArrayList<Schedule>());
		}
		return mScheduleList;
	}

}
