/*
 * Shows and controls one dehumidifier: it fetches the device's status, draws the power state,
 * modes, humidity target, fan speed and feature toggles from it, and sends user changes back.
 * Status arrives through onCmdComplete, which parses the reply into mDeviceStatus and calls
 * refresh() to redraw everything from that one object. A query goes out on resume and then every
 * 10 seconds until pause. Taps and the humidity ring edit fields of mDeviceStatus in place, and
 * sendRequest() copies the whole status into the reused mRequest command, so the screen changes
 * only when the device's reply is parsed. The ambience light uses a separate B0 command whose
 * reply reaches handleMsg through the base handler, and the capability flags in mFunctions decide
 * which buttons, modes and menu pages exist.
 */
package com.branoro.aircondition.obm.newversion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseFragmentActivity;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.MoreDHActivity;
import com.branoro.aircondition.obm.component.web.WebActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.DmWaterFullDialog;
import com.branoro.aircondition.obm.dialog.WindSettingDialog;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.luckydraw.LuckyDrawActivityHelper;
import com.branoro.aircondition.obm.luckydraw.event.InsuranceActivityRefreshEvent;
import com.branoro.aircondition.obm.luckydraw.insurance.InsuranceActivityHelper;
import com.branoro.aircondition.obm.model.MenuBean;
import com.branoro.aircondition.obm.newversion.adapter.BaseFragmentAdapter;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.fragment.DehuMenuFragment;
import com.branoro.aircondition.obm.newversion.view.CircularSeekBarNew;
import com.branoro.aircondition.obm.tools.RefreshFunctionDialog;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.view.dehumidifiercircularseekbar.CircularSeekBar;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.dehumidificator.IDataBodyDeHumiStatus;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.jml.ParticleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 除湿机 新版本
 */

public class DehumidifierActivity extends JBaseFragmentActivity implements DialogInterface.OnDismissListener {
	private RelativeLayout mStatusOpen, mStatusClose;
	private CircularSeekBar mSeekBar;
	/**
	 * Lowest humidity target in percent. The ring's step 0 maps to 35, so every conversion between
	 * ring progress and percent adds or subtracts this same 35.
	 */
	private static final int DEFAULT_VALUE = 35;
	/**
	 * Last indoor humidity shown. refresh() compares it with each new status to set
	 * isInDoorTempChange before overwriting it.
	 */
	private int mIndoorValue = DEFAULT_VALUE;
	private TextView mIndoorTxt, mWindSpeed, mWaterFull, mWaterRemind;
	private ImageView mIgCenterOpen, mIgHumValueAdd, mIgHumValueDle, mIvPure, mIvNegativeIons, mIvDisplay, mIvWind, mIvUpDownWind, mIvLight;
	private TextView mTvPure, mTvNegativeIons, mTvDisplay, mTvWind, mTvLight, mTvUpdownWind;
	private View mModeSmart, mModeECO, mModeCont, mModeDry, mModePure, mModeAntiMould, mModeWind;
	/**
	 * One 0xA1 command object is built in loadData and reused for every write; sendRequest()
	 * reloads it with the current status before each send.
	 */
	private DataBodyDeHumiRequest mRequest;
	private Device mDevice;
	/**
	 * Humidity target chosen on the ring, after snapping to a multiple of 5 and clamping to
	 * 35..85.
	 */
	private int mSetValue;
	private CircularSeekBarNew circularSeekBarNew;
	private ViewPager mViewPager;
	private BaseFragmentAdapter mFragmentAdapter;
	private List<MenuBean> mMenuBeans;
	/**
	 * Menu pages for the ViewPager, built by updateButtons(). It stays null when mFunctions is
	 * missing, and initViewPager and updateDot both allow for that.
	 */
	private Fragment[] mFragments;

	private RelativeLayout mRltPure, mRltWind, mRltDisplay, mRltNegativeIons, mRltUpDownWind, mRltLight;
	/**
	 * Created with the activity on the main thread, so the periodic status queries run there.
	 * stopRefresh clears every callback on it.
	 */
	private Handler mTimerHandler = new Handler();

	/**
	 * Whether beeps are wanted, read per logged-in user in loadData and checked again by
	 * initBeepSound and playBeep.
	 */
	private boolean isPlayBeep;
	private MediaPlayer mMediaPlayer;

	/**
	 * Capability flags passed in by the caller. They decide which modes, menu entries and
	 * fan-speed cycle are offered.
	 */
	private DeHumiFunctions mFunctions;
	/**
	 * Limits the filter-cleaning reminder to one showing per instance of this screen.
	 */
	private boolean isFirstShow = true;
	boolean isFirst = true;
	private ParticleView mParticleView;
	private WindSettingDialog mSettingDialog;
	private ViewGroup mParticleGroup;
	private View mBg;

	/**
	 * Message code that carries a B0/B1 reply from the network callback to handleMsg on the
	 * handler's thread.
	 */
	private static final int DEVICE_RESULT_B0 = 4;
	// 除湿机
	private DeHumidification mDeviceStatus;

	private TextView mSeekBarResult;
	/**
	 * Set when a new status carries a different indoor humidity, and cleared by refresh() again
	 * whenever the unit is on.
	 */
	boolean isInDoorTempChange = false;

