/*
 * Shows the signed-in user's email, nickname and profile photo, and lets the user save a new
 * nickname, change the photo, open password reset or log out. A new photo comes from the camera or
 * gallery, is corrected for rotation, compressed with Luban, uploaded through MSmartUserManager,
 * and its returned URL is cached in shared preferences under the login email plus "_photo". A
 * successful nickname or photo update sets mHasChange. Leaving by the top-left button or the back
 * key then relaunches HomeActivity on tab "2" instead of just finishing. The user manager is
 * assigned in loadData, so saving and uploading depend on it having run.
 */
package com.branoro.aircondition.obm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.dialog.ActionSheetDialog;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.music.MusicService;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.ImageLoaderUtils;
import com.branoro.aircondition.obm.tools.PermissionUtils;
import com.branoro.aircondition.obm.tools.PhotoBitmapUtils;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 我的信息
 */
public class AboutMeActivity extends JBaseActivity {
	private TextView tv_emaillogin;
	private EditText et_nicheng;
	private ProgressDialog progressDialog;
	private AlertDialog dialog;
	private String path;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * IMAGE_CODE and CAMERA_REQUEST are the request codes that let onActivityResult tell a gallery
	 * pick from a camera capture.
	 */
	private final int IMAGE_CODE = 0;
	private final int CAMERA_REQUEST = 1;
	private ImageView user_photo;
	private Handler UIHandler;
	/**
	 * Evaluated when the activity object is constructed. It points to the app's external files
	 * directory, below which the photo folder is built.
	 */
	String path_sd = ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
	Bitmap bm = null;
	/**
	 * Folder name under path_sd shared by the camera output path, the gallery copy path and
	 * mkdirectory.
	 */
	private static String file_name = "midea";

	private MSmartUserManager mMSmartUserManager;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		dismissLoadDialog();
		int code = msg.what;
		switch (code) {
			case 0:
				ToastUtil.show(this, (String) msg.obj);
				break;
			case 2:
				Bitmap bitmap = (Bitmap) msg.obj;
				user_photo.setImageBitmap(bitmap);
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_me);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadData() {
		super.loadData();
		mMSmartUserManager = MSmartSDKHelper.getUserManager();

	}

	@Override
	public void initBar() {
		super.initBar();
		initTopLeft(true, R.drawable.icon_back);
		initTitle(getString(R.string.my_personal_information));
		initTopRight(true, 1, R.string.save);
	}

	@Override
	public void initView() {
		super.initView();
		((RelativeLayout) findViewById(R.id.layout_pwd)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.log_out)).setOnClickListener(this);
		user_photo = (ImageView) findViewById(R.id.userIcon);
		user_photo.setOnClickListener(this);
		et_nicheng = (EditText) findViewById(R.id.et_nicheng);
		tv_emaillogin = (TextView) findViewById(R.id.tv_emaillogin);
		// The login email is stored under "userLogin", defaulting to "0". It also forms the key of
		// the cached photo URL, so that cache is kept per account.
		String emailStr = SharedPreferencesTool
				.getStringBySharedPreferences(
						AboutMeActivity.this, "userLogin",
						"0");
		String photoUrl = SharedPreferencesTool
				.getStringBySharedPreferences(
						AboutMeActivity.this, emailStr + "_photo",
						"0");
		tv_emaillogin.setText(emailStr);
		setPhoto(photoUrl);

		// A nickname containing '@' is shown only up to that character. For example, "abc@xyz" is
		// displayed as "abc".
		if (Content.userInfo != null && StringUtils.isNotEmpty(Content.userInfo.getNickName())) {
			String nickName = Content.userInfo.getNickName();
			String displayName = nickName.contains("@")?nickName.substring(0,nickName.indexOf("@")):nickName;

			et_nicheng.setText(displayName);
		}


