/*
 * Collects an email address, requests an export of the user's profile to it, and shows a success
 * or failure panel. initView registers the activity on EventBus, builds the StatusView panels over
 * the container and wires the three buttons; onDestroy unregisters. Submitting validates the
 * email, shows loading and calls OemServerApiHelper. The result comes back as an
 * ExportProfileEvent on the main thread, is turned into a Message for UIHandler, and handleMsg
 * hides loading and switches the StatusView.
 */
package com.branoro.aircondition.obm.security;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.CircleImageView;
import com.branoro.aircondition.obm.oemserver.OemServerApiHelper;
import com.branoro.aircondition.obm.security.event.ExportProfileEvent;
import com.branoro.aircondition.obm.tools.PasswordUtils;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.view.edittext.ClearEditText;
import com.branoro.aircondition.obm.view.statusView.StatusView;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.branoro.cons.Content;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoExportActivity extends JBaseActivity {

    private LinearLayout mContainer;
    private Button mSuccessBtn;
    private Button mFailBtn;
    private Button mSubmitBtn;
    private ClearEditText mEmailText;
    private CircleImageView mHeadIcon;
    private StatusView mStatusView;

    @Override
    public void initBar() {
        initTitle(R.string.personal_label);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_personal_info_export;
    }

    @Override
    public void initView() {
        // This registration pairs with the unregister in onDestroy; without it, onReceiveEvent
        // would never receive the export result.
        EventBus.getDefault().register(this);
        this.mContainer = findViewById(R.id.container);
        this.mEmailText = findViewById(R.id.email);
        this.mSubmitBtn = findViewById(R.id.export_btn);
        this.mHeadIcon = findViewById(R.id.head_icon);
        // The panels attach over mContainer. The success and fail buttons are looked up inside the
        // custom and error views set just above.
        mStatusView = new StatusView(PersonalInfoExportActivity.this);
        mStatusView.setErrorView(R.layout.fragment_personal_export_fail);
        mStatusView.setCustomView(R.layout.fragment_personal_export_success);
        mStatusView.showAt(this.mContainer);
        this.mSuccessBtn = (Button) mStatusView.getCustomeView().findViewById(R.id.success_btn);
        this.mFailBtn = (Button) mStatusView.getErrorView().findViewById(R.id.fail_btn);

        this.mSuccessBtn.setOnClickListener(PersonalInfoExportActivity.this);
        this.mFailBtn.setOnClickListener(PersonalInfoExportActivity.this);
        this.mSubmitBtn.setOnClickListener(PersonalInfoExportActivity.this);

        this.mEmailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any non-empty text enables submit; the email format is checked only when the button
            // is pressed.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mSubmitBtn.setEnabled(true);
                } else {
                    mSubmitBtn.setEnabled(false);
                }
            }
        });

        if (StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl())){
            updatePhoto(Content.userInfo.getProfilePicUrl());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.success_btn:
                finish();
                break;
            case R.id.fail_btn:
                this.mStatusView.react(1);
                break;
            case R.id.export_btn:
                this.checkInput();
                break;
        }
    }

    @Override
    public void handleMsg(Message message) {
        super.handleMsg(message);
        hideLoad();
        // what 0 comes from event code 0, and what 1 from any other code; see onReceiveEvent.
        switch (message.what) {
            case 0:
                this.mStatusView.react(404);
                break;
            case 1:
                this.mStatusView.react(403);
                break;
        }
    }

    public void updatePhoto(String url){
        try {
            if (StringUtils.isNotEmpty(url)){
                Glide.with(this).load(url).apply(App.getInstance().mGlideOptions).into(this.mHeadIcon);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void checkInput() {
        String email = this.mEmailText.getText().toString().trim();
        // An invalid address shows a toast and returns before the loading view is shown or any
        // request is made.
        if (!PasswordUtils.isEmail(email)) {
            Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT).show();
            return;
        }

        this.showLoad();
        submitExportRequest(email);
    }

    private void submitExportRequest(String email) {
        OemServerApiHelper.doExportProfileBusiness(email);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ExportProfileEvent event) {
        // A fresh Message is sent on each event. Sending it with zero delay queues it on
        // UIHandler, so handleMsg runs after this callback returns. On failure the server's
        // message is also toasted, but only when it is non-empty.
        if (null != event) {
            Message message = new Message();
            if (event.getCode() == 0) {
                message.what = 0;
                UIHandler.sendMessageDelayed(message, 0);
            } else {
                message.what = 1;
                UIHandler.sendMessageDelayed(message, 0);
                if (!TextUtils.isEmpty(event.getMsg())){
                    showToast(event.getMsg());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no export event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void loadData() {

    }
}
