/*
 * Shows the signed-in user's avatar, display name and account, and opens the export screen from
 * its button. All values come from Content.userInfo and the stored "userLogin" preference.
 */
package com.branoro.aircondition.obm.security;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.CircleImageView;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.branoro.cons.Content;

public class PersonalInfoActivity extends JBaseActivity {

    private CircleImageView mHeadIcon;
    private TextView mName;
    private TextView mAccount;

    @Override
    public void initBar() {
        initTitle(R.string.personal_label);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initView() {
        findViewById(R.id.export_btn).setOnClickListener(PersonalInfoActivity.this);
        mHeadIcon = findViewById(R.id.head_icon);
        mName = findViewById(R.id.name);
        mAccount = findViewById(R.id.account);

        // The avatar is requested only when a profile picture URL is set; otherwise the layout's
        // default image stays.
        if (StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl())){
            updatePhoto(Content.userInfo.getProfilePicUrl());
        }

        String userName = "";
        if (StringUtils.isNullOrEmpty(Content.userInfo.getNickName())) {
            userName = SharedPreferencesTool.getStringBySharedPreferences(PersonalInfoActivity.this, "userLogin", "0");
            if (userName.contains("@")) {
                userName = userName.substring(0 , userName.indexOf("@"));
            }
        } else {
            userName = Content.userInfo.getNickName();
            if (!StringUtils.isNullOrEmpty(userName) && userName.contains("@")) {
                userName = userName.substring(0, userName.indexOf("@"));
            }
        }
        mName.setText(userName);
        // The account line shows the full stored login, including any email domain, or "0" when
        // nothing is saved.
        String userAccount = SharedPreferencesTool.getStringBySharedPreferences(PersonalInfoActivity.this, "userLogin", "0");
        mAccount.setText(userAccount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.export_btn:
                navigate(PersonalInfoExportActivity.class);
                break;
        }
    }

    /**
     * Loads the avatar through Glide with the app-wide options. Any exception is printed and
     * leaves the current image in place.
     */
    public void updatePhoto(String url){
        try {
            if (StringUtils.isNotEmpty(url)){
                Glide.with(this).load(url).apply(App.getInstance().mGlideOptions).into(this.mHeadIcon);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {

    }
}