		// Returning false lets the EditText still handle the touch normally (focus, cursor) after
		// its input type is set to plain text.
		et_nicheng.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_nicheng.setInputType(InputType.TYPE_CLASS_TEXT);
				return false;
			}
		});
		findViewById(R.id.rl_full_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_nicheng.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		});
	}


	/**
	 * The URL held in Content.userInfo takes priority. The passed URL is used only when userInfo
	 * is missing or its URL is empty.
	 */
	public void setPhoto(String photoUrl) {
		if (Content.userInfo != null&&!TextUtils.isEmpty(Content.userInfo.getProfilePicUrl())){
			ImageLoaderUtils.disPlay(Content.userInfo.getProfilePicUrl(),
					user_photo, 0);
		} else {
			if (!TextUtils.isEmpty(photoUrl)) {
				ImageLoaderUtils.disPlay(photoUrl, user_photo, 0);
			}
		}
	}
	
	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Cancel:
			// 取消
			dialog.cancel();
			break;
		// The picker is launched right after the permission request call, without waiting for the
		// user's answer.
		case R.id.From_the_album:
			// 从相册选取
			dialog.cancel();
			PermissionUtils.requestStoragePermission(this);
			// 创建一个意图
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// 设置意图的类型
			intent.setType(IMAGE_TYPE);
			// 获取返回结果 开启意图
			startActivityForResult(intent, IMAGE_CODE);
			break;
		case R.id.Take_picture:
			// 拍摄照片
			dialog.cancel();

            try {
                // 将拍摄的图片发送给onActivityResult
                PermissionUtils.startActionCapture(this, new File(path_sd+"/midea/takePhoto.jpg"), CAMERA_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
            }
			break;
			case R.id.layout_pwd:
				startActivity(new Intent(this, ResetPasswordActivity.class));

				break;
			case R.id.layout_top_left:
				// If the nickname or photo changed, HomeActivity is relaunched with CLEAR_TOP and
				// tab "2" before this screen finishes.
				if (mHasChange){
					Intent intent3 = new Intent(this, HomeActivity.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent3.putExtra("index_page","2");
					AboutMeActivity.this.startActivity(intent3);
				}
			finish();
			break;
		case R.id.layout_top_right_text:
			if (TextUtils.isEmpty(et_nicheng.getText().toString()))
			{
				ToastUtil.show(AboutMeActivity.this, R.string.Pleaseinputfullname);
				return;
			}
			// Rejects names made only of whitespace. Otherwise the untrimmed text is what gets
			// sent; for example "  ab " passes and is uploaded with its spaces.
			if (TextUtils.isEmpty(et_nicheng.getText().toString().trim()) && et_nicheng.getText().toString().trim().length() == 0)
			{
				ToastUtil.show(AboutMeActivity.this, R.string.no_space_name);
				return;
			}
			// The raw length, including spaces, must be 35 or less. A 36-character name is
			// rejected.
			if (et_nicheng.getText().toString().length()>35)
			{
				ToastUtil.show(AboutMeActivity.this, R.string.Usernamecantexceed20characters);

				return;
			}
			
			
			showLoadDialog();
			updateUserInfo(et_nicheng.getText().toString());
			break;
			case R.id.log_out:
				// Removes HomeActivity from the ActivityUtils registry before logging out, and
				// sends the STOP action to MusicService so playback ends with the session.
				ActivityUtils.getInstance().delActivity(HomeActivity.class.getSimpleName());
				LoginActivity.logout(this);
				Intent intent1 = new Intent(AboutMeActivity.this, MusicService.class).setAction("STOP");
				startService(intent1);
				finish();
				break;
			case R.id.userIcon:
				dealTakePhoto();
				break;
		}

	}

	/**
	 * Set only by a successful nickname save or photo upload. It is never reset while this
	 * activity lives.
	 */
	private boolean mHasChange = false;

	public void updateUserInfo(final String nickName)
	{
		mMSmartUserManager.modifyUserInfo(nickName, true, "", "", "", "", new MSmartCallback() {
			@Override
			public void onError(MSmartErrorMessage error) {
				dismissLoadDialog();
				int subErrorCode = error.getSubErrorCode();
				// Sub-error code 9999 gets its own illegal-name message. Every other failure uses
				// the text built by StringUtils.handleErrorMessage.
				ToastUtil.show(AboutMeActivity.this.getBaseContext(),subErrorCode==9999?AboutMeActivity.this.getString(R.string.user_name_is_illegal):
						StringUtils.handleErrorMessage(error));
			}

			@Override
			public void onComplete() {
				dismissLoadDialog();
				// Keeps the in-memory profile in step with the server so that other screens
				// reading Content.userInfo see the new nickname.
				if (Content.userInfo != null) {
					Content.userInfo.setNickName(nickName);
				}
				ToastUtil.show(AboutMeActivity.this, R.string.UpdateSuccess);
				mHasChange = true;
			}
		});
	}
	
	/**
	 * The sheet can only be closed through one of its items, since cancel and outside touches are
	 * disabled. The camera item writes to the fixed takePhoto.jpg path that onActivityResult
	 * expects.
	 */
	private void showHeadIconDialog()
	{
		new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener()
				{
					@Override
					public void onClick(int which)
					{
						 // 将拍摄的图片发送给onActivityResult
					
                        try {
                            PermissionUtils.startActionCapture(AboutMeActivity.this, new File(path_sd+"/"+file_name+"/takePhoto.jpg"), CAMERA_REQUEST);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}
				}).addSheetItem(getResources().getString(R.string.from_Photo), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener()
						{
							@Override
							public void onClick(int which)
							{
								// 创建一个意图
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								// 设置意图的类型
								intent.setType(IMAGE_TYPE);
								// 获取返回结果 开启意图
								startActivityForResult(intent, IMAGE_CODE);
							}
						}).show();
	}
	
	 private void dealTakePhoto() {

        // The photo sheet opens only when camera, write-storage and read-storage permissions are
        // all granted. Otherwise an explanation dialog comes first.
        String[] permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

        if (PermissionUtils.checkPermission(this, permissions)) {
        	showHeadIconDialog();
        	
        } else {

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.we_need_access_to_your_photo_and_storage));
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // Asks for the permissions with request code 102. The sheet is not
                            // opened from this click itself.
                            PermissionUtils.checkAndRequestPermission(AboutMeActivity.this, permissions, 102);
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
    }
	
	/**
	 * 针对相册或相机返回的照片进行处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture leaves everything unchanged.
		if (resultCode != RESULT_OK){
			return;
		}
		try {
		//先将照片保存在手机存储中
		 String imagePath=path_sd+"/"+file_name+"/test2.jpg";
		  mkdirectory(path_sd+"/"+file_name);
		
		   
		   // Return from file manager
		   if (requestCode == IMAGE_CODE) {
			   Log.d("June","IMAGE_CODE");
			   // The picked content URI is processed by PhotoBitmapUtils.amendRotatePhoto, and the
			   // path it returns replaces imagePath.
			   imagePath=PhotoBitmapUtils.amendRotatePhoto(data.getData(),imagePath,AboutMeActivity.this);

		  } else if (requestCode == CAMERA_REQUEST) {//相机
			   // Camera output is read from the same path passed to startActionCapture. It is
			   // rotation-corrected only if the file exists.
			   imagePath = path_sd+"/"+file_name+"/takePhoto.jpg";
			   File file=new File(imagePath);
			     if (file.isFile()&&file.exists()) {
			       imagePath= PhotoBitmapUtils.amendRotatePhoto(imagePath);
			     }
			}
		   	File file=new File(imagePath);
		  	// Compression starts only if the final path names an existing regular file. Otherwise
		  	// the result is dropped silently.
		  	if (file.isFile()&&file.exists()) {
				compressImage(imagePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("AboutMeActivity",e.toString());
		}
	}
	private void compressImage(String imagePath) {
		try {
			// Images smaller than the ignoreBy threshold of 200 are left uncompressed by Luban.
			// The compressed file goes straight to uploadHeadImage, so upload happens only after
			// compression succeeds.
			Luban.with(ContextUtil.getApplicationContext())
					.ignoreBy(200)
					.load(imagePath)   // 传人要压缩的图片
					.setCompressListener(new OnCompressListener() { //设置回调
						@Override
						public void onStart() {
							//  压缩开始前调用，可以在方法内启动 loading UI
							showLoad();
						}

						@Override
						public void onSuccess(File file) {
							//  压缩成功后调用，返回压缩后的图片文件
							uploadHeadImage(file.getPath());

						}

						@Override
						public void onError(Throwable e) {
							//  当压缩过程出现问题时调用
							hideLoad();
							L.e("ImageUploadHelper compress onError ",e.getMessage());

						}

					}).launch();    //启动压缩
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 目录不存在时创建
	 */
	private static void mkdirectory(String DirectoryPath)
	{
		// mkdirs also creates missing parent folders. Its result is not checked, so a failure only
		// shows up later as a missing file.
		File f = new File(DirectoryPath);
		if (!f.exists()) { 
			f.mkdirs();
		}
	}

	public void uploadHeadImage(final String img){
		showLoadDialog();
		// The loading dialog covers the whole upload. Failures are only logged, so the user sees
		// no toast for them.
		mMSmartUserManager.uploadUserProfilePhoto(img, new MSmartDataCallback<Bundle>() {
			@Override
			public void onError(MSmartErrorMessage error) {
				dismissLoadDialog();
				printLog("onError ErrorCode=" + error.getErrorCode());
				printLog("onError SubErrorCode=" + error.getSubErrorCode());
				printLog("onError ErrorMessage=" + error.getErrorMessage());
			}

			@Override
			public void onComplete(Bundle result) {

				dismissLoadDialog();
				ToastUtil.show(AboutMeActivity.this, R.string.UpdateSuccess);
				mHasChange = true;
				// The new photo URL is read from the "profilePicUrl" entry of the result Bundle.
				String photoUrl = result.get("profilePicUrl").toString();
				if (!TextUtils.isEmpty(photoUrl))
				{
					String emailStr = SharedPreferencesTool
							.getStringBySharedPreferences(
									AboutMeActivity.this, "userLogin",
									"0");
					// Caches the URL under the current email's key so that initView can show it
					// later even when Content.userInfo has no URL.
					SharedPreferencesTool.saveStringBySharedPreferences(
							AboutMeActivity.this,
							emailStr + "_photo", photoUrl);
					if (Content.userInfo != null) {
						Content.userInfo.setProfilePicUrl(photoUrl);
					}
					// Because Content.userInfo now holds the same URL, setPhoto displays the
					// freshly uploaded image.
					setPhoto(photoUrl);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so holding the key does not relaunch home repeatedly.
		// Returning true stops the default back handling, since this branch has already finished
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mHasChange){
				Intent intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("index_page","2");
				AboutMeActivity.this.startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
