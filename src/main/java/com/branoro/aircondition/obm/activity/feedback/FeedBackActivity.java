/*
 * Collects a star rating, a written description, an optional email and up to nine images, then
 * posts them as one JSON feedback request and shows the outcome in a dialog. Images come from the
 * gallery or the camera after a runtime permission check. Both paths return through
 * onActivityResult, which adds the picked file to a list that ends with an add placeholder until
 * nine images are chosen. The back key and the title bar's back button ask before leaving once
 * enough text is typed, and the prompt's confirm path reuses the submit button's click handling.
 * One timestamp gate throttles add, delete and submit taps.
 */
package com.branoro.aircondition.obm.activity.feedback;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.adapter.ChooseImageAdapter;
import com.branoro.aircondition.obm.beans.image.ImageLoadEntity;
import com.branoro.aircondition.obm.beans.image.ImageLoadView;
import com.branoro.aircondition.obm.dialog.ActionSheetDialog;
import com.branoro.aircondition.obm.dialog.CommontTipsDialog;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.DensityUtil;
import com.branoro.aircondition.obm.tools.LocationUtil;
import com.branoro.aircondition.obm.tools.PasswordUtils;
import com.branoro.aircondition.obm.tools.PermissionPageUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.tools.UriUtil;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.aircondition.obm.tools.filter.EmojiInputFilter;
import com.branoro.aircondition.obm.view.ratingbar.ScaleRatingBar;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.widget.HorizontalSpaceItemDecoration;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 帮助与反馈
 */
public class FeedBackActivity extends JBaseActivity {

    /**
     * Besides normal taps, onGoBackClick triggers this button with performClick, so both routes
     * run the same validation in onClick.
     */
    private Button btn_submit;

    private EditText et_content;

    private EditText et_email;

    /**
     * Intent extra key for a float rating, written by startActivity and read once in onResume.
     */
    public static final String KEY_STAR_RATING = "keyStarRating";

    public static final String FEEDBACK_IMAGES = "FEEDBACK_IMAGE_";

    public static final String FEEDBACK_EMAIL = "FEEDBACK_EMAIL_";

    public static final String FEEDBACK_CONTENT = "FEEDBACK_CONTENT_";

    private ScaleRatingBar ratingbar; //评价功能

    private RecyclerView recycler_view;

    private final int IMAGE_CODE = 0;  //相册选取标识

    private final String IMAGE_TYPE = "image/*";     //启动相册Intent的参数（固定值）

    private final int CAMERA_REQUEST = 1;  //相机拍照标识

    private TextView tv_image_size;

    /**
     * Output URI handed to the camera app. onActivityResult resolves CAMERA_REQUEST results from
     * this field, so openCamera must set it before the camera returns.
     */
    private Uri mCameraUri;

    private String mCameraImagePath;

    /**
     * Evaluated once when the activity is constructed; on API 29 and above openCamera stores
     * photos through MediaStore instead of an app file.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Backing list for the image grid. The entry with status -1 is the add placeholder, which
     * getChooseImageSize skips; real images are inserted ahead of it.
     */
    private List<ImageLoadEntity> imageLoadEntityList = new ArrayList<>();

    private ChooseImageAdapter chooseImageAdapter; //上传图片adapter

    /**
     * Snapshots of the form, refreshed on each submit; content is also reread by both back
     * handlers.
     */
    private String rating_num, content, email;

    /**
     * Filled asynchronously by loadData. If the lookup has not answered by submit time, the empty
     * string is sent as the location.
     */
    private String mCountryName = "";

    @Override
    public int setLayout() {
        return R.layout.activity_feedback;
    }

    /**
     * 3 * 100 = 300 ms.
     */
    private int TIME = 3 * 100;   //防重复点击间隔（毫秒）

