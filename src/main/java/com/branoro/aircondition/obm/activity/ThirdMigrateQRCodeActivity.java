/*
 * Shows a migration QR code to the user and lets them save it. On creation it posts the session
 * and region area to the server on a worker thread. The handler turns the reply's "data" string
 * into a QR bitmap and displays it. Saving writes that same bitmap on another thread once storage
 * permission is held. A denied permission is requested again and then resumed in
 * onRequestPermissionsResult. Both workers report back to one Handler through the message codes
 * below, and the download area opens a store page.
 */
package com.branoro.aircondition.obm.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.OKHttpUtils;
import com.branoro.aircondition.obm.tools.PermissionUtils;
import com.branoro.aircondition.obm.tools.QRCodeUtil;
import com.branoro.aircondition.obm.tools.SavePhoto;
import com.branoro.cons.Content;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ThirdMigrateQRCodeActivity extends JBaseActivity {

    private ImageView iv_qrcode;
    private TextView tv_save;

    private RelativeLayout rl_download;

    /**
     * Null until the handler builds the QR image; the save thread reads this field.
     */
    private Bitmap bitmap;

    private static final int GET_DATA_SUCCESS = 101;
    private static final int SAVE_PHOTO_SUCCESS = 102;
    /**
     * Shared by failed fetches and failed saves, so both show the same toast.
     */
    private static final int REQUEST_FAIL = 103;

    /**
     * Request code 0x69 links these permission requests to onRequestPermissionsResult.
     */
    private String[] storage_permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_qrcode);
        super.onCreate(savedInstanceState);
        initTopLeft(true,R.drawable.icon_back);
        initTitle(getString(R.string.migrate_to_msmarthome));
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        rl_download.setOnClickListener(view -> {
            JumpUtils.goToMarket(ThirdMigrateQRCodeActivity.this, "com.branoro.ai.overseas");
        });

        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(view -> {
            doSaveQRCodePicture();
        });

        // Runs on every onCreate, so a recreated activity fetches a new QR code.
        doHttpGetThirdMigrateQrCode();
    }

    private void doSaveQRCodePicture() {
        // With permission held, the bitmap is written on a worker thread. Otherwise the user is
        // told, and the request is made again under 0x69. Its result returns through
        // onRequestPermissionsResult.
        if (PermissionUtils.checkAndRequestPermission(this, storage_permissions, 0x69)) {
            try {
                showLoad();
                // The image is written off the main thread. Success and failure are reported
                // through the handler, which hides the loading view.
                Thread thread = new Thread() {
                    public void run() {
                        super.run();
                        try {
                            //保存二维码图片
                            SavePhoto savePhoto = new SavePhoto(ThirdMigrateQRCodeActivity.this);
                            savePhoto.SaveBitmapFromView(bitmap);
                            // Reached only if SaveBitmapFromView returned without throwing. A
                            // thrown exception goes to REQUEST_FAIL instead.
                            handler.sendEmptyMessage(SAVE_PHOTO_SUCCESS);
                            Log.e("zxh", "zxh");

                        } catch (Exception e) {
                            Log.e("zxh", e.toString());
                            handler.sendEmptyMessage(REQUEST_FAIL);
                        }
                    }
                };
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("Please allow permission to save the QR code.");
            PermissionUtils.checkAndRequestPermission(this, storage_permissions, 0x69);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        // 动态申请存储权限的回调
        if (requestCode == 0x69) {
            if (PermissionUtils.checkPermission(this, storage_permissions)) {
                doSaveQRCodePicture();
            } else {
                showToast("Please open the storage permission and try again.");
            }
        }
    }

    /**
     * Bound to the main thread that constructs the activity, so its cases can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_DATA_SUCCESS:
                    try{
                        hideLoad();
                        String result = (String) msg.obj;
                        // An empty reply hides the loading view but leaves the image blank and
                        // shows no message. A parse failure after hideLoad is only printed.
                        if (!TextUtils.isEmpty(result)){
                            JSONObject jsonObject = new JSONObject(result);
                            String dataString = jsonObject.getString("data");
                            // The "data" text itself is encoded as the QR content.
                            bitmap = QRCodeUtil.createQRImage(dataString);
                            iv_qrcode.setImageBitmap(bitmap);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SAVE_PHOTO_SUCCESS:
                    hideLoad();
                    showToast("QR code saved successfully.");
                    break;
                case REQUEST_FAIL:
                    hideLoad();
                    showToast(R.string.sorry_something_went_wrong_please_try_again);
                    break;
            }
        }
    };

    //获取迁移二维码
    private void doHttpGetThirdMigrateQrCode() {
        // Without user info no request is made and the image stays empty.
        if (Content.userInfo == null) {
            return;
        }
        showLoad();
        // Falls back to "" when either the region or its area is null.
        String area = "" ;
        if (Content.mRegion != null){
            area = Content.mRegion.getArea() != null ? Content.mRegion.getArea() : "";
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("reqId", UUID.randomUUID().toString());
        map.put("appId", com.branoro.aircondition.obm.tools.Constant.APPID);
        map.put("sessionId", Content.SessionID);
        map.put("area", area);
        String jsonString = JSON.toJSONString(map);
        String url = OKHttpUtils.urlHeader + "/usermigrate/oem/third/create/qrcode";
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String result = OKHttpUtils.httpPost(url, jsonString);
                    android.os.Message message = new android.os.Message();
                    message.what = GET_DATA_SUCCESS;
                    message.obj = result;
                    handler.sendMessage(message);
                    Log.e("zxh", "zxh");
                } catch (Exception e) {
                    // The QR image stays empty, and the user is told.
                    Log.e("zxh", e.toString());
                    handler.sendEmptyMessage(REQUEST_FAIL);
                }
            }
        }.start();
    }
}
