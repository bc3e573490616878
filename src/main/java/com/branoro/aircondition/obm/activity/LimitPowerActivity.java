/*
 * Lets the user set an energy-use limit over a chosen number of hours for the current device, and
 * shows the limit that is running. The pager holds two pages: page 0 has the hour and power wheels
 * used to pick a limit, and page 1 shows the remaining time and the active limit. Each resume
 * calls query(), which reads the server state and chooses the page. It then fills the power wheel
 * from per-period "max,min" ranges that queryLimitRange() caches in SpHelper under the key
 * applianceId + "_" + period. The action button calls start() or close(), and each of these calls
 * query() again once it returns. In virtual mode no requests are sent, and the button only
 * switches the page locally.
 */
package com.branoro.aircondition.obm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.adapter.ViewPagerAdapter;
import com.branoro.aircondition.obm.tools.SpHelper;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.view.CustomViewPager;
import com.branoro.api.BusinessApi;
import com.branoro.cons.Content;
import com.branoro.util.L;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.FloatNumericWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitPowerActivity extends BaseActivity implements View.OnClickListener{

	private View layout_top_left, viewTimer, viewLimit;
	private TextView tv_time, tv_limit;
	private Button btn_action;
	private CustomViewPager customPager;
	private List<View> pagerViews;
	/**
	 * Overwritten only by onActivityResult for request code 1001.
	 */
	private int endCode = 100;
	/**
	 * wv_hour picks the period (items 0..23 shown as 01..24), and wv_power picks the limit from
	 * the range of that period.
	 */
	private WheelView wv_hour, wv_power;
	// 当前设置的能耗
	private float currentLimit;
	// 当前设置的时间
	private int currentTime = 0;
	// 是开启还是关闭, 默认关闭
	private boolean isStart;
	/**
	 * 标记时间滚动项是否被滚动过
	 */
	private boolean timeScrolled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same null check guards every method that reads the current device.
		if(Content.currDevice == null) this.finish();
		setContentView(R.layout.activity_limit_power);
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.limit_power);
		initView();
		setListener();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!Content.isVirtual) {
			// Refreshes from the server on every return to this screen, so the page and the button
			// follow the device's real state.
			query();
		}
	}
	
	// 能耗限制查询
	private void query() {
		if(Content.currDevice == null){return;}
		showLoadDialog();
		BusinessApi.getInstance().energyLimitQuery(Content.currDevice.getApplianceId(),
				(s -> {
					dismissLoadDialog();
					L.i("li_y", "energyLimitQuery()  json = " + s);
					if (!TextUtils.isEmpty(s) && s.contains("errMsg")){
						try {
							JSONObject jsonObject = new JSONObject(s);
							// errCode is compared as the string "0", so a numeric or string zero
							// both count as success.
							if (!TextUtils.isEmpty(jsonObject.getString("errCode")) && "0".equals(jsonObject.getString("errCode"))) {
								JSONObject object = jsonObject.getJSONObject("result");
								tv_limit.setText(getResources().getString(R.string.power) + "："
										+object.getString("electricityConsumption") + getResources().getString(R.string.unit_kwh2));
								// Worked example: "time" 2 becomes 120, and with timeUsed 30 the
								// remainder (120 - 30) * 60 = 5400 is shown as "01:30". The
								// remainder is shown only when time used does not exceed the
								// total.
								int totalTime = object.getInt("time") * 60;
								int usedTime = object.getInt("timeUsed");
								int status = object.getInt("status");
								if (totalTime >= usedTime) {
									long rmdTime = (totalTime - usedTime) * 60;
									second2date(rmdTime);
									tv_time.setText(second2date(rmdTime));
								}
								// Status 2 is the only value treated as running, and it shows page
								// 1 with a red Cancel button. Any other status shows the setting
								// page with Start.
								if (status == 2) {
									isStart = true;
									customPager.setCurrentItem(1);
									btn_action.setText(R.string.Cancel);
									btn_action.setTextColor(getResources().getColor(R.color.text_color_red));
								}else{
									isStart = false;
									customPager.setCurrentItem(0);
									btn_action.setText(R.string.start);
									btn_action.setTextColor(getResources().getColor(R.color.text_color_light));	
								}
								// Period 1 is used when no hour has been chosen yet, because wheel
								// values start at 1.
								if (currentTime == 0) currentTime = 1;
								// Fetches the ranges only when this period has none cached,
								// otherwise it builds the wheels from the cache.
								if (TextUtils.isEmpty(SpHelper.init(LimitPowerActivity.this).getStringValue(Content.currDevice.getApplianceId()+ "_" + currentTime, ""))) {
									queryLimitRange();
								}else{
									setPowerRange();
								}
							}else{
								// These three codes send the user to sign-in and close this
								// screen. The toast below is still shown for any nonzero code.
								if (jsonObject.getInt("errCode") == 3106 || jsonObject.getInt("errCode") == 3205 || jsonObject.getInt("errCode") == 4103) {
									LoginActivity.toSignInActivity(LimitPowerActivity.this);
									LimitPowerActivity.this.finish();
								}
								ToastUtil.show(LimitPowerActivity.this,StringUtils.errorCodeToString(jsonObject.getInt("errCode")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
		);
	}

	/**
	 * Formats a duration in seconds as its hours and minutes, "HH:mm": 5400 gives "01:30".
	 */
	public static String second2date(long s)
	{
		return String.format("%02d:%02d", s / 3600, s / 60 % 60);
	}

	// 能耗区间查询
	public void queryLimitRange() {
		if(Content.currDevice == null){return;}
		showLimitLoadDialog();
		BusinessApi.getInstance().energyLimitQueryRange(Content.currDevice.getApplianceId(),
				(s -> {
					dismissLoadDialog();
					L.i("li_y", "queryLimitRange()  json = " + s);
					if (!TextUtils.isEmpty(s) && s.contains("errMsg")){
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (!TextUtils.isEmpty(jsonObject.getString("errCode")) && "0".equals(jsonObject.getString("errCode"))) {
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								// Each entry is cached as "max,min", for example period 3 with
								// maxPower "5.0" and minPower "1.0" gives key "<id>_3" =
								// "5.0,1.0". setPowerRange later reads these strings back by
								// splitting on the comma.
								for (int i = 0; i < jsonArray.length(); i ++) {
									JSONObject object = jsonArray.getJSONObject(i);
									int period = object.getInt("period");
									String maxPower = object.getString("maxPower");
									String minPower = object.getString("minPower");
									L.i("li_y", "period = " + period + "maxPower= " + maxPower + " minPower=" + minPower);
									String power = maxPower + "," + minPower;
									SpHelper.init(LimitPowerActivity.this).setStringValue(Content.currDevice.getApplianceId()+ "_" + period,power);
								}
								// Rebuilds the wheels only after every period has been written.
								setPowerRange();
							}else{
								if (jsonObject.getInt("errCode") == 3106 || jsonObject.getInt("errCode") == 3205 || jsonObject.getInt("errCode") == 4103) {
									LoginActivity.toSignInActivity(LimitPowerActivity.this);
									LimitPowerActivity.this.finish();
								}
								ToastUtil.show(LimitPowerActivity.this,StringUtils.errorCodeToString(jsonObject.getInt("errCode")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
		);
	}
	
	// 能耗限制开启
	private void start() {
		// In virtual mode onClick toggles the page itself, so this request is never sent.
		if(Content.isVirtual){return;}
		if(Content.currDevice == null){return;}
		// currentLimit holds the power wheel's item index here, not a value: its displayed text is
		// read and parsed into the real limit. If the text is missing or fails to parse, 0 is
		// sent.
		CharSequence currentLimitStr = floatAdapter.getItemText((int)currentLimit);
		currentLimit = 0;
		if (currentLimitStr != null) {
			try {
				String limitStr = currentLimitStr.toString();
				// 有可能小数点符号为  ","的，强制转换成下"."的
				if(limitStr.contains(",")){
	                limitStr = limitStr.replace(",", ".");
	            }
				currentLimit = Float.parseFloat(limitStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (currentTime == 0) currentTime = 1;
		showLoadDialog();
		BusinessApi.getInstance().energyLimitOpen(Content.currDevice.getApplianceId(),currentLimit, currentTime,
				(s -> {
					dismissLoadDialog();
					L.i("li_y", "energyLimitOpen()  json == " + s);
					if (!TextUtils.isEmpty(s) && s.contains("errMsg")){
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (!TextUtils.isEmpty(jsonObject.getString("errCode")) && "0".equals(jsonObject.getString("errCode"))) {
								isStart = true;
								customPager.setCurrentItem(1);
								btn_action.setText(R.string.Cancel);
								btn_action.setTextColor(getResources().getColor(R.color.text_color_red));
							}else{
								ToastUtil.show(LimitPowerActivity.this,StringUtils.errorCodeToString(jsonObject.getInt("errCode")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Re-queries whatever the result was, so the page and button follow the server
					// even after a failed request.
					if (!Content.isVirtual) {
						query();
					}
				})
		);
	}
	
	// 能耗限制关闭
	private void close() {
		if(Content.isVirtual){return;}
		// Same flow as start(), but on success it returns to page 0 with the Start label.
		if(Content.currDevice == null){return;}
		showLoadDialog();
		BusinessApi.getInstance().energyLimitClose(Content.currDevice.getApplianceId(),
				(s -> {
					dismissLoadDialog();
					L.i("li_y", "energyLimitClose()  json = " + s);
					if (!TextUtils.isEmpty(s) && s.contains("errMsg")){
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (!TextUtils.isEmpty(jsonObject.getString("errCode")) && "0".equals(jsonObject.getString("errCode"))) {
								isStart = false;
								customPager.setCurrentItem(0);
								btn_action.setText(R.string.start);
								btn_action.setTextColor(getResources().getColor(R.color.text_color_light));
							}else{
								ToastUtil.show(LimitPowerActivity.this,StringUtils.errorCodeToString(jsonObject.getInt("errCode")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (!Content.isVirtual) {
						query();
					}
				})
		);

	}
	
	private void initView() {
		customPager = findViewById(R.id.customPager);
		btn_action = (Button) findViewById(R.id.btn_action);
		layout_top_left = (View) findViewById(R.id.layout_top_left);
		initPagerViews();
	}

	private void initData() {
		customPager.setAdapter(new ViewPagerAdapter(pagerViews));
	}

	private void setListener() {
		layout_top_left.setOnClickListener(this);
		btn_action.setOnClickListener(this);
	}

	private void initPagerViews() {
		if(Content.currDevice == null){return;}
		pagerViews = new ArrayList<>();
		// Page order matters: setCurrentItem(0) is the setting page and setCurrentItem(1) is the
		// status page.
		viewLimit = View.inflate(this, R.layout.layout_limit_power, null);
		viewTimer = View.inflate(this, R.layout.layout_power_timer, null);
		pagerViews.add(viewLimit);
		pagerViews.add(viewTimer);
		wv_hour = (WheelView) viewLimit.findViewById(R.id.wv_hour);
		wv_power = (WheelView) viewLimit.findViewById(R.id.wv_power);
		tv_time = (TextView) viewTimer.findViewById(R.id.tv_time);
		tv_limit = (TextView) viewTimer.findViewById(R.id.tv_limit);
	
		// Virtual mode uses whole-number wheels (1..24 hours, 1..20 power), and each listener adds
		// 1 to turn the 0-based index into the shown value.
		if(Content.isVirtual){
			wv_hour.setViewAdapter(new NumericWheelAdapter(this, 1, 24, "%02d"));
			wv_hour.setCyclic(true);
			wv_power.setViewAdapter(new NumericWheelAdapter(this, 1, 20, "%02d"));
			wv_power.setCyclic(true);
			currentLimit = wv_power.getCurrentItem();
			currentTime = wv_hour.getCurrentItem();
			wv_hour.addChangingListener((wheel, oldValue, newValue) -> currentTime = newValue + 1);
			wv_power.addChangingListener((wheel, oldValue, newValue) -> currentLimit = newValue + 1);
		}else {
			// 根据时间段截取能耗
			String rangeStr = SpHelper.init(this).getStringValue(Content.currDevice.getApplianceId() + "_" + currentTime, "0,0");
			String[] ss = rangeStr.split(",");
			String maxStr = ss[0];
			String minStr = ss[1];
			float max = Float.parseFloat(!TextUtils.isEmpty(maxStr)?maxStr:"0");
			float min = Float.parseFloat(!TextUtils.isEmpty(minStr)?minStr:"0");
			wv_hour.setViewAdapter(new NumericWheelAdapter(this, 1, 24, "%02d"));
			wv_hour.setCyclic(true);
			floatAdapter = new FloatNumericWheelAdapter(this, min, max, "%.1f");
			wv_power.setViewAdapter(floatAdapter);
			wv_power.setCyclic(true);
		}
	}
	/**
	 * Replaced whenever the period changes; start() reads the limit text from whichever adapter is
	 * current.
	 */
	FloatNumericWheelAdapter floatAdapter;
	/**
	 * Loads the stored power range of the current period and sets up the hour and power wheels.
	 */
	public void setPowerRange() {
		if(Content.currDevice == null){return;}
		// Period 1 is the lowest wheel value, so 0 is never used as a cache key from here on.
		if (currentTime == 0) {
			currentTime = 1;
		}
		String rangeStr = SpHelper.init(this).getStringValue(Content.currDevice.getApplianceId() + "_" + currentTime, "0,0");
		
    	// With the "0,0" default both parts are "0", so a period with no cached range gives a
    	// single-value 0.0 wheel.
    	String[] ss = rangeStr.split(",");
    	String maxStr = ss[0];
    	String minStr = ss[1];
		float max = Float.parseFloat(!TextUtils.isEmpty(maxStr)?maxStr:"0");
		float min = Float.parseFloat(!TextUtils.isEmpty(minStr)?minStr:"0");

		wv_hour.setViewAdapter(new NumericWheelAdapter(this, 1, 24, "%02d"));
		wv_hour.setCyclic(true);
		floatAdapter = new FloatNumericWheelAdapter(this, min, max, "%.1f");
		wv_power.setViewAdapter(floatAdapter);
		wv_power.setCyclic(true);
		// Wheel index 0 is period 1, so the index is shifted by one. currentLimit keeps the raw
		// index that start() resolves to text.
		currentTime = wv_hour.getCurrentItem() + 1;
		currentLimit = wv_power.getCurrentItem();
		floatAdapter.setItemValue(currentTime);
		// Changing the hour swaps in a new adapter built from the new period's cached range, so
		// the power choices always match the chosen hour.
		wv_hour.addChangingListener((wheel, oldValue, newValue) -> {
				currentTime = newValue + 1;
				String newRangeStr = SpHelper.init(LimitPowerActivity.this).getStringValue(Content.currDevice.getApplianceId()+"_"+ currentTime, "0,0");
				String[] newSs = newRangeStr.split(",");
		    	String newMaxStr = newSs[0];
		    	String newMinStr = newSs[1];
				float newMax = Float.parseFloat(!TextUtils.isEmpty(newMaxStr)?newMaxStr:"0");
				float newMin = Float.parseFloat(!TextUtils.isEmpty(newMinStr)?newMinStr:"0");
				floatAdapter = new FloatNumericWheelAdapter(LimitPowerActivity.this, newMin, newMax, "%.1f");
				floatAdapter.setItemValue(currentTime);
				wv_power.setViewAdapter(floatAdapter);
				wv_power.setCyclic(true);
		});
		// Unlike virtual mode there is no +1, because start() needs the index into floatAdapter.
		wv_power.addChangingListener((wheel, oldValue, newValue) -> currentLimit = newValue);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.btn_action:
            // Virtual mode only flips isStart and the page, with no request and no power check.
            if (Content.isVirtual) {
				isStart = !isStart;
				if (isStart) {
					customPager.setCurrentItem(1);
					btn_action.setText(R.string.Cancel);
					btn_action.setTextColor(getResources().getColor(R.color.text_color_red));		
				}else{
					customPager.setCurrentItem(0);
					btn_action.setText(R.string.start);
					btn_action.setTextColor(getResources().getColor(R.color.text_color_light));
				}
            } else {
				// Blocked only when a status is known and reports power 0. With no status the
				// request is still sent.
				if(Content.currstatus!=null && Content.currstatus.powerStatus == 0){
					ToastUtil.show(LimitPowerActivity.this,getString(R.string.device_is_off));
					return;
				}
				// isStart is kept in step with the server by query(), start() and close(), so it
				// decides whether the button opens or closes the limit.
				if (!isStart) {
					start();
				}else{
					close();
				}
            }
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// Falls back to 0 when the result carries no "endCode" extra.
			endCode = data.getIntExtra("endCode", 0);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen, and repeated key events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