    /**
     * Time of the last accepted tap. Add, delete and submit share it, so an accepted tap on one
     * blocks the others inside the window.
     */
    private long lastClickTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the ACTION_UP of the back key is handled. Both branches return true so the base
        // class does not also process the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // More than 10 characters after trimming opens the discard prompt; empty, blank or
            // shorter text finishes at once. For example, "  hello  " trims to 5 and the screen
            // closes.
            content = et_content.getText().toString();
            //拦截返回操作
            if (!TextUtils.isEmpty(content) && content.trim().length() > 10) {
                onGoBackClick();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void initBar() {
        initTitle(R.string.feedback);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void loadData() {
        // The callback only stores the country name, so a late answer simply updates what the next
        // submit sends.
        LocationUtil.getLocationCountry(this, new LocationUtil.LocationRequest() {
            @Override
            public void onResult(String countryName) {
                mCountryName = countryName;
            }
        });
    }

    @Override
    public void initView() {
        et_content = findViewById(R.id.et_content);
        tv_image_size = findViewById(R.id.tv_image_size);
        recycler_view = findViewById(R.id.recycler_view);
        et_email = findViewById(R.id.et_email);
        btn_submit = findViewById(R.id.btn_submit);
        // Taps reach onClick, which filters by view id.
        btn_submit.setOnClickListener(this);
        ratingbar = findViewById(R.id.simpleRatingBar);
        // Default of 4 stars; onResume overrides it when a positive rating was passed in.
        ratingbar.setRating(4);
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 解决scrollView中嵌套EditText导致不能上下滚动的问题
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed so the EditText still handles it for
                // cursor placement and scrolling its own text.
                return false;
            }
        });
        // setFilters replaces any filters declared in the layout, leaving the emoji filter as the
        // only one.
        et_content.setFilters(new InputFilter[]{new EmojiInputFilter()});
        // Uses the same more-than-10-trimmed-characters rule as onKeyUp.
        findViewById(R.id.layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = et_content.getText().toString();
                if (!TextUtils.isEmpty(content) && content.trim().length() > 10) {
                    onGoBackClick();
                } else {
                    finish();
                }
            }
        });

        // Portrait uses a 3-column grid; otherwise a single horizontal row with 10 dp spacing
        // converted to pixels.
        if (Utils.isScreenOriatationPortrait(this)) {
            recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recycler_view.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        }
        // Seeds the single status -1 placeholder. Images are inserted before it, and it is removed
        // only when the ninth image arrives.
        imageLoadEntityList.add(new ImageLoadEntity(false, -1));
        chooseImageAdapter = new ChooseImageAdapter();
        chooseImageAdapter.setImageLoadListener(new ImageLoadView.ImageLoadActionListener() {
            @Override
            public void onAdd(ImageLoadEntity entity) {
                // Both callbacks pass through the shared throttle before opening the picker or
                // deleting.
                if (isFastDoubleClick()) {
                    return;
                }
                showChooseImageDialog();
            }

            @Override
            public void onDelete(ImageLoadEntity entity) {
                if (isFastDoubleClick()) {
                    return;
                }
                deleteImage(entity);
            }
        });
        chooseImageAdapter.submitList(imageLoadEntityList);
        recycler_view.setAdapter(chooseImageAdapter);
        chooseImageAdapter.notifyDataSetChanged();
        // The email is prefilled only when user info exists, the email is non-empty and it does
        // not contain "msmart".
        if (Content.userInfo != null && !TextUtils.isEmpty(Content.userInfo.getEmail()) && !Content.userInfo.getEmail().contains("msmart")) {
            et_email.setText(Content.userInfo.getEmail());
        }
    }

    /**
     * 返回按钮
     */
    private void onGoBackClick() {
        // Yes cancels the dialog and submits through the button; No discards the text and
        // finishes.
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(FeedBackActivity.this);
        builder.setTopImage(R.drawable.dialog_failed);
        builder.setTitle(getString(R.string.kindly_remind));
        builder.setMessage(getString(R.string.You_haven_finish_yet));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.cancel();
            if (btn_submit != null) {
                // If validation in onClick fails, the user stays on the screen with a reminder
                // dialog.
                btn_submit.performClick();
            }
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.cancel();
            finish();
        });
        CommontTipsDialog dialog1 = builder.create();
        dialog1.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择图片
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("lqr", "requestCode: " + requestCode + "resultCode" + resultCode);
        // Cancelled or failed picks leave the list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        String filePath = "";
        Log.d("lqr", "filePath: " + filePath);
        // The gallery returns its URI in the intent data; the camera writes to EXTRA_OUTPUT, so
        // its file is found through mCameraUri.
        if (requestCode == IMAGE_CODE) {
            filePath = UriUtil.getRealImageFilePath(this, data.getData());
        } else if (requestCode == CAMERA_REQUEST) {
            filePath = UriUtil.getRealImageFilePath(this, mCameraUri);
        }
        // Created with flag true and status 0; only the local path is set here.
        ImageLoadEntity entity = new ImageLoadEntity(true, 0);
        entity.setPath(filePath);
        //已选8张时，新图片替换末尾的添加项
        if (getChooseImageSize() == 8) {
            imageLoadEntityList.remove(imageLoadEntityList.size() - 1);
            imageLoadEntityList.add(entity);
        } else {
            // Below 8 images the entity goes just before the placeholder. Example: 2 images plus
            // the placeholder is 3 entries, so it lands at index 2 and the placeholder moves to
            // index 3. At 8 images the placeholder is replaced instead, leaving 9 images and no
            // add tile.
            imageLoadEntityList.add(imageLoadEntityList.size() - 1, entity);
        }
        chooseImageAdapter.notifyDataSetChanged();
        refreshImageSize();
    }

    /**
     * 获取已选择的图片数量
     *
     * @return int
     */
    private int getChooseImageSize() {
        // Counts entries whose status is not -1 in the adapter's list, so 3 images plus the
        // placeholder gives 3.
        int size = 0;
        for (int i = 0; i < chooseImageAdapter.submitList().size(); i++) {
            if (chooseImageAdapter.submitList().get(i).getLoadStatus() != -1) {
                size++;
            }
        }
        return size;
    }

    /**
     * 更新图片数量
     */
    private void refreshImageSize() {
        // Shows the count out of the 9-image limit, for example "3/9".
        tv_image_size.setText(getChooseImageSize() + "/9");
    }

    /**
     * 删除图片
     *
     * @param entity ImageLoadEntity
     */
    public void deleteImage(ImageLoadEntity entity) {
        // Fewer than 9 entries means the placeholder is present, so removing is enough. Exactly 9
        // entries is either 8 images plus the placeholder, which stays last and needs nothing, or
        // 9 images. In the second case the last entry after removal is an image, so a fresh
        // placeholder is appended to allow adding again.
        if (imageLoadEntityList.size() < 9) {
            imageLoadEntityList.remove(entity);
        } else if (imageLoadEntityList.size() == 9) {
            imageLoadEntityList.remove(entity);
            if (imageLoadEntityList.get(imageLoadEntityList.size() - 1).getLoadStatus() != -1) {
                imageLoadEntityList.add(new ImageLoadEntity(false, -1));
            }
        }
        chooseImageAdapter.notifyDataSetChanged();
        refreshImageSize();
    }

    /**
     * 选择图片Dialog
     */
    public void showChooseImageDialog() {
        // Back key and outside taps cannot close the sheet. The gallery item checks storage
        // permission; the camera item checks camera permission.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.from_Photo), ActionSheetDialog.SheetItemColor.Blue,
                        which -> checkStoragePermission())
                .addSheetItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            // Exceptions from starting the camera permission request are caught
                            // and printed so the sheet item does not crash the screen.
                            try {
                                checkCameraPermission();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                .show();
    }

    /**
     * 检查存储权限，并开启相册
     */
    private void checkStoragePermission() {
        // Granted opens a gallery pick through a chooser with result code IMAGE_CODE; denied shows
        // the settings prompt.
        PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // 启动相册
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType(IMAGE_TYPE);
                            startActivityForResult(Intent.createChooser(intent, "Pick any photo"), IMAGE_CODE);
                        } else {
                            // 跳转到设置界面
                            showPermissionTips();
                        }
                    }
                });
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // Granted launches openCamera; denied shows the same settings prompt as the gallery path.
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // 打开相机
                            openCamera();
                        } else {
                            // 跳转到设置界面
                            showPermissionTips();
                        }
                    }
                });
    }

    /**
     * 权限提示
     */
    private void showPermissionTips() {
        // Cancel only closes the dialog; the go button opens the app's permission page through
        // PermissionPageUtils. setCancelable(false) stops the back key from dismissing it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            new PermissionPageUtils(FeedBackActivity.this).jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        // Where the photo lands depends on the output URI chosen below.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri = null;
        if (isAndroidQ) {
            // 适配android 10
            fileUri = createImageUri();
        } else {
            // An IOException is printed and leaves imageFile null, so no URI is made and the
            // camera is not launched.
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                mCameraImagePath = imageFile.getAbsolutePath();
                // From Android 7.0, a plain file URI passed to another app throws
                // FileUriExposedException, so a content URI is built through FileProvider using
                // the package name as authority.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
                    fileUri = FileProvider.getUriForFile(this, getPackageName(), imageFile);
                } else {
                    fileUri = Uri.fromFile(imageFile);
                }
            }
        }
        mCameraUri = fileUri;
        // With no URI the method returns silently. The write-grant flag lets the camera app write
        // into the supplied URI.
        if (fileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    /**
     * 适配android 10的图片路径
     *
     * @return 新建图片的Uri
     */
    private Uri createImageUri() {
        // Inserts an empty MediaStore row and returns its URI. External storage is used when
        // mounted, otherwise internal.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡，优先使用SD卡存储
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 创建相机拍照图片路径
     *
     * @return 新的图片文件，存储不可用时为null
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        //时间戳
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // App-specific Pictures directory; null means external storage is unavailable, and no file
        // is created.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            return null;
        }
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        // The name follows the yyyyMMdd_HHmmss pattern without an extension, so two photos in the
        // same second share one path.
        File imageFile = new File(storageDir, timeStamp);
        // The file is returned only if the storage that holds it reports mounted.
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(imageFile))) {
            return imageFile;
        } else {
            return null;
        }
    }

    /**
     * Callers pass the preselected rating; onResume applies it only when positive.
     */
    public static void startActivity(Context context, float starRating) {
        context.startActivity(new Intent(context, FeedBackActivity.class).putExtra(KEY_STAR_RATING, starRating));
    }

    @Override
    public void onSucceed(String requestUrl, ResultModel result) {
        super.onSucceed(requestUrl, result);
        // hideLoad runs before either result dialog is shown.
        hideLoad();
        // Only the error code string "0" counts as success, and that dialog's OK finishes the
        // screen. Any other code shows the error dialog and keeps the form for another try.
        if (result.getErrCode().equals("0")) {
            CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
            builder.setTopImage(R.drawable.dialog_success);
            builder.setTitle(getString(R.string.succeed));
            builder.setMessage(getString(R.string.thank_you_for_your_feedback_we_will_follow_up_and_contact_you_via_email));
            builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> {
                dialog.cancel();
                finish();
            });
            CommontTipsDialog dialog1 = builder.create();
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.show();
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void onError(MSmartErrorMessage error) {
        // Request failures show the same error dialog as a non-zero error code, and the typed
        // content stays in place.
        super.onError(error);
        hideLoad();
        showErrorDialog();
    }

    /**
     * The OK button only dismisses the dialog; outside taps are ignored.
     */
    private void showErrorDialog() {
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
        builder.setTopImage(R.drawable.dialog_failed);
        builder.setTitle(getString(R.string.fail));
        builder.setMessage(getString(R.string.sorry_something_went_wrong_please_try_again));
        builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> {
            dialog.cancel();
        });
        CommontTipsDialog dialog1 = builder.create();
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            // The default -1 marks a missing extra, so zero or negative values keep the current
            // rating. The extra is removed so later resumes, such as returning from the gallery or
            // camera, do not overwrite a rating the user changed.
            float starRating = intent.getFloatExtra(KEY_STAR_RATING, -1);
            if (starRating > 0) {
                ratingbar.setRating(starRating * 1F);
                intent.removeExtra(KEY_STAR_RATING);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the submit button is handled here; other ids fall through after the base class sees
        // the click.
        switch (view.getId()) {
            case R.id.btn_submit://提交反馈
                // The throttle runs before any field is read, so a fast second tap sends nothing.
                if (isFastDoubleClick()) {
                    return;
                }
                content = et_content.getText().toString();
                email = et_email.getText().toString();
                // The float rating is sent as text, for example 4.0 becomes "4.0".
                rating_num = String.valueOf(ratingbar.getRating());
                // At least 10 trimmed characters are required, so "  abc  " (3) gets the reminder
                // dialog. Email is optional: empty passes, otherwise it must satisfy
                // PasswordUtils.isEmail.
                if (!TextUtils.isEmpty(content) && content.trim().length() >= 10) {
                    if (TextUtils.isEmpty(email) || PasswordUtils.isEmail(email)) {
                        showLoadDialog();
                        // Request body fields; appRemark is always sent empty.
                        Map<String, Object> map = new HashMap<>();
                        map.put("appId", Constant.APPID);
                        map.put("appName", AppUtil.getAppName(this));
                        map.put("userId", Content.userInfo.getId());
                        map.put("appPlatform", "android");
                        map.put("appRemark", "");
                        map.put("appVersion", AppUtil.getVersionName(this));
                        map.put("location", mCountryName);
                        map.put("phoneBrand", android.os.Build.BRAND);
                        map.put("phoneModel", Build.MODEL);
                        map.put("phoneSysVersion", Build.VERSION.RELEASE);
                        map.put("userDescription", content);
                        map.put("userEmail", email);
                        map.put("rating", rating_num);
                        List<String> images = new ArrayList<>();
                        // Only entries with status 3 contribute, and they send their url rather
                        // than the local path. The placeholder and any other status are skipped.
                        for (int i = 0; i < chooseImageAdapter.submitList().size(); i++) {
                            if (chooseImageAdapter.submitList().get(i).getLoadStatus() == 3) {
                                images.add(chooseImageAdapter.submitList().get(i).getUrl());
                            }
                        }
                        map.put("images", images);
                        // The call is asynchronous; its answer arrives in onSucceed or onError of
                        // this activity.
                        RequestUtils.request("/orac-appmsg/v1/client/feedback/add", JSON.toJSONString(map), this);
                    } else {
                        //弹Toast（邮箱格式不正确）
                        ToastUtil.show(getApplicationContext(), R.string.Emailaccountformatisnotcorrect);
                    }
                } else {
                    // Shown when the description is empty or under 10 trimmed characters; OK only
                    // closes it.
                    CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(FeedBackActivity.this);
                    builder.setTopImage(R.drawable.dialog_failed);
                    builder.setTitle(getString(R.string.kindly_remind));
                    builder.setMessage(getString(R.string.please_enter_at_least_10_characters));
                    builder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, which) -> dialog.cancel());
                    CommontTipsDialog dialog1 = builder.create();
                    dialog1.show();
                }
                break;
        }
    }

    /**
     * 是否是重复点击
     *
     * @return boolean
     */
    public boolean isFastDoubleClick() {
        // Returns true when 0 < elapsed < 300 ms. Rejected taps do not update lastClickTime, so
        // the window counts from the last accepted tap. Example: accepted at 1000, a tap at 1200
        // is rejected, and one at 1350 passes. Zero or negative elapsed time is treated as a new
        // tap.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
