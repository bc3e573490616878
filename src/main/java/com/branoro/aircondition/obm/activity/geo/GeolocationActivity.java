/*
 * Loads the current appliance's geofence from the app server, lets the user switch it on or off,
 * set the home place from the phone's location and pick a range, then saves it back. Both requests
 * answer through this activity's onSucceed, which tells them apart by the url it is handed. A read
 * fills the fields and redraws them; a save reads GeoCache again through GeoHelper and closes. The
 * fields hold the values in the server's form, so refresh and the range dialog convert them for
 * display.
 */
package com.branoro.aircondition.obm.activity.geo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.dialog.GeoRangeSelectDialog;
import com.branoro.aircondition.obm.tools.LocationUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;

/**
 * The geofence of the current air conditioner (FunctionActivity opens it for a result once the
 * location permissions are granted): on or off, the home place (the phone's location when it is
 * set) and the range around it. The app server keeps it as the appliance's LBS configuration:
 * {applianceId, status (1 on, 0 off), longitude, latitude, range (1-based), unit (1 miles,
 * 0 kilometres)}. Saved, the geofence cache is queried again and the screen closes with
 * RESULT_OK.
 */
public class GeolocationActivity extends JBaseActivity {

    private String mApplianceId;
    private Switch mSwitch;
    private TextView mLocationTxt;
    private TextView mRangeTxt;
    private String mLongitude;
    private String mLatitude;
    /**
     * Range starts at 1 and unit at 1 (miles) until the server's configuration says otherwise; a
     * read without range or unit keeps these.
     */
    private int mRange = 1;
    private int mUnit = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_geolocation);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // Without a current appliance there is nothing to read or save, so the screen closes
        // before any request is sent.
        if (Content.currDevice == null) {
            finish();
            return;
        }
        mApplianceId = Content.currDevice.getApplianceId();
        JSONObject body = new JSONObject();
        body.put("applianceId", mApplianceId);
        showLoad();
        setUrl(ServerPath.URL_GET_LBS_DEVICE_CONFIG);
        RequestUtils.request(ServerPath.URL_GET_LBS_DEVICE_CONFIG, body.toJSONString(), this);
    }

    @Override
    public void initBar() {
        initTopLeft(true);
        initTitle(R.string.screens_a_geo_title);
    }

    @Override
    public void initView() {
        mSwitch = findViewById(R.id.switch_geo);
        mLocationTxt = findViewById(R.id.tv_location);
        mRangeTxt = findViewById(R.id.tv_range);
        findViewById(R.id.layout_location).setOnClickListener(this);
        findViewById(R.id.layout_range).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        refresh();
    }

    @Override
    public void refresh() {
        // No longitude means no home place yet; otherwise latitude comes first, e.g. "51.5,
        // -0.12".
        mLocationTxt.setText(TextUtils.isEmpty(mLongitude) ? getString(R.string.screens_a_geo_home_unknown)
                : mLatitude + ", " + mLongitude);
        // The unit names array is indexed 0 for miles (unit 1) and 1 for any other unit, so range
        // 5 with unit 0 shows "5 " plus the second name.
        mRangeTxt.setText(mRange + " " + getResources().getStringArray(R.array.range_unit)[mUnit == 1 ? 0 : 1]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_location:
                locate();
                break;
            case R.id.layout_range:
                // The dialog's unit wheel has miles first.
                new GeoRangeSelectDialog(this, mRange - 1, mUnit == 1 ? 0 : 1) {
                    @Override
                    public void onConfirm(int range, int unit) {
                        // The picked values are stored as the dialog hands them and go to the
                        // server on the next save.
                        mRange = range;
                        mUnit = unit;
                        refresh();
                        dismiss();
                    }
                }.show();
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                break;
        }
    }

    /** The phone's present place becomes the home place. */
    private void locate() {
        LocationUtil.getLocationLongitudeLatitude(this, result -> {
            if (TextUtils.isEmpty(result)) {
                showToast(R.string.screens_a_geo_no_location);
                return;
            }
            // The result is read as "longitude,latitude", so the first part is the longitude; an
            // empty result leaves the home place as it was.
            String[] lngLat = result.split(",");
            mLongitude = lngLat[0];
            mLatitude = lngLat[1];
            refresh();
        });
    }

    private void save() {
        // A switched-on geofence needs a home place; switched off, it is saved even without one.
        if (mSwitch.isChecked() && TextUtils.isEmpty(mLongitude)) {
            showToast(R.string.screens_a_geo_no_location);
            return;
        }
        JSONObject body = new JSONObject();
        body.put("applianceId", mApplianceId);
        body.put("status", mSwitch.isChecked() ? 1 : 0);
        body.put("longitude", mLongitude);
        body.put("latitude", mLatitude);
        body.put("range", mRange);
        body.put("unit", mUnit);
        showLoad();
        setUrl(ServerPath.URL_SET_LBS_DEVICE_CONFIG);
        RequestUtils.request(ServerPath.URL_SET_LBS_DEVICE_CONFIG, body.toJSONString(), this);
    }

    @Override
    public void onSucceed(String url, ResultModel resultModel) {
        super.onSucceed(url, resultModel);
        hideLoad();
        // This check covers both the read and the save: a failure shows the server's message, or a
        // general one when it has none, and leaves the screen open as it is.
        if (resultModel == null || !"0".equals(resultModel.getErrCode())) {
            showToast(resultModel != null && !TextUtils.isEmpty(resultModel.getErrMsg())
                    ? resultModel.getErrMsg() : getString(R.string.sorry_something_went_wrong_please_try_again));
            return;
        }
        if (ServerPath.URL_SET_LBS_DEVICE_CONFIG.equals(url)) {
            // GeoCache is read again without a toast, so GeofenceManager watches the saved
            // geofence; the caller learns of the change through RESULT_OK.
            GeoHelper.queryDeviceLbsConfig("GeolocationActivity", mApplianceId, false);
            setResult(RESULT_OK);
            finish();
            return;
        }
        // An empty result means the appliance has no geofence yet, so the starting values stay.
        JSONObject config = TextUtils.isEmpty(resultModel.getResult()) ? null : JSON.parseObject(resultModel.getResult());
        if (config != null) {
            // A missing status reads as 0 and so as switched off.
            mSwitch.setChecked(config.getIntValue("status") == 1);
            mLongitude = config.getString("longitude");
            mLatitude = config.getString("latitude");
            mRange = config.containsKey("range") ? config.getIntValue("range") : mRange;
            mUnit = config.containsKey("unit") ? config.getIntValue("unit") : mUnit;
        }
        // Still no home place after the read: the phone's location is fetched at once, so a first
        // save can have one.
        if (TextUtils.isEmpty(mLongitude)) {
            locate();
        }
        refresh();
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        // The loading view is hidden before the base class handles the error.
        hideLoad();
        super.onError(errorMessage);
    }
}