	private MenuBean Bean;
	private View mInsuranceLayout; //保险活动入口布局
	private View mInsuranceHide; //关闭保险入口
	private View mInsuranceEnter; //进入保险入口
	private View mNormalDehumInfoLayout;
	private View mErrorDehumInfoLayout;
	/**
	 * Light state as last read from the B1 status in handleMsg. A light tap sends the opposite of
	 * this value.
	 */
	private boolean isLightOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before anything else, because loadData() → initMenuData() already
		// looks up views with findViewById.
		setContentView(R.layout.activity_dehum_new);
		initTopLeft(true, R.drawable.icon_back);
		super.onCreate(savedInstanceState);
		// loadData must run before initView: it reads mFunctions and builds mFragments, which
		// initView uses to set up the mode buttons and the ViewPager.
		loadData();
		initBar();
		initView();
		// Registration lets onReceiveEvent get insurance refresh events. It is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//立即刷新状态
		sendRequest(null);
		// Polling starts only after the immediate query above. Each run schedules the next, 10
		// seconds later.
		startRefresh();
		LuckyDrawActivityHelper.fetchActivityList();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending poll so no queries are sent while the screen is in the background.
		// onResume restarts it.
		stopRefresh();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared flag that stops a second water-tank dialog, so the dialog can appear
		// on the next visit.
		App.isShowWaterFullDialog = false;
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void loadData() {
		super.loadData();


		// The preference file name is the logged-in user's id (default "0") plus "_tempvoice"; key
		// "0" defaults to true, so beeps are on unless turned off.
		isPlayBeep = getSharedPreferences(SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0") + "_tempvoice", MODE_PRIVATE)
				.getBoolean("0", true);
		// With no current device nothing can be sent or shown, so the user is told and the
		// activity is closed.
		if (Content.currDevice == null) {
			ToastUtil.show(this, "Device is'not connected.");
			finish();
			return;
		}
		// The index chooses an entry in the app-wide device list. An index out of range leaves
		// mDevice null, and initBar, the light commands and the insurance entry then skip their
		// work.
		int index = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
		if (index < App.getInstance().getDeviceList().size()) {
			setDevice(App.getInstance().getDeviceList().get(index));
		}

		// Capability flags may be absent. Every use below checks mFunctions for null first.
		mFunctions = (DeHumiFunctions) getIntent().getSerializableExtra("DeHumiFunctions_KEY");
		// Builds the menu entries and their fragments from mFunctions, before initView attaches
		// them to the ViewPager.
		initMenuData();

		// The write command is built once here and filled again on each sendRequest().
		mRequest = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest((byte) 0xA1);

	}

	@Override
	public void initBar() {
		super.initBar();
		// The title bar icons and their click handlers are set only when a device was resolved
		// from the intent.
		if (getDevice() != null) {
			initTopLeft(true, R.drawable.icon_back);
			initTitle(Content.currDevice != null ? Content.currDevice.getName() : "");
			findViewById(R.id.layout_top_left).setOnClickListener(this);
			((ImageView) findViewById(R.id.layout_top_right_icon)).setImageResource(R.drawable.icon_more);
			findViewById(R.id.layout_top_right_icon).setOnClickListener(this);
			((ImageView) findViewById(R.id.layout_top_right_icon2)).setImageResource(R.drawable.aircondition_ask_icon);
			findViewById(R.id.layout_top_right_icon2).setOnClickListener(this);
			((ImageView) findViewById(R.id.layout_top_left_icon2)).setImageResource(R.drawable.aircondition_refresh_icon);
			findViewById(R.id.layout_top_left_icon2).setOnClickListener(this);
			findViewById(R.id.layout_top_left_txt).setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		super.initView();

		// Finds every view, wires the click listener, hides unsupported modes, prepares the pager,
		// wind dialog and humidity ring, and ends with a first refresh().
		mSeekBarResult = (TextView) findViewById(R.id.tv_seek_bar_result);
		mBg = findViewById(R.id.bg);
		mWindSpeed = (TextView) findViewById(R.id.tv_Wind_speed_value);
		mIndoorTxt = (TextView) findViewById(R.id.tv_Indoor_value);
		mWaterRemind = (TextView) findViewById(R.id.tv_water_reminder);
		mWaterFull = (TextView) findViewById(R.id.tv_water_full);
		mNormalDehumInfoLayout = findViewById(R.id.normalDehumInfoLayout);
		mErrorDehumInfoLayout = findViewById(R.id.errorDehumInfoLayout);


		mModeSmart = findViewById(R.id.mode_smart);
		mModeECO = findViewById(R.id.mode_eco);
		mModeCont = findViewById(R.id.mode_cont);
		mModeDry = findViewById(R.id.mode_dry);
		mModePure = findViewById(R.id.mode_pure);
		mModeAntiMould = findViewById(R.id.mode_anti_Mould);
		mModeWind = findViewById(R.id.mode_wind);

		mIgCenterOpen = (ImageView) findViewById(R.id.iv_power);
		mStatusOpen = (RelativeLayout) findViewById(R.id.status_open);
		mStatusClose = (RelativeLayout) findViewById(R.id.status_closed);
		circularSeekBarNew = (CircularSeekBarNew) findViewById(R.id.circularSeekBar2);
		mIgHumValueAdd = (ImageView) findViewById(R.id.img_humvalue_add);
		mIgHumValueDle = (ImageView) findViewById(R.id.img_humvalue_delete);
		mIvPure = (ImageView) findViewById(R.id.iv_pure);
		mIvNegativeIons = (ImageView) findViewById(R.id.iv_negative_ions);
		mIvDisplay = (ImageView) findViewById(R.id.iv_display);
		mIvWind = (ImageView) findViewById(R.id.iv_wind);
		mTvPure = (TextView) findViewById(R.id.tv_pure);
		mTvNegativeIons = (TextView) findViewById(R.id.tv_negative_ions);
		mTvDisplay = (TextView) findViewById(R.id.tv_display);
		mTvWind = (TextView) findViewById(R.id.tv_wind);

		mIvLight = (ImageView) findViewById(R.id.iv_light);
		mTvLight = (TextView) findViewById(R.id.tv_light);
		mIvUpDownWind = (ImageView) findViewById(R.id.iv_updownwind);
		mTvUpdownWind = (TextView) findViewById(R.id.tv_updownwind);


		mIgCenterOpen.setOnClickListener(this);
		mIgHumValueAdd.setOnClickListener(this);
		mIgHumValueDle.setOnClickListener(this);
		mModeSmart.setOnClickListener(this);
		mModeECO.setOnClickListener(this);
		mModeCont.setOnClickListener(this);
		mModeDry.setOnClickListener(this);
		mModePure.setOnClickListener(this);
		mModeAntiMould.setOnClickListener(this);
		mModeWind.setOnClickListener(this);
		mIvPure.setOnClickListener(this);
		mIvNegativeIons.setOnClickListener(this);
		mIvDisplay.setOnClickListener(this);
		mIvWind.setOnClickListener(this);
		mIvLight.setOnClickListener(this);
		mIvUpDownWind.setOnClickListener(this);

		// Each optional mode is shown with its label and "off" icon only if its capability flag is
		// set; continuous mode is always labelled. With mFunctions null every mode keeps the
		// layout's default look.
		if (mFunctions != null) {
			if (mFunctions.AutoDehumi) {
				((TextView) mModeSmart.findViewById(R.id.txt)).setText(R.string.dm_smart);
				((ImageView) mModeSmart.findViewById(R.id.img)).setImageResource(R.drawable.icon_dehum_smart_new_off);
			} else {
				mModeSmart.setVisibility(View.GONE);
			}
			if (mFunctions.ECO) {
				((TextView) mModeECO.findViewById(R.id.txt)).setText(R.string.eco);
				((ImageView) mModeECO.findViewById(R.id.img)).setImageResource(R.drawable.icon_dehum_eco_off);
			} else {
				mModeECO.setVisibility(View.GONE);
			}
			if (mFunctions.DryClothes) {
				((TextView) mModeDry.findViewById(R.id.txt)).setText(R.string.dm_dryclothes);
				((ImageView) mModeDry.findViewById(R.id.img)).setImageResource(R.drawable.icon_dehum_dry_new_off);
			} else {
				mModeDry.setVisibility(View.GONE);
			}
			((TextView) mModeCont.findViewById(R.id.txt)).setText(R.string.dm_cont);
			((ImageView) mModeCont.findViewById(R.id.img)).setImageResource(R.drawable.icon_dehum_cont_new_off);

			if (mFunctions.Pure) {
				((TextView) mModePure.findViewById(R.id.txt)).setText(R.string.dm_pure);
				((ImageView) mModePure.findViewById(R.id.img)).setImageResource(R.drawable.icon_dehum_pure_new_off);
			} else {
				mModePure.setVisibility(View.GONE);
			}
			if (mFunctions.MouldProof) {
				((TextView) mModeAntiMould.findViewById(R.id.txt)).setText(R.string.dm_mouldproof);
				((ImageView) mModeAntiMould.findViewById(R.id.img)).setImageResource(R.drawable.icon_dehum_anti_new_off);
			} else {
				mModeAntiMould.setVisibility(View.GONE);
			}
			if (mFunctions.BlowingIn) {
				((TextView) mModeWind.findViewById(R.id.txt)).setText(R.string.dm_blowingin);
				((ImageView) mModeWind.findViewById(R.id.img)).setImageResource(R.drawable.icon_dehum_blowing_off);
			} else {
				mModeWind.setVisibility(View.GONE);
			}
		}

		// Uses mFragments, which loadData built earlier.
		initViewPager();
		initWindSettingDialog();

		//湿度设定滑环
		circularSeekBarNew.setChangeListener(new CircularSeekBarNew.OnProgressChangeListener() {
			@Override
			public void onProgressChange(int minValue, int seekBarMaxValue, int progress) {
				// Live label while dragging: progress plus 35, rounded to the nearest multiple of
				// 5. Example: progress 12 → 47, 47/5 = 9, remainder 2 is not above 2, so 45;
				// progress 13 → 48, remainder 3, so 50.
				int value = progress + 35;
				int mod = value / 5;
				if (value % 5 > 2)
					mod += 1;
				value = mod * 5;
				mSeekBarResult.setText(String.valueOf(value));
			}

			@Override
			public void onProgressChangeEnd(int minValue, int seekBarMaxValue, final int progress) {

				// A drag only takes effect while the unit is powered on. Otherwise the ring moves
				// but nothing is sent, and the next refresh() resets it.
				if (getDeviceStatus() != null && getDeviceStatus().powerMode == 1) {
					mSetValue = progress + 35;
					// Snaps by the last digit: 0–2 rounds down to x0, 3–6 goes to x5, 7–9 rounds
					// up to the next ten. Example: progress 6 → 41 → 40; progress 8 → 43 → 45;
					// progress 12 → 47 → 50; progress 10 → 45 stays 45.
					if (mSetValue % 10 != 0 && mSetValue % 10 != 5) {
						if (mSetValue % 10 < 3) {
							mSetValue = mSetValue - mSetValue % 10;
						} else if (mSetValue % 10 < 7) {
							mSetValue = mSetValue - mSetValue % 10;
							mSetValue = mSetValue + 5;
						} else {
							mSetValue = mSetValue - mSetValue % 10;
							mSetValue = mSetValue + 10;
						}
					}

					// Keeps the target in the 35..85 range the device accepts. Example: 90 becomes
					// 85 and 30 becomes 35.
					if (mSetValue > 100) {
						mSetValue = mSetValue - 100;
					}
					if (mSetValue < 35) {
						mSetValue = 35;
					} else if (mSetValue > 85) {
						mSetValue = 85;
					}
					mSeekBarResult.setText("" + mSetValue);
					if (getDeviceStatus() != null) {
						// The humidity sent is the clamped mSetValue shown in the label. The next
						// refresh() replaces the label with humidity_set from the device.
						int value = progress + 35;
						int mod = value / 5;
						if (value % 5 > 2)
							mod += 1;
						value = mod * 5;
						// Setting a humidity target also forces the set-humidity mode, like the
						// +/- buttons do, before the whole status is sent.
						getDeviceStatus().humidity_set = (mSetValue);
						Log.d("lq", "fama: " + value);
						getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
						sendRequest();
					}
				}
			}

			@Override
			public boolean onStartTouch() {
				return true;
			}
		});

		// The insurance entry needs the device's appliance id. refresh() runs last so the first
		// draw uses whatever status already exists.
		initInsuranceEnterLayout();
		refresh();
	}

	/**
	 * 初始化保险活动入口布局
	 */
	private void initInsuranceEnterLayout() {
		// Any exception here, including one from a null device or appliance info, is printed and
		// dropped, so the screen still opens.
		try {
			mInsuranceLayout = findViewById(R.id.insuranceLayout);
			mInsuranceHide = findViewById(R.id.insuranceHide);
			mInsuranceEnter = findViewById(R.id.insuranceEnter);

			// The helper decides per appliance id whether the entry is shown at all.
			if (!InsuranceActivityHelper.isNeedShowInsuranceEnter(getDevice().getApplianceInfo().getApplianceId())) {
				mInsuranceLayout.setVisibility(View.GONE);
			} else {
				mInsuranceLayout.setVisibility(View.VISIBLE);
				// 第一次进入这个界面，自动弹出对话框
				boolean isFirst = (Boolean) SharedPreferencesTool.getObj(this, "IS_SHOW_INSURANCE_LAYOUT" + getDevice().getDeviceId(), true);
				// The tip dialog opens by itself only on the first visit per device id. The stored
				// flag is then set to false so later visits show just the entry.
				if (isFirst) {
					showInsuranceTipDialog();
					SharedPreferencesTool.putObj(this, "IS_SHOW_INSURANCE_LAYOUT" + getDevice().getDeviceId(), false);
				}
			}

			// Closing the entry hides it now and reports the close to the helper, keyed by
			// appliance id.
			mInsuranceHide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInsuranceLayout.setVisibility(View.GONE);
					InsuranceActivityHelper.hadHadCloseEnter(getDevice().getApplianceInfo().getApplianceId());
				}
			});

			mInsuranceEnter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInsuranceTipDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提示对话框
	 */
	private void showInsuranceTipDialog() {
		// Two-button prompt: "yes" opens the insurance page and "no" only dismisses.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getString(R.string.insurance_enter_tip));
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoInsuranceActivity();
			}
		});
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 进入保险活动页面
	 */
	private void gotoInsuranceActivity() {
		Intent intent = new Intent(DehumidifierActivity.this, WebActivity.class);
		// Opens the web page in a new task with the URL the helper gives for this appliance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("KEY_URL", InsuranceActivityHelper.getActivityUrl(getDevice().getApplianceInfo().getApplianceId()));
		startActivity(intent);
	}

	@Override
	public void refresh() {
		super.refresh();
		// Nothing is drawn until a status has been parsed and the views exist. Before the first
		// reply the layout defaults stay.
		if (getDeviceStatus() != null && circularSeekBarNew != null) {
			Log.d("isture", "1: " + getDeviceStatus().toString() + "\n**************mFunctions : " + mFunctions);

			// Records that the indoor humidity changed before updating the cached value.
			if (mIndoorValue != getDeviceStatus().humidity) {
				isInDoorTempChange = true;
				mIndoorValue = getDeviceStatus().humidity;
			}

			// Every menu page gets the new status so its toggles follow the device.
			if (mFragments != null && mFragments.length > 0) {
				for (Fragment f : mFragments) {
					((DehuMenuFragment) f).update(getDeviceStatus());
				}
			}
			if (mIndoorTxt != null) {
				mIndoorTxt.setText(mIndoorValue + "%");
			}

			// A valid status means the normal info panel and the ring are shown, and the error
			// panel is hidden.
			mSeekBarResult.setVisibility(View.VISIBLE);
			mErrorDehumInfoLayout.setVisibility(View.GONE);
			mNormalDehumInfoLayout.setVisibility(View.VISIBLE);
			circularSeekBarNew.setVisibility(View.VISIBLE);
			// In ECO mode the fan-speed label is hidden, matching the rule that blocks fan changes
			// in that mode.
			if (getDeviceStatus() != null && getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_ECO) {
				mWindSpeed.setVisibility(View.GONE);
			} else {
				mWindSpeed.setVisibility(View.VISIBLE);
			}
			// MotorType 8 uses the values 100/80/60/1. Any other value is labelled low. Other
			// motors label WIND_SPEED_HIGH as high, WIND_SPEED_LOW as low and everything else as
			// mid.
			if (mFunctions != null && mFunctions.MotorType == 8) {
				if (getDeviceStatus().windSpeed == 100) {
					mWindSpeed.setText(R.string.dm_di_fan_high);
				} else if (getDeviceStatus().windSpeed == 80) {
					mWindSpeed.setText(R.string.dm_di_fan_mid);
				} else if (getDeviceStatus().windSpeed == 60) {
					mWindSpeed.setText(R.string.dm_di_fan_low);
				} else if (getDeviceStatus().windSpeed == 1) {
					mWindSpeed.setText(R.string.dm_di_fan_mute);
				} else {
					mWindSpeed.setText(R.string.dm_di_fan_low);
				}
			} else {
				if (getDeviceStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH) {
					mWindSpeed.setText(R.string.dm_fan_high);
				} else if (getDeviceStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_LOW) {
					mWindSpeed.setText(R.string.dm_fan_low);
				} else {
					mWindSpeed.setText(R.string.dm_fan_mid);
				}


			}
			// The filter reminder needs both the capability flag and the device's filterShow
			// request, and it is suppressed again within the time window below.
			if (mFunctions != null && mFunctions.filterScreen) {
				if (getDeviceStatus().filterShow) {
					// 距上次清洗滤网超过24小时则提醒
					long currentTime = System.currentTimeMillis();
					// The last reset time defaults to 0, so a device never reset counts as
					// overdue.
					long cleanTime = (long) SharedPreferencesTool.getObj(this, "CLEAN_FILTER_TIME", 0L);
					long spaceTime = currentTime - cleanTime;

					// Integer hours must exceed 24, so at least 25 full hours must pass. Example:
					// 24.9 hours gives 24 → no reminder; 25 hours gives 25 → reminder.
					if (spaceTime / (1000 * 60 * 60) > 24) {
						showNestCheckReminder();
					}
				}
			}
			// Powered on: active mode icons and feature states come from the status and labels are
			// drawn black. Powered off: everything is greyed and every feature icon is forced off.
			if (getDeviceStatus().powerMode == 1) {
				isInDoorTempChange = false;
				mBg.setBackgroundResource(R.drawable.img_bg_dehum);
				if (getDeviceStatus() != null) {
					((ImageView) mModeSmart.findViewById(R.id.img)).setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_SMART ? R.drawable.icon_dehum_smart_new_on : R.drawable.icon_dehum_smart_new_off);
					((ImageView) mModeECO.findViewById(R.id.img)).setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_ECO ? R.drawable.icon_dehum_eco_on : R.drawable.icon_dehum_eco_off);
					((ImageView) mModeCont.findViewById(R.id.img)).setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_CONT ? R.drawable.icon_dehum_cont_new_on : R.drawable.icon_dehum_cont_new_off);
					((ImageView) mModeDry.findViewById(R.id.img)).setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES ? R.drawable.icon_dehum_dry_new_on : R.drawable.icon_dehum_dry_new_off);
					((ImageView) mModePure.findViewById(R.id.img)).setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_PURE ? R.drawable.icon_dehum_pure_new_on : R.drawable.icon_dehum_pure_new_off);
					((ImageView) mModeAntiMould.findViewById(R.id.img)).setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF ? R.drawable.icon_dehum_anti_new_on : R.drawable.icon_dehum_anti_new_off);
					((ImageView) mModeWind.findViewById(R.id.img)).setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_BLOWINGIN ? R.drawable.icon_dehum_blowing_on : R.drawable.icon_dehum_blowing_off);
					Log.d("getDeviceStatus", "upanddownSwing: " + getDeviceStatus().upAndDownSwing);
					mIvPure.setImageResource(getDeviceStatus().pureSwitch == 1 ? R.drawable.icon_dehum_pure_feature_open : R.drawable.icon_dehum_pure_feature_close);
					mIvNegativeIons.setImageResource(getDeviceStatus().ionSetSwitch == 1 ? R.drawable.icon_dehum_ion_open : R.drawable.icon_dehum_ion_close);
					mIvDisplay.setImageResource(getDeviceStatus().pumbMode == 1 ? R.drawable.icon_dehum_pumb_open : R.drawable.icon_dehum_pumb_close);
					mIvUpDownWind.setImageResource(getDeviceStatus().upAndDownSwing == 1 ? R.drawable.icon_dehum_updownwind_open : R.drawable.icon_dehum_updownwind_close);

					// Each refresh of a light-capable unit asks for the light state with a B0
					// command 100 ms later. Its reply reaches handleMsg, which updates the light
					// icon and isLightOpen.
					if (mFunctions != null && mFunctions.AtmosphereLight) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								sendB0commend(0x5B, (byte) 0, null, (byte) 0, (byte) 0x11);
							}
						}, 100);
					}

					// All mode labels are dimmed first, then only the active mode's label is set
					// back to white.
					setModeTextColor();
					if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_SMART) {
						((TextView) mModeSmart.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white));
					} else if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_ECO) {
						((TextView) mModeECO.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white));
					} else if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_CONT) {
						((TextView) mModeCont.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white));
					} else if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
						((TextView) mModeDry.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white));
					} else if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_PURE) {
						((TextView) mModePure.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white));
					} else if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF) {
						((TextView) mModeAntiMould.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white));
					} else if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_BLOWINGIN) {
						((TextView) mModeWind.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white));
					}
					Log.d("booble", ": " + getDeviceStatus().toString());
				}

				// Power button, open/closed panels and feature label colours for the powered-on
				// state.
				mIgCenterOpen.setImageResource(R.drawable.ac_power_btn);
				mStatusOpen.setVisibility(View.VISIBLE);
				mStatusClose.setVisibility(View.GONE);
				mTvPure.setTextColor(getResources().getColor(R.color.black));
				mTvNegativeIons.setTextColor(getResources().getColor(R.color.black));
				mTvDisplay.setTextColor(getResources().getColor(R.color.black));
				mTvWind.setTextColor(getResources().getColor(R.color.black));
				mTvLight.setTextColor(getResources().getColor(R.color.black));
				mTvUpdownWind.setTextColor(getResources().getColor(R.color.black));
				mIvWind.setImageResource(R.drawable.icon_dehum_fan);


				mStatusClose.setVisibility(View.GONE);
				mStatusOpen.setVisibility(View.VISIBLE);
				// The ring label shows the device's stored target, which replaces any value picked
				// locally.
				mSeekBarResult.setText("" + getDeviceStatus().humidity_set);
				Log.d("humset", "---:" + getDeviceStatus().humidity_set);
			} else {
				// Off state: the light icon is forced off here as well, though the B0 reply in
				// handleMsg can redraw it.
				mStatusOpen.setVisibility(View.GONE);
				mStatusClose.setVisibility(View.VISIBLE);
				mIgCenterOpen.setImageResource(R.drawable.icon_dehum_close);

				mTvPure.setTextColor(getResources().getColor(R.color.text_gray));
				mTvNegativeIons.setTextColor(getResources().getColor(R.color.text_gray));
				mTvDisplay.setTextColor(getResources().getColor(R.color.text_gray));
				mTvWind.setTextColor(getResources().getColor(R.color.text_gray));
				mTvLight.setTextColor(getResources().getColor(R.color.text_gray));
				mTvUpdownWind.setTextColor(getResources().getColor(R.color.text_gray));

				mIvPure.setImageResource(R.drawable.icon_dehum_pure_feature_close);
				mIvNegativeIons.setImageResource(R.drawable.icon_dehum_ion_close);
				mIvDisplay.setImageResource(R.drawable.icon_dehum_pumb_close);
				mIvWind.setImageResource(R.drawable.icon_dehum_fan_close);
				mIvLight.setImageResource(R.drawable.icon_dehum_light_close);
				mIvUpDownWind.setImageResource(R.drawable.icon_dehum_updownwind_close);

				mBg.setBackgroundResource(R.drawable.ac_bg_close);

				mSeekBarResult.setText("" + getDeviceStatus().humidity_set);
			}

			// Puts the ring at the device's target: progress = humidity_set − 35, for example 50 →
			// step 15, the reverse of the listener's progress + 35.
			circularSeekBarNew.setCurStep(getDeviceStatus().humidity_set - 35);

			// A removed bucket takes priority over a full bucket: the pump and fan controls are
			// disabled and the feature icons and labels are shown as off. The full-bucket dialog
			// is shown only when the bucket is not removed.
			boolean isBucketRemoved = getDeviceStatus().errCode == DeHumidification.BUCKET_REMOVE;
			// With the bucket removed, the pump and fan buttons stop taking taps until a later
			// status shows it back in place.
			mIvDisplay.setEnabled(!isBucketRemoved);
			mIvWind.setEnabled(!isBucketRemoved);
			if (isBucketRemoved) {
				showExceptionDialog(DeHumidification.BUCKET_REMOVE);
				mTvNegativeIons.setTextColor(getResources().getColor(R.color.text_gray));
				mTvDisplay.setTextColor(getResources().getColor(R.color.text_gray));
				mTvWind.setTextColor(getResources().getColor(R.color.text_gray));
				mTvLight.setTextColor(getResources().getColor(R.color.text_gray));
				mTvUpdownWind.setTextColor(getResources().getColor(R.color.text_gray));

				mIvNegativeIons.setImageResource(R.drawable.icon_dehum_ion_close);
				mIvDisplay.setImageResource(R.drawable.icon_dehum_pumb_close);
				mIvWind.setImageResource(R.drawable.icon_dehum_fan_close);
				mIvLight.setImageResource(R.drawable.icon_dehum_light_close);
				mIvUpDownWind.setImageResource(R.drawable.icon_dehum_updownwind_close);
			} else if (getDeviceStatus().isBucketFull()) {
				// The same dialog path is used with the full-bucket code; showExceptionDialog
				// still shows only one dialog at a time.
				showExceptionDialog(DeHumidification.BUCKET_FULL);
			}
		}

	}

	private void showExceptionDialog(int exceptionCode) {
		// The app-wide flag allows only one water-tank dialog at a time, and nothing is shown once
		// the activity is destroyed.
		if (isDestroyed() || App.isShowWaterFullDialog) {
			return;
		}

		DmWaterFullDialog dialog = new DmWaterFullDialog(this, exceptionCode, false).builder();
		dialog.show();
		// The flag is set at once so the next refresh, 10 seconds later, does not stack another
		// dialog. Nothing in this class clears it before onDestroy, because onDismiss is empty.
		App.isShowWaterFullDialog = true;
		dialog.mDialog.setOnDismissListener(this);
		dialog.setCanceledOnTouchOutside(false);
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vp);
		// mFragments may be null when no capability flags were passed.
		mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The page indicator follows the selected page.
				updateDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Draws the indicator for the first page, or hides it when there is only one page.
		updateDot(0);
	}

	private void initMenuData() {
		// These rows are found before initView, which works because onCreate set the layout first.
		mRltPure = (RelativeLayout) findViewById(R.id.rlt_pure);
		mRltNegativeIons = (RelativeLayout) findViewById(R.id.rlt_negative_ions);
		mRltDisplay = (RelativeLayout) findViewById(R.id.rlt_display);
		mRltWind = (RelativeLayout) findViewById(R.id.rlt_wind);
		mRltUpDownWind = (RelativeLayout) findViewById(R.id.rlt_HorizontalS);
		mRltLight = (RelativeLayout) findViewById(R.id.rlt_light);

		// Entries are appended in a fixed order: fan, purify, ions, pump, up/down swing, light.
		// That is at most six, so the pages built from them always fit on one page.
		if (mMenuBeans == null) {
			mMenuBeans = new ArrayList<MenuBean>();
		}
		if (mFunctions != null) {
			printLog("mFunctions = " + mFunctions);
			// MotorType 2 hides the fan row and adds no fan entry; every other motor type gets
			// one.
			if (mFunctions.MotorType != 2) {
				mRltWind.setVisibility(View.VISIBLE);
				mMenuBeans.add(new MenuBean("风速", R.drawable.icon_dehum_fan, R.drawable.selector_dehumidifier_wind, false, R.id.iv_wind));
			} else {
				mRltWind.setVisibility(View.GONE);
			}
			if (mFunctions.hasPureFeature) {
				mRltPure.setVisibility(View.VISIBLE);
				mMenuBeans.add(new MenuBean("净化", R.drawable.icon_dehum_pure_feature_open, R.drawable.selector_dehumidifier_pure_feature, false, R.id.iv_pure));
			} else {
				mRltPure.setVisibility(View.GONE);
			}

			if (mFunctions.Anion) {
				mRltNegativeIons.setVisibility(View.VISIBLE);
				mMenuBeans.add(new MenuBean("负离子", R.drawable.icon_dehum_ion_open, R.drawable.selector_dehumidifier_negative_ions, false, R.id.iv_negative_ions));
			} else {
				mRltNegativeIons.setVisibility(View.GONE);
			}

			if (mFunctions.Pumb) {
				mRltDisplay.setVisibility(View.VISIBLE);
				mMenuBeans.add(new MenuBean("水泵", R.drawable.icon_dehum_pumb_open, R.drawable.icon_dehum_pumb_close, false, R.id.iv_display));
			} else {
				mRltDisplay.setVisibility(View.GONE);
			}
			Log.d("udwind", "udwind: " + mFunctions.UpDownWind);
			if (mFunctions.UpDownWind) {
				Log.d("udwind", "udwind: " + true);
				mRltUpDownWind.setVisibility(View.VISIBLE);
				mMenuBeans.add(new MenuBean("上下摆风", R.drawable.icon_dehum_updownwind_open, R.drawable.icon_dehum_updownwind_close, false, R.id.iv_updownwind));
			} else {
				mRltUpDownWind.setVisibility(View.GONE);
			}

			if (mFunctions.AtmosphereLight) {
				mRltLight.setVisibility(View.VISIBLE);
				mMenuBeans.add(new MenuBean("氛围灯", R.drawable.icon_dehum_light_open, R.drawable.icon_dehum_light_close, false, R.id.iv_light));
			} else {
				mRltLight.setVisibility(View.GONE);
			}

			// Fragments are built only when capability flags exist. Without them mFragments stays
			// null.
			updateButtons();
		}

	}

	/**
	 * 风速档位设置弹窗初始化
	 */
	public void initWindSettingDialog() {
		mSettingDialog = new WindSettingDialog(this);
		// This dialog opens only from the fan button for MotorType 7, after the power and mode
		// checks there, so this callback repeats none of those checks.
		mSettingDialog.setOnclickConfirm((tag, data) -> {

			// Picker tag 1 maps to WIND_SPEED_HIGH and tag 2 to 60. Any other tag falls back to
			// WIND_SPEED_LOW.
			if (tag == 1) {
				getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_HIGH;
			} else if (tag == 2) {
				getDeviceStatus().windSpeed = 60;
			} else {
				getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_LOW;
			}

			// The chosen speed is sent with the rest of the current status.
			sendRequest();
		});
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener mBeepListener = new MediaPlayer.OnCompletionListener() {
		// Rewinding after each play lets playBeep start the same clip again.
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private void initBeepSound() {
		// Loads R.raw.temp into a player on the music stream at half volume, preparing it ahead of
		// time.
		if (isPlayBeep && mMediaPlayer != null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(mBeepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.temp);
			try {
				mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mMediaPlayer.setVolume(0.5f, 0.5f);
				mMediaPlayer.prepare();
			} catch (IOException e) {
				// A load failure drops the player, and playBeep then does nothing.
				mMediaPlayer = null;
			}
		}
	}

	private void playBeep() {
		// Plays only when beeps are enabled and a player was prepared.
		if (isPlayBeep) {
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}
		}
	}

	private void updateButtons() {
		if (mMenuBeans != null) {
			printLog("mMenuBeans.size()=" + mMenuBeans.size());
			// Up to 8 entries form a single page. 9 to 16 entries form two pages, the first 8 and
			// then the rest. With 17 or more, mFragments is not assigned.
			if (mMenuBeans.size() < 9) {
				mFragments = new Fragment[1];
				ArrayList<MenuBean> beanList = new ArrayList<>(mMenuBeans);
				mFragments[0] = DehuMenuFragment.newInstance(beanList);
			} else if (mMenuBeans.size() < 17) {
				mFragments = new Fragment[2];
				ArrayList<MenuBean> firstPage = new ArrayList<>();
				ArrayList<MenuBean> secondPage = new ArrayList<>();

				for (int i = 0; i < 8; i++) {
					firstPage.add(mMenuBeans.get(i));
				}

				for (int i = 8; i < mMenuBeans.size(); i++) {
					secondPage.add(mMenuBeans.get(i));
				}

				mFragments[0] = DehuMenuFragment.newInstance(firstPage);
				mFragments[1] = DehuMenuFragment.newInstance(secondPage);
			}
		}
	}

	private void updateDot(int index) {
		// Both dots are hidden unless there are at least two pages. Otherwise the dot for the
		// current page gets the filled image.
		if (mFragments == null || mFragments.length < 2) {
			findViewById(R.id.v_dot0).setVisibility(View.GONE);
			findViewById(R.id.v_dot1).setVisibility(View.GONE);
		} else {
			findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
			findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.v_dot0)).setImageResource(index == 0 ? R.drawable.page_point : R.drawable.page_point_21);
			((ImageView) findViewById(R.id.v_dot1)).setImageResource(index == 1 ? R.drawable.page_point : R.drawable.page_point_21);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every device command follows the same shape: check the status exists, ignore taps while
		// off where required, change the status fields, then send the whole status.
		switch (v.getId()) {
			case R.id.img_humvalue_add:
				if (getDeviceStatus() != null) {
					// The target moves in steps of 5 and stays at 85 at the top. Changing humidity
					// also switches the device to MODE_A1_SET.
					int value = getDeviceStatus().humidity_set == 85 ? 85 : getDeviceStatus().humidity_set + 5;
					if (value == -1) {
						return;
					}
					Log.d("-------", "value: " + value);
					// Example: 80 → 85; at 85 the value stays 85 and is still sent.
					getDeviceStatus().humidity_set = value;
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
					sendRequest();
				}
				break;
			case R.id.img_humvalue_delete:
				if (getDeviceStatus() != null) {
					// Steps down by 5 with a floor of 35. Example: 40 → 35, and 35 stays 35.
					int value = getDeviceStatus().humidity_set == 35 ? 35 : getDeviceStatus().humidity_set - 5;
					if (value == -1) {
						return;
					}
					Log.d("-------", "value1: " + value);
					getDeviceStatus().humidity_set = value;
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
					sendRequest();
				}
				break;
			case R.id.iv_power:
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				// Power toggles: 1 becomes 0, and any other value becomes 1. No mode or toggle is
				// ignored here, so this is the one control that works while the unit is off.
				getDeviceStatus().powerMode = getDeviceStatus().powerMode == 1 ? 0 : 1;
				sendRequest();
				break;
			case R.id.mode_smart:// 智能除湿
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				// Tapping the active mode again turns it off by returning to MODE_A1_SET, which is
				// also the mode forced by any humidity change. While the unit is off, taps are
				// ignored.
				if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_SMART) {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SMART;
				} else {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
				}
				sendRequest();
				break;
			case R.id.mode_eco:// 节能
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_ECO) {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_ECO;
				} else {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
				}
				sendRequest();
				break;
			case R.id.mode_cont:// 连续除湿
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_CONT) {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_CONT;
				} else {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
				}
				sendRequest();
				break;
			case R.id.mode_dry:// 干衣
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES;
				} else {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
				}
				sendRequest();
				break;
			case R.id.mode_pure:// 净化
				if (getDeviceStatus() == null) {
					toast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_PURE) {
					Log.d("ispure", "onClick: ");
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_PURE;
					Log.d("ispure", "onClick: " + getDeviceStatus().setMode);
				} else {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
				}
				sendRequest();
				break;
			case R.id.mode_anti_Mould:// 防霉
				if (getDeviceStatus() == null) {
					toast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF) {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF;
				} else {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
				}
				sendRequest();
				break;
			case R.id.mode_wind:// 送风
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_BLOWINGIN) {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_BLOWINGIN;
				} else {
					getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
				}
				sendRequest();
				break;
			case R.id.iv_pure:
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				// Feature toggles treat 1 as on. Any other value becomes 1, and 1 becomes 0.
				if (getDeviceStatus().pureSwitch != 1) {
					getDeviceStatus().pureSwitch = 1;
				} else {
					getDeviceStatus().pureSwitch = 0;
				}
				sendRequest();
				break;
			case R.id.iv_updownwind:
				if (getDeviceStatus() == null) {
					toast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				Log.d("getDeviceStatus", "upanddownSwing_click: " + getDeviceStatus().upAndDownSwing);
				if (getDeviceStatus().upAndDownSwing != 1) {
					getDeviceStatus().upAndDownSwing = 1;
				} else {
					getDeviceStatus().upAndDownSwing = 0;
				}
				sendRequest();
				break;
			case R.id.iv_negative_ions:
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				if (getDeviceStatus().ionSetSwitch != 1) {
					getDeviceStatus().ionSetSwitch = 1;
				} else {
					getDeviceStatus().ionSetSwitch = 0;
				}
				sendRequest();
				break;
			case R.id.iv_display:
				if (getDeviceStatus() == null) {
					toast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				if (getDeviceStatus().pumbMode != 1) {
					getDeviceStatus().pumbMode = 1;
				} else {
					getDeviceStatus().pumbMode = 0;
				}
				// A pump change also sets the pump switch flag and copies the new state into
				// pumpSwitch, so both fields go out in the same command.
				getDeviceStatus().pumpSwitch_flag = 1;
				getDeviceStatus().pumpSwitch = getDeviceStatus().pumbMode;
				sendRequest();
				break;
			case R.id.iv_wind:
				if (getDeviceStatus() == null) {
					showToast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}
				// Fan speed cannot be changed in the dry-clothes, mould-proof, purify and ECO modes.
				// Each has its own toast, and nothing is sent.
				if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
					showToast(R.string.windspeed_is_not_adjustable_under_dryer_mode);
					return;
				}
				if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF) {
					showToast(R.string.windspeed_is_not_adjustable_under_anti_mode);
					return;
				}
				if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_PURE) {
					showToast(R.string.windspeed_is_not_adjustable_under_purifier_mode);
					return;
				}
				if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_ECO) {
					showToast(R.string.windspeed_is_not_adjustable_under_eco_mode);
					return;
				}
				// Without capability flags the motor type is taken as 0, so the fan button only
				// shows the unsupported message.
				switch (mFunctions != null ? mFunctions.MotorType : 0) {
					case 0://无风速调节档位
					case 1:
					case 2:
						showToast(R.string.WindSpeedisnotsupportedatthisdevice);//风速不支持
						return;
					// Two-speed motor: high and low swap.
					case 3:
						if (getDeviceStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH) {
							getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_LOW;
						} else {
							getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_HIGH;
						}
						break;
					// Checked in order: high → 102 → low; any other value starts again at high.
					case 4:
						if (getDeviceStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH) {
							getDeviceStatus().windSpeed = 102;
						} else if (getDeviceStatus().windSpeed == 102) {
							getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_LOW;
						} else {
							getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_HIGH;
						}
						break;
					// Checked in order: high → 102 → low → 60; any other value returns to high.
					case 5:
						if (getDeviceStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH) {
							getDeviceStatus().windSpeed = 102;
						} else if (getDeviceStatus().windSpeed == 102) {
							getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_LOW;
						} else if (getDeviceStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_LOW) {
							getDeviceStatus().windSpeed = 60;
						} else {
							getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_HIGH;
						}
						break;
					// Checked in order: high → 102 → 20 → low → 60; any other value returns to
					// high.
					case 6:
						if (getDeviceStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH) {
							getDeviceStatus().windSpeed = 102;
						} else if (getDeviceStatus().windSpeed == 102) {
							getDeviceStatus().windSpeed = 20;
						} else if (getDeviceStatus().windSpeed == 20) {
							getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_LOW;
						} else if (getDeviceStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_LOW) {
							getDeviceStatus().windSpeed = 60;
						} else {
							getDeviceStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_HIGH;
						}
						break;
					// Speed is picked in the wind dialog, whose confirm callback sends it, so
					// nothing is sent here.
					case 7:
						mSettingDialog.builder();
						return;
					// Cycle 100 → 1 → 60 → 80 → 100; any value outside these four restarts at 60,
					// the same set that refresh() labels for this motor.
					case 8:
						if (getDeviceStatus().windSpeed == 100) {
							getDeviceStatus().windSpeed = 1;
						} else if (getDeviceStatus().windSpeed == 1) {
							getDeviceStatus().windSpeed = 60;
						} else if (getDeviceStatus().windSpeed == 60) {
							getDeviceStatus().windSpeed = 80;
						} else if (getDeviceStatus().windSpeed == 80) {
							getDeviceStatus().windSpeed = 100;
						} else {
							getDeviceStatus().windSpeed = 60;
						}
						break;
				}
				// Reached only by motor types 3–6 and 8; the other cases return earlier.
				sendRequest();

				break;
			case R.id.iv_light:
				Byte lightValue = 0x00;
				if (getDeviceStatus() == null) {
					toast(R.string.Fail);
					return;
				}
				if (getDeviceStatus().powerMode == 0) {
					return;
				}

				// Schedules the same light query refresh() uses, so the icon is re-read about 100
				// ms after this tap.
				if (mFunctions != null && mFunctions.AtmosphereLight) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sendB0commend(0x5B, (byte) 0, null, (byte) 0, (byte) 0x11);
						}
					}, 100);
				}
				// The light is switched through a B0 command rather than the status write: 0x01
				// when it was off, 0x00 when on.
				lightValue = (isLightOpen ? (byte) 0x00 : (byte) 0x01);
				if (!isLightOpen) {
					Log.d("lq", "onClick关: " + isLightOpen);
				} else {
					Log.d("lq", "onClick开: " + isLightOpen);
				}
				if (getDevice() != null) {
					sendB0commend(0x5B, lightValue, null, (byte) 0, (byte) 0x00);
				}

				break;
			case R.id.layout_top_right_icon:
			case R.id.right_part:
				navigate(MoreDHActivity.class);
				break;
			case R.id.layout_top_right_icon2:
				navigate(AirConditionQuestionActivity.class);
				break;
			case R.id.layout_top_left:
				// Returns to the home screen's first page, clearing activities above it, and
				// closes this one; onBackPressed does the same.
				Intent i = new Intent(DehumidifierActivity.this, HomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("index_page", "0");
				navigate(i);
				finish();
				break;
			case R.id.layout_top_left_icon2:
				// Confirming the dialog posts the refresh-function event and closes this screen.
				RefreshFunctionDialog refreshFunctionDialog = new RefreshFunctionDialog(this);
				refreshFunctionDialog.builder();
				refreshFunctionDialog.setOnClickRefresh(new RefreshFunctionDialog.OnClickRefresh() {
					@Override
					public void onRefresh(View v) {
						// Posts ON_REFRESH_FUNCTION and closes this screen.
						EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_REFRESH_FUNCTION));
						finish();
					}
				});
				refreshFunctionDialog.show();
				break;
		}
	}

	/**
	 * 滤网清洗提醒
	 */
	private void showNestCheckReminder() {
		// The reminder is shown at most once per instance of this screen; the flag is cleared even
		// when no status is present yet.
		if (isFirstShow) {// 仅第一次进页面弹
			if (getDeviceStatus() != null) {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(getString(R.string.filter_reminder));
				builder.setMessage(R.string.pleasecleanthefilter);
				builder.setPositiveButton(getString(R.string.Done), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
						}
						// "Done" clears the device's reminder, marks the filter cleaned, stores
						// now as the reset time for the 24-hour check and sends the change.
						getDeviceStatus().filterShow = false;
						getDeviceStatus().filterClean = 1;
						SharedPreferencesTool.putObj(DehumidifierActivity.this, "CLEAN_FILTER_TIME", System.currentTimeMillis());
						ToastUtil.show(DehumidifierActivity.this, getString(R.string.the_filter_reminder_has_been_reset), 1);
						sendRequest();
					}
				});
				// "Remind me tomorrow" only dismisses. The reminder returns on a later visit once
				// the 24-hour window has passed.
				builder.setNegativeButton(getString(R.string.reminde_me_tomorrow), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
						}

					}
				});
				builder.create().show();
			}
			isFirstShow = false;
		}
	}

	/**
	 * Sends either a given command or, when none is given, a fresh 0xA1 status query. Nothing goes
	 * out without a current device.
	 */
	private void sendRequest(boolean isLoading, FactoryDataBody request) {
		if (isLoading)
			showLoad();
		if (request == null) {
			request = (FactoryDataBody) FactoryDataBody.queryRequest((byte) 0xA1);
		}

		if (Content.currDevice != null) {
			RequestUtils.send(Content.currDevice.getApplianceId(), request, this);
		}

	}

	private void sendRequest(FactoryDataBody request) {
		sendRequest(false, request);
	}

	private void sendRequest() {
		// The reused command takes the whole current status, so every write carries all fields,
		// not just the one changed.
		mRequest.setDataBodyStatus(getDeviceStatus());
		sendRequest(mRequest);
		Log.d("sendrequest", "sendRequest:11 ");

	}

	@Override
	public void onCmdComplete(byte[] bff) {
		super.onCmdComplete(bff);
		hideLoad();
		// Only non-empty replies whose byte at index 10 is 0xC8 are parsed. Anything else is
		// ignored, and the screen keeps its last status.
		if (bff == null || bff.length <= 0 || bff[10] != (byte) 0xC8)
			return;
		FactoryDataBody _DataBody = (FactoryDataBody) FactoryDataBody.cmdResponse((byte) 0xA1, 0);
		DeHumidification den = (DeHumidification) _DataBody.toObject(bff);
		if (den == null)
			return;
		// The parsed status replaces the shared copy and this screen's copy before the UI is
		// redrawn.
		Content.currdeHumi = den;
		setDeviceStatus(den);
		printLog(getDeviceStatus().toString());
		refresh();
	}

	/**
	 * Sends a B0 command for this device. The reply is stored on the device, then handed to the
	 * main handler as DEVICE_RESULT_B0 so UI work happens in handleMsg.
	 */
	public void sendB0commend(int order, byte param, byte[] hexString, byte param2, byte order3) {
		if (getDevice() == null) {
			return;
		}
		BusinessApi.getInstance().transportCmdB0(getDevice().getApplianceInfo(), new CommandB0Response() {
			@Override
			public void notifyData(DeviceBean s) {
				if (s instanceof B0Status) {
					setB0((B0Status) s);
				} else if (s instanceof B1Status) {
					setB1((B1Status) s);
				}
				// A message goes out even for reply types other than B0Status or B1Status, and
				// handleMsg then reads whatever B1 status the device holds.
				Message message = Message.obtain();
				message.what = DEVICE_RESULT_B0;
				message.obj = s;

				// The handler may be absent, and then the reply is stored but no UI update
				// follows.
				if (getHandler() != null) {
					getHandler().sendMessage(message);
				}
			}

			@Override
			public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {

			}


		}, order, param, hexString, param2, order3);
	}

	public Device getDevice() {
		return mDevice;
	}

	public void setDevice(Device device) {
		this.mDevice = device;
	}

	/**
	 * Stores the reply as the device's B1 status, the same as setB1 below.
	 */
	public void setB0(B1Status b1) {
		if (getDevice() != null) {
			getDevice().setB1(b1);
		}
	}

	public void setB1(B1Status b1) {
		if (getDevice() != null) {
			getDevice().setB1(b1);
		}
	}

	/**
	 * Sets every mode label to the dimmed colour; refresh() then whitens the active one.
	 */
	public void setModeTextColor() {
		((TextView) mModeSmart.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white_30));
		((TextView) mModeECO.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white_30));
		((TextView) mModeCont.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white_30));
		((TextView) mModeDry.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white_30));
		((TextView) mModePure.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white_30));
		((TextView) mModeAntiMould.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white_30));
		((TextView) mModeWind.findViewById(R.id.txt)).setTextColor(getResources().getColor(R.color.white_30));
	}

	@Override
	public void onError(MSmartErrorMessage errorMessage) {
		super.onError(errorMessage);
		// A failed request only removes the loading indicator; the next poll tries again.
		hideLoad();
	}

	/**
	 * Each run queries status without a loading indicator and schedules the next in 10 seconds, so
	 * queries repeat until stopRefresh removes them.
	 */
	private void startRefresh() {
		if (mTimerHandler != null) {
			mTimerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendRequest(false, null);
					startRefresh();
				}
			}, 10000);
		}
	}

	private void stopRefresh() {
		if (mTimerHandler != null) {
			// Removes every pending callback and message on this handler, which stops the polling
			// loop.
			mTimerHandler.removeCallbacksAndMessages(null);
		}

	}

	public DeHumidification getDeviceStatus() {
		return mDeviceStatus;
	}

	/**
	 * Replaces the status that refresh() and all the controls read from.
	 */
	public void setDeviceStatus(DeHumidification deviceStatus) {
		this.mDeviceStatus = deviceStatus;
		Log.d("setDeviceStatus", "setDeviceStatus: " + this.mDeviceStatus.toString());
	}

	/**
	 * Registered on the water-tank dialog, but does nothing, so closing the dialog leaves the
	 * app-wide flag set.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Back goes to the home screen's first page, clearing activities above it, instead of
	 * returning to the previous screen.
	 */
	@Override
	public void onBackPressed() {

		Intent i = new Intent(DehumidifierActivity.this, HomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("index_page", "0");
		startActivity(i);
		finish();

	}


	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
			// Runs on the handler thread after a B0 reply. It asks the device for B1 data, then
			// sets the light icon and isLightOpen from the B1 light flag if B1 data is present.
			case DEVICE_RESULT_B0:
				if (getDevice() != null) {
					getDevice().queryStatusDataB1();
					if (mFunctions != null && mFunctions.AtmosphereLight) {
						if (getDevice().getB1() != null && getDevice().getB1().DehumLight) {
							mIvLight.setImageResource(R.drawable.icon_dehum_light_open);
							isLightOpen = true;
						} else {
							mIvLight.setImageResource(R.drawable.icon_dehum_light_close);
							isLightOpen = false;
						}
					}
					Log.d("lq",":"+isLightOpen);
				}
				break;
		}
	}

	/**
	 * 收到保险活动刷新事件，刷新入口布局
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(InsuranceActivityRefreshEvent event) {
		// Rebuilds the insurance entry only when the event reports a completed refresh; its
		// visibility and listeners are set again.
		if (event != null && event.isHadRefreshed()) {
			initInsuranceEnterLayout();
		}
	}
}
