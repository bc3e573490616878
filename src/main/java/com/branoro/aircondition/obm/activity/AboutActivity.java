package com.branoro.aircondition.obm.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.activity.gdpr.GdprWebActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.model.AppInfo;
import com.branoro.api.model.VersionInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AboutActivity extends JBaseActivity {

    private TextView mVersionName;
    private AlertDialog dialog;

    /**
     * Highest server version code seen so far. It starts at -100 so any real code replaces it, and
     * it is never reset, so later messages can only raise it.
     */
    int versioncode = -100;

    /**
     * Shared by both buttons of the update prompt: positive opens the store page for this package
     * through JumpUtils, and negative just closes the dialog.
     */
    private DialogInterface.OnClickListener myonclick = (dialogInterface, i) -> {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                JumpUtils.goToMarket(this, getPackageName());
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.cancel();
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base onCreate runs, so the layout is already in place
        // when JBaseActivity continues its own setup.
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // The loading dialog is dismissed for every message, whichever branch follows.
        dismissLoadDialog();
        switch (msg.what) {
            case 0:
                String errorCode = (String) msg.obj;
                ToastUtil.show(this, errorCode);
                break;
            case 1:
                List<VersionInfo> versionInfos = (List<VersionInfo>) msg.obj;
                // Keeps the maximum. With codes "20230101" and "20230428" and versioncode at -100,
                // it ends at 20230428. A non-numeric code makes parseInt throw
                // NumberFormatException out of this handler.
                for (VersionInfo temp : versionInfos) {
                    int java = Integer.parseInt(temp.getVersionCode());
                    int lastesVersionCode = 0;
                    lastesVersionCode = java > versioncode ? Integer.parseInt(temp.getVersionCode()) : versioncode;
                    versioncode = lastesVersionCode;
                }
                PackageManager pm = getPackageManager();
                String pkgName = getPackageName();
                try {
                    PackageInfo info = pm.getPackageInfo(pkgName, 0);
                    int loacalVersionCode = info.versionCode;
                    // The prompt appears only when the best server code is strictly greater than
                    // the installed versionCode, so an equal code shows nothing. With an empty
                    // list, versioncode keeps its earlier value.
                    if (versioncode > loacalVersionCode) {
                        String text = getResources().getString(R.string.suretodownloadlastestApp);
                        String positivebuttontext = getResources().getString(R.string.ok);
                        String negativebuttontext = getResources().getString(R.string.Cancel);
                        // The dialog is kept in a field, which replaces any earlier one, and both
                        // buttons route to myonclick.
                        dialog = new AlertDialog.Builder(this)
                            .setMessage(text)
                            .setPositiveButton(positivebuttontext, myonclick)
                            .setNegativeButton(negativebuttontext, myonclick)
                            .create();
                        dialog.show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                AppInfo appInfo = (AppInfo) msg.obj;
                L.d("tag", "AppDetails=" + appInfo.toString());
                // Opens the download address with an ACTION_VIEW intent, so whichever app handles
                // that URI, such as a browser, takes over.
                Uri uri2 = Uri.parse(appInfo.getDownloadURL());
                Intent intentZhushi = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(intentZhushi);
                break;
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTitle(R.string.about);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        super.initView();
        boolean enableCopyright = getResources().getBoolean(R.bool.isCopyRightEnable);
        findViewById(R.id.copyright_parent).setVisibility(enableCopyright ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.copyright)).setText(getString(R.string.copyright,String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        View layout_custom = (View) findViewById(R.id.ll_custom);
        TextView text_terms = (TextView) findViewById(R.id.text_terms);
        mVersionName = (TextView) findViewById(R.id.name);
        View rl_Intruduction = findViewById(R.id.layout_Intruduction);
        View layout_version = findViewById(R.id.layout_version);
        View layout_rate = findViewById(R.id.layout_rate);
        rl_Intruduction.setOnClickListener(this);
        layout_version.setOnClickListener(this);
        layout_custom.setOnClickListener(this);
        text_terms.setOnClickListener(this);
        layout_rate.setOnClickListener(this);
        PackageManager pm = this.getPackageManager();
        String pkgName = this.getPackageName();
        // The label is the app name followed by the installed versionName. If the package lookup
        // fails, the label keeps its text from the layout.
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            String version = info.versionName;
            String versionname = getResources().getString(R.string.app_name) + " " + version;
            mVersionName.setText(versionname);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.layout_written_off:
                showDialog();
                break;
            case R.id.layout_Intruduction:
                Intent intentWelcome = new Intent(this, IntroductionActivity.class);
                startActivity(intentWelcome);
                break;
            case R.id.layout_rate:
                String marketPkgName = "com.android.vending";
                String appPackageName = getPackageName();
                try {
                    if (AppUtil.isPkgInstalled(this, marketPkgName)) {
                        try {
                            Intent goToMarket = getPackageManager().getLaunchIntentForPackage(marketPkgName);
                            ComponentName cn = new ComponentName(marketPkgName, "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
                            goToMarket.setComponent(cn);
                            goToMarket.setData(Uri.parse("market://details?id=" + appPackageName));
                            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(goToMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            startActivity(intent);
                        }
                    } else {
                        //implicit
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/com.branoro.apps/details?id=" + appPackageName)));
                    }

                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                break;

            case R.id.ll_custom:
                String[] items = new String[]{"Call " + "555-0100-000" + "", getResources().getString(R.string.Cancel)};
                // Builds a two-row list dialog: row 0 calls the listed number, and row 1 only
                // closes the dialog.
                ListView listView = (ListView) View.inflate(this, R.layout.user_photo_for_change_listview, null);
                listView.setAdapter(new ArrayAdapter<>(this, R.layout.user_photo_for_change_listview_item, items));
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(listView).create();
                dialog.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                Intent mIntent = new Intent();
                                mIntent.setAction(Intent.ACTION_CALL);
                                mIntent.setData(Uri.parse("tel:" + "5550100000" + ""));
                                // ACTION_CALL needs the CALL_PHONE permission. When that is
                                // missing, the SecurityException switches the intent to
                                // ACTION_DIAL, which only opens the dialer with the number filled
                                // in.
                                try {
                                    startActivity(mIntent);
                                } catch (SecurityException e) {
                                    mIntent.setAction(Intent.ACTION_DIAL);
                                    startActivity(mIntent);
                                }
                                dialog.cancel();
                                break;
                            case 1:
                                dialog.cancel();
                                break;
                        }
                    }
                });

                break;
            case R.id.text_terms:
                // With the GDPR flag resource on, the web terms screen opens with has_login and
                // has_accept both set to true. Otherwise the local terms and privacy screen is
                // shown.
                if(getResources().getBoolean(R.bool.isGdprEnable)){
                    Intent intent = new Intent(this, GdprWebActivity.class);
                    intent.putExtra("has_login",true);
                    intent.putExtra("has_accept",true);
                    startActivity(intent);
                } else{
                    Intent termsIntent = new Intent(this, TermsAndPrivacyActivity.class);
                    startActivity(termsIntent);
                }            break;
        }
    }

    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_account_title);
        builder.setMessage(R.string.delete_account_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            showLoad();
            // Credentials come from shared preferences under "userLogin" and "userLoginpass", with
            // "0" as the default when nothing was stored.
            String userName = SharedPreferencesTool.getStringBySharedPreferences(getBaseContext(),
                "userLogin","0");
            String password = SharedPreferencesTool.getStringBySharedPreferences(getBaseContext(),
                "userLoginpass","0");
            MSmartUserManager mSmartUserManager = (MSmartUserManager) MSmartSDK.getInstance()
                .getSDKManager("userManager");
            // On success, the server's errorMsg text is shown in a popup, the loader is hidden,
            // and the user is sent to sign-in before this screen finishes. On failure, the code
            // and message go to handleError.
            mSmartUserManager.unRegisterAccount(userName, password, new BaseDataCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle userBundle) {
                    List<PopupItemInfo> items = new ArrayList<PopupItemInfo>();
                    items.add(new PopupItemInfo(userBundle.getString("errorMsg"), 1));
                    showPopWindow(items, 0, 1);
                    hideLoad();
                    LoginActivity.toSignInActivityByDeleteAccount(AboutActivity.this);
                    finish();
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    handleError(errorMessage.getCode(), errorMessage.getMessage());
                }
            });
            // The confirm dialog closes right after the request is sent, without waiting for
            // either callback.
            dialog.cancel();
        });
        builder.create().show();
    }


}
