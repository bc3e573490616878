/*
 * Takes the user through moving the current account to another app. The flow runs: a four-image
 * banner, a terms checkbox, a region check, a confirmation dialog, then a form POST to
 * "/user/account/migrate". The request runs on a plain background Thread and hands its reply to a
 * Handler created with the activity, so the result dialogs are built on the main thread. A success
 * dialog sends the user to login and the app market, while a failure dialog offers a retry that
 * repeats the same request.
 */
package com.branoro.aircondition.obm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.region.RegionListActivity;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.OKHttpUtils;
import com.branoro.cons.Content;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class MigrateActivity extends JBaseActivity {

	/**
	 * Tracks the terms checkbox, and "agree" is refused while this is false.
	 */
	private boolean isSelect = false;
	private TextView tv_read_and_agree_the_terms;
	private ImageView iv_select;
	/**
	 * Region sent as "area", taken from the stored region or from the region list result, and sent
	 * as "" when empty.
	 */
	private String regionArea;
	private Banner banner;
	private static final int GET_DATA_SUCCESS = 101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initBar() {
		super.initBar();
		initTitle(getString(R.string.migrate_to_msmarthome));
		initTopLeft(true, R.drawable.icon_back);
	}

	@Override
	public void initView() {
		tv_read_and_agree_the_terms = (TextView) findViewById(R.id.tv_read_and_agree_the_terms);
		tv_read_and_agree_the_terms.setOnClickListener(this);
		banner = (Banner) findViewById(R.id.banner);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		List<Integer> integers = new ArrayList<>();
		integers.add(R.drawable.banner_1);
		integers.add(R.drawable.banner_2);
		integers.add(R.drawable.banner_3);
		integers.add(R.drawable.banner_4);
		ImageAdapter imageAdapter = new ImageAdapter(integers);
		banner.setAdapter(imageAdapter)
				.setIndicator(new CircleIndicator(this));
		findViewById(R.id.tv_agree).setOnClickListener(this);
		findViewById(R.id.tv_disagree).setOnClickListener(this);
		findViewById(R.id.rl_select).setOnClickListener(this);
	}

	/**
	 * Created while the activity is constructed on the main thread, so the handler runs there and
	 * may touch views and dialogs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GET_DATA_SUCCESS) {
				try {
					hideLoad();
					String body = (String) msg.obj;
					// An empty reply only hides the loading state, and no dialog is shown.
					if (!TextUtils.isEmpty(body)) {
						JSONObject jsonObject = new JSONObject(body);
						int migrateCode = jsonObject.getInt("code");
						// Code 0 is the only success. Otherwise the server's "msg" is shown, or
						// "migrate error" when it is empty.
						if (migrateCode == 0) {
							showMigrateSuccessDialog();
						} else {
							String msgbody = jsonObject.getString("msg");
							if (TextUtils.isEmpty(msgbody)) {
								showMigrateFailDialog("migrate error");
							} else {
								showMigrateFailDialog(msgbody);
							}
						}
					}
				} catch (Exception e) {
					hideLoad();
					e.printStackTrace();
					showMigrateFailDialog("migrate error");
				}
			}
		}
	};

	private void doHttpMigrate() {
		// The double-click guard is keyed on the agree button's id, so it also throttles retries
		// started from the failure dialog.
		if (ClickUtil.isFastDoubleClick(R.id.tv_agree)) {
			return;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		if (TextUtils.isEmpty(regionArea)) {
			regionArea = "";
		}

		Map<String, String> map = new HashMap<>();
		// Each request carries a fresh random reqId and a local-time stamp in yyyyMMddHHmmss form,
		// including retries.
		map.put("reqId", UUID.randomUUID().toString());
		map.put("appId", Constant.APPID);
		map.put("stamp", dateFormat.format(System.currentTimeMillis()));
		map.put("sessionId", Content.SessionID);
		map.put("area", regionArea);
		String url = OKHttpUtils.urlHeader + "/user/account/migrate";
		// The HTTP call blocks, so it runs off the main thread and returns its result only through
		// the handler.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					String s = OKHttpUtils.httpFormPost(url, map);
					Message message = new Message();
					message.what = GET_DATA_SUCCESS;
					message.obj = s;
					handler.sendMessage(message);
					Log.e("zxh", "zxh");
				} catch (Exception e) {
					Log.e("zxh", e.toString());
					// A network exception is routed to the main thread and treated like a failed
					// migration.
					handler.post(() -> {
						hideLoad();
						showMigrateFailDialog("migrate error");
					});
				}
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_top_left:
				finish();
				break;
			case R.id.rl_select:
				// The icon is set from the old state before the flag flips, so each tap toggles
				// both together.
				if (isSelect) {
					iv_select.setBackgroundResource(R.drawable.migrate_unselect_icon);
				} else {
					iv_select.setBackgroundResource(R.drawable.migrate_select_icon);
				}
				isSelect = !isSelect;
				break;
			case R.id.tv_agree:
				if (!isSelect) {
					showToast("Please agree to the terms");
					return;
				}
				// With no stored region name, a region is chosen first, and onActivityResult
				// continues the flow with the returned area.
				if (Content.mRegion == null || TextUtils.isEmpty(Content.mRegion.getName())) {
					Intent intent = new Intent(MigrateActivity.this, RegionListActivity.class);
					intent.putExtra("KEY_REGION_MODIFY", false);
					intent.putExtra("KEY_COME_FROM", "COME_FROM_MIGRATE");
					startActivityForResult(intent, Constant.REQUEST_CODE_REGION_LIST_ACTIVITY);
					return;
				}
				regionArea = Content.mRegion.getArea();
				showSureToMigrateDialog();
				break;
			case R.id.tv_disagree:
				finish();
				break;
			case R.id.tv_read_and_agree_the_terms:
				navigate(MigrateClauseActivity.class);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == Constant.REQUEST_CODE_REGION_LIST_ACTIVITY) {
			// The confirmation is shown whenever the region list returns data, whatever the result
			// code.
			if(data == null) return;
			regionArea = data.getStringExtra("KEY_REGION_AREA");
			showSureToMigrateDialog();
		}
	}

	public void showSureToMigrateDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.sure_to_migrate_to_msmarthome));
		builder.setMessage(getString(R.string.your_current_account_and_all_date_in_midea_air));
		builder.setPositiveButton(R.string.sure_,
				(dialog, which) -> {
					dialog.dismiss();			
					doHttpMigrate();
				});
		builder.setNegativeButton(R.string.cancle,
				(dialog, which) -> dialog.dismiss());
		builder.create().show();
	}
	
	private void showMigrateSuccessDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.successful_migration));
        builder.setMessage(getString(R.string.the_account_device_is_successfully_migrated));
        builder.setIsShowCloseBtn(true);
	    builder.setPositiveButton(getString(R.string.go_to_download_msmarthome_), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// back to login, then open the market to download the new app
				Intent intent = new Intent(MigrateActivity.this, LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing login screen.
				// The market is then opened for the new app's package.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("KEY_COME_FROM", "COME_FROM_MIGRATE");
				startActivity(intent);

				JumpUtils.goToMarket(MigrateActivity.this,"com.branoro.ai.overseas");
				dialog.dismiss();
			}
		});
        CustomDialog customDialog = builder.create();
		// Back presses and outside taps cannot dismiss this dialog, so only its button or its
		// close button end it.
		customDialog.setCancelable(false);
		customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
	}
	
	private void showMigrateFailDialog(String failReason){
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_content_migrate_fail, null);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.the_migration_failed));
		builder.setMessage(failReason);
		builder.setContentView(layout);
        builder.setNegativeButton(R.string.Cancel,
    			(dialog, which) -> dialog.cancel());
        // Retry sends a new request with a new reqId, using the same regionArea.
        builder.setPositiveButton(getString(R.string.try_it_again),
    			(dialog, which) -> {
				doHttpMigrate();
				dialog.cancel();
    			});
        builder.create().show();
	}


	/**
	 * Each banner page is a full-size ImageView stretched with FIT_XY and bound to one drawable
	 * resource id.
	 */
	public class ImageAdapter extends BannerAdapter<Integer, ImageAdapter.BannerViewHolder> {

		public ImageAdapter(List<Integer> mDatas) {
			super(mDatas);
		}

		@Override
		public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
			ImageView imageView = new ImageView(parent.getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return new BannerViewHolder(imageView);
		}

		@Override
		public void onBindView(BannerViewHolder holder, Integer data, int position, int size) {
			holder.imageView.setImageResource(data);
		}

		class BannerViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;

			public BannerViewHolder(ImageView view) {
				super(view);
				this.imageView = view;
			}
		}
	}
}
