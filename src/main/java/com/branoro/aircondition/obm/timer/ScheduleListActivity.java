/*
 * Lists the current device's air-conditioner schedules and lets the user add, open, toggle and
 * delete them. Each onResume asks the server for the device's full schedule list. onSucceed keeps
 * entries with switcher 1 or 2, stamps them and refills the single list the adapter was built on,
 * then refresh picks between the list and the empty view. Toggle and remove requests also pass
 * this activity as callback, and onSucceed never looks at the action, so any reply with a
 * non-empty result is handled as a schedule list. A header button swaps to ScheduleListActivityV2
 * when ScheduleHelper enables it.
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

public class ScheduleListActivity extends JBaseActivity {

	private LinearLayout ll_empty;
	private ListView mListView;
	private ScheduleAdapter mAdapter;
	private List<Schedule>mScheduleList;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place while the base class's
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

		// Starts the form-style screen and finishes this one, so the two never sit on the back
		// stack together.
		findViewById(R.id.img_switch).setOnClickListener((view) -> {
			startActivity(new Intent(this, ScheduleListActivityV2.class));
			finish();
		});

		// The switch stays hidden unless ScheduleHelper allows the V2 UI, so its listener is
		// reachable only then.
		if (ScheduleHelper.enableScheduleV2UI())
		{
			findViewById(R.id.img_switch).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.img_switch).setVisibility(View.GONE);
		}

		mListView = (ListView)findViewById(R.id.schedule_list);
		// The adapter is built on the list from getScheduleList(); onSucceed only clears and
		// refills that instance and never reassigns the field, so notifyDataSetChanged in refresh
		// is enough to show new rows.
		mAdapter = new ScheduleAdapter(this, getScheduleList());
		// onClick expects a view with id switch_button to carry its Schedule as the tag.
		mAdapter.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				// position is used as an index into the same list the adapter was built on.
				Schedule item = getScheduleList().get(position);
				jumpToSchedulePage(item);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				final Schedule item = getScheduleList().get(position);
				showDeleteDialog(item);
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}

		});
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		// Only the empty case is handled here; refresh sets both views in either direction once
		// data arrives.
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
				navigate(EditScheduleActivity.class);
				break;
			case R.id.switch_button:
				// The icon flips before the request: status 2 gets the off image and a close
				// request, any other status gets the on image and an open request. The Schedule
				// object is not changed here; its status is refreshed only when a new list
				// arrives.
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
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume, so edits made on the edit screen show up on return.
		getScheduleListFromServer();
	}

	@Override
	public void refresh() {
		super.refresh();
		// mAdapter is still null if refresh runs before initView.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Exactly one of the empty view and the list is visible after this.
		if (getScheduleList().size()==0){
			ll_empty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else {
			ll_empty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void jumpToSchedulePage(Schedule schedule){
		Intent intent = new Intent(this, EditScheduleActivity.class);
		// The schedule and the "TYPE_AC" tag travel under fixed keys that the receiving screen has
		// to read with the same strings.
		intent.putExtra("Schedule", schedule);
		intent.putExtra("Schedule_TYPE", "TYPE_AC");
		navigate(intent);
		
	}
	
	private void closeScheduleFromServer(Schedule schedule){
		showLoad();
	    // The whole Schedule object is sent as the request body.
	    RequestUtils
			.request("/schedule/close",  schedule, this);
	}
	
	private void openScheduleFromServer(Schedule schedule){
		showLoad();
	    RequestUtils
			.request("/schedule/open",  schedule, this);
	}
	
	private void getScheduleListFromServer() {
		// Without a current device no request is made and no loader is shown.
		if(Content.currDevice == null) return;
		
		showLoad();
	    // The body is built by concatenation, so the id goes in unquoted: an id of 12345 gives
	    // {"applianceId":12345}.
	    RequestUtils
		    .request("/schedule/getList",  "{\"applianceId\":" + Content.currDevice.getApplianceId() +
		    		"}"   , this);
	}

	/**
	 * Nothing is removed until the positive button is pressed, and the local list is left as is;
	 * it changes only when a later list reply arrives.
	 */
	public void showDeleteDialog(final Schedule schedule){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.delete_schedule);
		builder.setMessage(R.string.ask_you);
		builder.setNegativeButton(R.string.Cancel, null);
		builder.setPositiveButton(R.string.yes_but,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						removeScheduleFromServer(schedule);
						dialog.dismiss();
					}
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
		// action is not checked, so replies to open, close and remove run through the same parsing
		// as getList.
		super.onSucceed(action, rm);
		String content = rm.getResult();
		
		// On an empty result the old rows stay on screen and the list is requested again.
		if (StringUtils.isNotEmpty(content)) {
			hideLoad();
			// Cleared in place rather than replaced, so the adapter keeps reading the same
			// instance.
			getScheduleList().clear();
			List<Schedule> list = JSON.parseArray(content, Schedule.class);
			if ( list != null && !list.isEmpty()) {
				for (Schedule schedule : list) {
					// keep only air-conditioner schedules (switcher 1 or 2)
					if ( schedule != null && (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 1)) {
						// Each kept entry gets type 0, the logged-in user's id when user info
						// exists, and the app id before it is stored.
						schedule.setType(0);
						if (Content.userInfo != null) {
							schedule.setUserId(Content.userInfo.getId());
						}
						schedule.setAppId(Constant.APPID);
						getScheduleList().add(schedule);
					}
				}
			}
			// The helper sees the filtered list before the screen is redrawn.
			ScheduleHelper.refreshACScheduleNameList(getScheduleList());
			refresh();
		} else {
			getScheduleListFromServer();
		}
	}

	public void setScheduleList(List<Schedule> schedules) {
		this.mScheduleList = schedules;
	}

	public List<Schedule> getScheduleList() {
		// Lazily created so callers never get null; the adapter and onSucceed both depend on this
		// one instance.
		if(mScheduleList== null){
			setScheduleList(new ArrayList<Schedule>());
		}
		return mScheduleList;
	}

}
