/*
 * Shows the details of the current appliance held in Content.currDevice (name, serial number,
 * firmware version) and lets the user rename it, delete it, or drop its cached preference entry
 * and return home. Network work goes through the SDK device manager or RequestUtils, and their
 * callbacks post results to mHandler so that toasts, the stored name and navigation run on the
 * main thread. The firmware version is requested in loadData and filled in by onSucceed. The
 * device manager is fetched in loadData, so rename and delete rely on loadData having run before
 * they are triggered.
 */
package com.branoro.aircondition.obm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class AboutDHActivity extends JBaseActivity {
	public static final int REQUEST_CODE = 0x400;
	private MSmartUserDeviceManager mDeviceManager;
	private TextView about_dh_name, about_dh_SN, mFirmwareVersionTxt;
	private Button bt_delete;
	/**
	 * Created on the activity's thread with no looper argument, so messages from SDK callbacks are
	 * handled on the main thread. Every message first closes the loading dialog. what 0 carries an
	 * error text to toast, 1 carries the new device name, and 99 signals a completed delete.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			dismissLoadDialog();
			if (msg.what == 0) {
				String errorString = (String) msg.obj;
				ToastUtil.show(getBaseContext(), errorString);

			} else if (msg.what == 1) {

				String devName = (String) msg.obj;
				// The local device object is updated only after the server accepted the rename, so
				// the cached name never runs ahead of the server.
				Content.currDevice.setName(devName);
				ToastUtil.show(getBaseContext(), R.string.update_success);

			} else if (msg.what == 2) {
				String hour = AboutDHActivity.this.getResources().getString(R.string.hours);
				String runtime = (String) msg.obj;
			} else if (msg.what == 99) {
				ToastUtil.show(AboutDHActivity.this, R.string.DeleteSuccessfully);
				// After a delete, the user returns to the first home tab. CLEAR_TOP removes this
				// screen and any other screens stacked above HomeActivity.
				Intent intent = new Intent(AboutDHActivity.this,HomeActivity.class);
				intent.putExtra("index_page","0");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ); 
				startActivity(intent);
				finish();
			}
		};
	};
	
	private Firmware mFirmware;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_dh);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		super.initView();
		about_dh_name = (TextView) findViewById(R.id.about_dh_name);
		about_dh_SN = (TextView) findViewById(R.id.about_dh_SN);
		try{
			about_dh_name.setText(Content.currDevice.getName());
		}catch(Exception e){
			e.printStackTrace();
		}

		about_dh_name.setOnClickListener(this);
		//动态把sn编号贴到view中去;
		String sn = Content.currDevice.getApplianceSN();
		// A serial that begins with six zeros is shortened for display. Other serials are shown
		// unchanged.
		if (sn.startsWith("000000")){
			sn = getShortSN(sn);
		}
		about_dh_SN.setText(sn);

		bt_delete = (Button) findViewById(R.id.deletedh);

		findViewById(R.id.include_actionbar).setBackgroundColor(getResources().getColor(R.color.more_bar));
		mFirmwareVersionTxt = findViewById(R.id.firmware_version_txt);
		// initView may run after onSucceed has already parsed the firmware, so the version is also
		// filled in here. Whichever of the two runs later sets the text.
		if (null != mFirmware && null != mFirmwareVersionTxt){
			mFirmwareVersionTxt.setText(mFirmware.getVersion());
		}

		findViewById(R.id.ll_refresh_function).setOnClickListener(this);
	}

	@Override
	public void initBar() {
		super.initBar();
		initTitle(R.string.about);
		initTopLeft(true, R.drawable.icon_back);
		initTopRight(true, 1, R.string.save);
	}

	@Override
	public void loadData() {
		super.loadData();
		mDeviceManager = MSmartSDKHelper.getUserDeviceManager();
		// Fires the firmware version request. The answer arrives asynchronously in onSucceed.
		queryOtaVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_description: // 设备说明
			navigate(DeviceDesWebActivity.class);
			break;
		case R.id.layout_top_left:
			finish();
			break;
		case R.id.about_dh_name:

			Intent intent1 = new Intent(this, DeviceNameListActivity.class);
			intent1.putExtra("ApplianceInfo_key", Content.currDevice);

			startActivityForResult(intent1, REQUEST_CODE);
			break;
		case R.id.layout_top_right_text:
			// Tapping the top-right save text uploads whatever name the label currently shows,
			// which may have been set by DeviceNameListActivity through onActivityResult.
			String devName = about_dh_name.getText().toString();
			String trim = devName != null ? devName.trim() : "";
			if (TextUtils.isEmpty(trim)) {
				ToastUtil.show(AboutDHActivity.this, R.string.Pleaseinputfullname);
				return;
			}
			// At most 19 characters are accepted after trimming. For example, a 20-character name
			// is rejected with a toast and nothing is sent.
			if (trim.length() > 19) {
				ToastUtil.show(AboutDHActivity.this, R.string.device_name_should_be_less_than_20_characters);
				return;
			}

			if (Content.currDevice == null) {
				return;
			}
			updateDevName(trim);
			break;
		case R.id.deletedh:
			if (Content.currDevice == null) {
				return;
			}
			String mApplianceId = Content.currDevice.getApplianceId();
			showDeleteDialog(mApplianceId);
			break;
		case R.id.ll_refresh_function:
			if (null != Content.currDevice){
				// Removes the preference entry stored under this appliance id, then returns to
				// home tab "0" without contacting the server.
				MideaSharePerference.getInstance(this).delete(Content.currDevice.getApplianceId());
			}
			Intent intent = new Intent(AboutDHActivity.this, HomeActivity.class);
			intent.putExtra("index_page", "0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * The loading dialog stays up until mHandler receives message 0 or 1, because every handled
	 * message dismisses it.
	 */
	private void updateDevName(final String devName) {

		showLoadDialog();
		mDeviceManager.modifyDeviceInfo(Content.currDevice.getApplianceId(), devName, "", new MSmartCallback() {

			@Override
			public void onError(MSmartErrorMessage message) {
				int subErrorCode = message.getSubErrorCode();

				mHandler.obtainMessage(0, StringUtils.handleErrorMessage(message))
						.sendToTarget();
				// For sub-error codes 3106 or 3205 the user is also sent to the sign-in screen and
				// this activity closes, after the error toast has been queued.
				if (subErrorCode==3106||subErrorCode==3205){

					LoginActivity.toSignInActivity(AboutDHActivity.this);
					AboutDHActivity.this.finish();
				}
			}

			@Override
			public void onComplete() {
				mHandler.obtainMessage(1,devName).sendToTarget();
			}
		});
	}

	/**
	 * The cancel button has no listener and only closes the dialog. Confirming starts the module
	 * reset and the server delete together, without waiting for either to finish.
	 */
	public void showDeleteDialog(final String applianceId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.Cancel,null);
        builder.setPositiveButton(R.string.yes_but,
                new android.content.DialogInterface.OnClickListener() {

					@Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadDialog();
						// The reset's outcome is not checked. Both callbacks are empty, so only
						// deleteDevice decides what the user sees.
						BusinessApi.getInstance().resetWiFiModule(applianceId, new MSmartDataCallback<byte[]>() {
							@Override
							public void onError(MSmartErrorMessage message) {
							}

							@Override
							public void onComplete(byte[] bytes) {
							}
						});

                        mDeviceManager.deleteDevice(applianceId, new MSmartCallback() {

							@Override
							public void onError(MSmartErrorMessage errorMsg) {
                    			dismissLoadDialog();
								int subErrorCode = errorMsg.getSubErrorCode();

								mHandler.obtainMessage(0,
										StringUtils.handleErrorMessage(errorMsg))
										.sendToTarget();
								if (subErrorCode==3106||subErrorCode==3205){

									LoginActivity.toSignInActivity(AboutDHActivity.this);
									AboutDHActivity.this.finish();
								}
							}

							@Override
							public void onComplete() {
								dismissLoadDialog();

								mHandler.sendEmptyMessage(99);

							}
						});
                        // The confirmation dialog closes at once, while the loading dialog stays
                        // up until deleteDevice reports back.
                        dialog.cancel();
                    }
                });
		builder.create().show();
	}

	private AlertDialog dialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from DeviceNameListActivity (request code 0x400, that is 1024)
		// is handled. The chosen name goes into both the label and the local device, but it
		// reaches the server only when save is tapped.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			about_dh_name.setText(data.getStringExtra("device_name_key"));
			Content.currDevice.setName(data.getStringExtra("device_name_key"));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getShortSN(String sn){
		// Only 32-character serials are cut. The first 6 and last 4 characters are dropped, so
		// characters 6 to 27 remain and a 22-character string is shown. Any other length, or an
		// empty string, is returned as is.
		if (StringUtils.isNotEmpty(sn) && sn.length() == 32){
			return sn.substring(6, sn.length() - 4);
		}
		return sn;
	}
	private void queryOtaVersion() {
		if(null!=Content.currDevice){
			String address = "/ota/version";
			// The request body is a single-field JSON object with the appliance id inserted as is.
			// Nothing is sent when there is no current device.
			String json = "{\"applianceId\":" + Content.currDevice.getApplianceId() + "}";
			RequestUtils.request(address,json,this);
		}
	}


	@Override
	public void onSucceed(String address, ResultModel model) {
		super.onSucceed(address, model);
		// The result string is parsed with fastjson into a Firmware. The text view is filled only
		// if initView has already created it.
		mFirmware = JSON.parseObject(model.getResult(), Firmware.class);

		if (null != mFirmware) {
			printLog(mFirmware.toString());
			if (null != mFirmware && null != mFirmwareVersionTxt){
				mFirmwareVersionTxt.setText(mFirmware.getVersion());
			}
		}
	}

}
