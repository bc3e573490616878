/*
 * Shows a sharing QR code for one device chosen on the list screen, and answers share requests
 * while the screen is open. initView reads the appliance id and display name from the launching
 * intent, shows the name, and builds the QR text from the signed-in user's id and that appliance
 * id. The text is built the same way as on ShareDeviceQRCodeDetailsActivity: JSON, encoded, then
 * prefixed. The broadcast filter is extended with the device-share-application action, so an
 * incoming request opens an accept/cancel dialog. The chosen answer is sent through the SDK's
 * confirmDeviceApply, with a toast for the result.
 */
package com.branoro.aircondition.obm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.beans.ShareApplyData;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.service.PollingService;
import com.branoro.aircondition.obm.tools.EncryptUtil;
import com.branoro.aircondition.obm.tools.QRCodeUtil;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class ShareDeviceQRCodeDetailsActivityV2 extends JBaseActivity {
    private ImageView mCodeImg;
    //传递设备ID
    public static final String DEVICE_ID = "deviceId";
    //传递用户ID
    public static final String USER_ID = "userId";
    /**
     * Prefix of the QR text, which has the form MADEVICESHARE:<encoded JSON>.
     */
    public static final String SHARE_SCHEME = "MADEVICESHARE:";
    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.share_qr_code);
        initTopRight(false,0,0);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_share_device_qrcode_v2;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        mCodeImg = (ImageView) findViewById(R.id.iv_qr_code);
        JSONObject jsObject=new JSONObject();
        // The extras "ApplianceId" and "name" are set by ShareDeviceQRCodeListActivity. The device
        // comes from the intent, not from the current device, so each code is for the tapped list
        // item.
        String id=getIntent().getStringExtra("ApplianceId");
        String name=getIntent().getStringExtra("name");
        ((TextView)findViewById(R.id.tv_name)).setText(name);
        // Only the user id falls back to an empty string when no user is signed in; the device id
        // is put as received from the intent.
        jsObject.put(USER_ID,Content.userInfo!=null?Content.userInfo.getId():"");
        jsObject.put(DEVICE_ID,id);
        // For appliance d7 and user u1, the payload holds userId "u1" and deviceId "d7". It is
        // encoded and joined after MADEVICESHARE: to form the QR text.
        String qrContent = SHARE_SCHEME+ EncryptUtil.base64encode(jsObject.toString());
        L.i("","jsObject=="+jsObject+";  qrContent=="+qrContent);
        Bitmap mBitmap = QRCodeUtil.createQRImage( qrContent);
        // The image is set once at creation and is not rebuilt later.
        mCodeImg.setImageBitmap(mBitmap);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Only the top-left back area closes the screen; other ids fall through after the base
        // handler.
        if (R.id.layout_top_left == id) {
            finish();
        }
    }
    //收到MQ消息后的操作
    @Override
    protected IntentFilter makeIntentFilter() {
        // The base filter keeps its own actions and gains the share action, so the base class
        // still gets its broadcasts.
        IntentFilter intentFilter = super.makeIntentFilter();
        intentFilter.addAction(PollingService.SDK_DEVICE_SHARE_APPLICATION);//设备分享消息
        return intentFilter;
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        if (PollingService.SDK_DEVICE_SHARE_APPLICATION.equals(action)) {
            // Expects the broadcast to carry a ShareApplyData parcelable under "ShareApplyData",
            // which supplies the account shown and the ids sent back.
            final ShareApplyData shareApplyData = intent.getParcelableExtra("ShareApplyData");
            showShareApplyDialog(shareApplyData);
        }
        // The base handler runs for every action, after the share dialog has been shown.
        super.handleAction(action, intent);
    }

    /**
     * Builds the dialog from the requester's account followed by the request text. Cancel sends a
     * refusal and confirm sends an acceptance, each before closing the dialog.
     */
    public void showShareApplyDialog(final ShareApplyData shareApplyData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.receive_share_request_title));
        builder.setMessage(shareApplyData.getUserAccount() + getString(R.string.receive_share_request_content));
        builder.setNegativeButton(R.string.Cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDeviceApply(shareApplyData, false);
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDeviceApply(shareApplyData, true);
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * The answer goes to the SDK with the device and user ids from the request, not with this
     * screen's appliance id.
     */
    public void confirmDeviceApply(final ShareApplyData shareApplyData, final boolean isAccept) {
        MSmartSDKHelper.getUserDeviceManager().confirmDeviceApply(shareApplyData.getDeviceID(),
                shareApplyData.getUserID(), isAccept, new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        // The toast text follows the answer that was sent: the accept message for
                        // true, the refuse message for false.
                        ToastUtil.show(ShareDeviceQRCodeDetailsActivityV2.this,isAccept?getString(R.string.accept_share_device):getString(R.string.refuse_share_device));
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        // Failures are shown using only the sub error code turned into text.
                        ToastUtil.show(ShareDeviceQRCodeDetailsActivityV2.this, StringUtils.errorCodeToString(errorMessage.getSubErrorCode()));
                    }
                });
    }


}
