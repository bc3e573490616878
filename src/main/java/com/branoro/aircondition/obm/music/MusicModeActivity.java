/*
 * Shows six music-mode presets for one appliance and sends the chosen preset to it. initView takes
 * the appliance from the app's device list by the DEVICE_INDEX_KEY extra. Six init methods then
 * each clone it and its status and set a target temperature, fan speed and mode or turbo. Each
 * adds one MusicModeBean in a fixed order. A tap stores the mode in App.musicModeEnum and sends a
 * B0 command for four modes. It then sends the preset status as a 40 command, broadcasts a
 * red-point update and opens MusicModeControlActivity.
 */
package com.branoro.aircondition.obm.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.component.recylerView.BaseRecyclerView;
import com.branoro.aircondition.obm.component.recylerView.protocol.IOnItemClickListener;
import com.branoro.aircondition.obm.activity.base.JBaseFragmentActivity;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;

import java.util.ArrayList;
import java.util.List;

public class MusicModeActivity extends JBaseFragmentActivity {
    private BaseRecyclerView recycler_view; //recyclerView
    private MusicModeAdapter musicModeAdapter;
    /**
     * Source device for every preset clone; B0 commands and getB5 also use it, not the presets.
     */
    private Device device; //传递过来的设备
    /**
     * Per-mode preset copies; the tap handler passes the matching one to send40ToDevice.
     */
    private Device breathDevice; //呼吸
    private Device focusDevice; //专注
    private Device sleepDevice; //睡眠
    private Device sportsDevice; //运动
    private Device relaxationDevice; //放松
    private Device warmthDevice; //暖风
    /**
     * Row order is the order of the init calls in initView, and taps index into this list by
     * adapter position.
     */
    private List<MusicModeBean> musicModeBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_music_mode);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getString(R.string.gaia_music_garden));
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when the screen returns to the front, for instance after
        // MusicModeControlActivity.
        if (musicModeAdapter != null) {
            musicModeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        super.initView();
        recycler_view = findViewById(R.id.recycler_view);
        musicModeAdapter = new MusicModeAdapter();

        // Defaults to 0 when the extra is absent. Only the upper bound is checked: a negative
        // index makes get throw, the catch leaves device null and the screen finishes. An empty
        // device list also finishes.
        int index = this.getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);


        printLog("index="  + index);

        if (index < App.getInstance().getDeviceList().size()) {
            try {
                device = App.getInstance().getDeviceList().get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no source device there is nothing to clone, so the activity closes before any
        // preset or listener is set up.
        if (device == null) {
            finish();
            return;
        }

        // This order fixes the rows as BREATH, FOCUS, SLEEP, SPORTS, RELAXATION, WARMTH. A preset
        // whose clone fails is left out, and the later rows move up.
        initBreathDevice();
        initFocusDeivce();
        initSleepDeivce();
        initSportsDeivce();
        initRelaxationDeivce();
        initWarmthDeivce();

        musicModeAdapter.submitList(musicModeBeanList);

        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(musicModeAdapter);
        recycler_view.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
                // musicModeBeanList is the same list handed to the adapter, so the tapped row and
                // its preset stay paired.
                MusicModeBean musicModeBean = musicModeBeanList.get(position);
                MusicModeEnum musicModeEnum = musicModeBean.musicModeEnum;
                // App.musicModeEnum is static app-wide state; the adapter is redrawn right after
                // it changes.
                App.musicModeEnum = musicModeEnum;
                musicModeAdapter.notifyDataSetChanged();
                // Only BREATH, FOCUS, SLEEP and RELAXATION send a B0 command first, each with its
                // own command code and the same empty content and trailing bytes; SPORTS and
                // WARMTH send only the 40 command.
                if (musicModeEnum == MusicModeEnum.BREATH) {
                    sendB0commend(0x66, (byte) 0x00, new byte[]{}, (byte) 0x00, (byte) 0x12);
                    send40ToDevice(breathDevice);
                } else if (musicModeEnum == MusicModeEnum.FOCUS) {
                    sendB0commend(0x67, (byte) 0x00, new byte[]{}, (byte) 0x00, (byte) 0x12);
                    send40ToDevice(focusDevice);
                } else if (musicModeEnum == MusicModeEnum.SLEEP) {
                    sendB0commend(0x69, (byte) 0x00, new byte[]{}, (byte) 0x00, (byte) 0x12);
                    send40ToDevice(sleepDevice);
                } else if (musicModeEnum == MusicModeEnum.SPORTS) {
                    send40ToDevice(sportsDevice);
                } else if (musicModeEnum == MusicModeEnum.RELAXATION) {
                    sendB0commend(0x6A, (byte) 0x00, new byte[]{}, (byte) 0x00, (byte) 0x12);
                    send40ToDevice(relaxationDevice);
                } else if (musicModeEnum == MusicModeEnum.WARMTH) {
                    send40ToDevice(warmthDevice);
                }
                LocalBroadcastManager.getInstance(MusicModeActivity.this.getApplicationContext()).sendBroadcast(new Intent("ACTION_RED_POINT_UPDATE"));
                Intent intent = new Intent(MusicModeActivity.this, MusicModeControlActivity.class);
                // The mode travels as its enum name, for example BREATH.
                intent.putExtra("MUSIC_MODE", musicModeEnum.toString());
                navigate(intent);

            }
        });

        musicModeAdapter.notifyDataSetChanged();
    }

    private void initBreathDevice() {  //呼吸
        try {
            // If either clone throws CloneNotSupportedException, the preset is not added to the
            // list, though this field may already hold the device clone.
            breathDevice = (Device) device.clone();
            DeviceStatus deviceStatus = (DeviceStatus) device.getStatus().clone();
            deviceStatus.setTemperature = 26.0f;
            deviceStatus.setTemperature_dot = 0;
            breathDevice.setStatus(deviceStatus);
            // getStatus returns the status installed just above, so it is non-null here. setMode
            // only resets turbo and Eight_Hot when the source device's mode differs from 0x01.
            getStatus(breathDevice).fanSpeed = 0x66;
            setMode((byte) 0x01, breathDevice);
            MusicModeBean musicModeBean = new MusicModeBean(MusicModeEnum.BREATH, breathDevice);
            musicModeBeanList.add(musicModeBean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void initFocusDeivce() { //专注
        try {
            focusDevice = (Device) device.clone();
            DeviceStatus deviceStatus = (DeviceStatus) device.getStatus().clone();
            deviceStatus.setTemperature = 25.0f;
            deviceStatus.setTemperature_dot = 0;
            focusDevice.setStatus(deviceStatus);
            getStatus(focusDevice).fanSpeed = 0x66;
            setMode((byte) 0x01, focusDevice);
            MusicModeBean musicModeBean = new MusicModeBean(MusicModeEnum.FOCUS, focusDevice);
            musicModeBeanList.add(musicModeBean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void initSleepDeivce() { //睡眠
        try {
            sleepDevice = (Device) device.clone();
            DeviceStatus deviceStatus = (DeviceStatus) device.getStatus().clone();
            deviceStatus.setTemperature = 26.0f;
            deviceStatus.setTemperature_dot = 0;
            sleepDevice.setStatus(deviceStatus);
            getStatus(sleepDevice).fanSpeed = 0x66;
            setMode((byte) 0x01, sleepDevice);
            MusicModeBean musicModeBean = new MusicModeBean(MusicModeEnum.SLEEP, sleepDevice);
            musicModeBeanList.add(musicModeBean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void initSportsDeivce() { //运动
        try {
            sportsDevice = (Device) device.clone();
            DeviceStatus deviceStatus = (DeviceStatus) device.getStatus().clone();
            deviceStatus.setTemperature = 25.0f;
            deviceStatus.setTemperature_dot = 0;
            sportsDevice.setStatus(deviceStatus);
            getStatus(sportsDevice).fanSpeed = 0x66;
            // SPORTS skips setMode, keeps the source device's mode and only switches turbo on.
            getStatus(sportsDevice).turbo = 1;
            MusicModeBean musicModeBean = new MusicModeBean(MusicModeEnum.SPORTS, sportsDevice);
            musicModeBeanList.add(musicModeBean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void initRelaxationDeivce() { //放松
        try {
            relaxationDevice = (Device) device.clone();
            DeviceStatus deviceStatus = (DeviceStatus) device.getStatus().clone();
            deviceStatus.setTemperature = 26.0f;
            deviceStatus.setTemperature_dot = 0;
            relaxationDevice.setStatus(deviceStatus);
            getStatus(relaxationDevice).fanSpeed = 0x66;
            setMode((byte) 0x01, relaxationDevice);
            MusicModeBean musicModeBean = new MusicModeBean(MusicModeEnum.RELAXATION, relaxationDevice);
            musicModeBeanList.add(musicModeBean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void initWarmthDeivce() { //暖风
        try {
            warmthDevice = (Device) device.clone();
            DeviceStatus deviceStatus = (DeviceStatus) device.getStatus().clone();
            deviceStatus.setTemperature = 20.0f;
            deviceStatus.setTemperature_dot = 0;
            warmthDevice.setStatus(deviceStatus);
            getStatus(warmthDevice).fanSpeed = 60;
            // 0x04 is the one mode setMode treats specially. If the mode changes, ptcAssis follows
            // the dianfure flag of the source device's B5.
            setMode((byte) 0x04, warmthDevice);
            MusicModeBean musicModeBean = new MusicModeBean(MusicModeEnum.WARMTH, warmthDevice);
            musicModeBeanList.add(musicModeBean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.layout_top_left) {
            finish();
        }
    }

    /**
     * 发送B0命令
     */
    public void sendB0commend(int command, byte lengthH, byte[] content, byte lengthL, byte saveTime) {
        // Sent to the source device's appliance info. Both callbacks are empty, so the result and
        // any error are ignored.
        BusinessApi.getInstance().transportCmdB0(device.getApplianceInfo(), new CommandB0Response() {
            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {

            }

            @Override
            public void notifyData(DeviceBean deviceBean) {

            }
        }, command, lengthH, content, lengthL, saveTime);
    }

    ///发送40数据
    private void send40ToDevice(Device device) {
        // The parameter shadows the field, so the frame is built from the preset passed in. The
        // type check ignores case: 0xac or 0xAC selects 0xAC and includes the device's B5; any
        // other type selects 0xA1 with no B5.
        int cmdType;
        if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
            cmdType = 0xAC;
        } else {
            cmdType = 0xA1;
        }
        FactoryDataBody dataBody = (FactoryDataBody) FactoryDataBody.cmdRequest((byte) cmdType, cmdType == 0xAC ? (CmdB5) device.getB5() : null);
        dataBody.updateProtocol((byte) 3);
        // The preset's whole status becomes the frame body, so every value set by the init methods
        // is sent.
        dataBody.setDataBodyStatus(device.getStatus());
        BusinessApi.getInstance().transportCmd40(dataBody.toBytes(), device.getApplianceInfo(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean deviceBean) {
                // Success and error both clear the app-wide controlling flag, so it is reset
                // whatever the outcome.
                App.getInstance().setControlling(false);
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                App.getInstance().setControlling(false);
            }
        }, (byte) cmdType);
    }


    /**
     * Returns null when the device or its status is missing, or when the status is not a
     * DeviceStatus.
     */
    private DeviceStatus getStatus(Device d) {
        if (d != null && d.getStatus() != null && d.getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) d.getStatus();
        } else {
            return null;
        }
    }

    /**
     * 设置指定设备模式
     *
     * @param type 模式
     * @param d    设备，命令只适用于对应设备
     */
    public void setMode(byte type, Device d) {
        // d must carry a DeviceStatus, because getStatus is dereferenced directly. Nothing changes
        // when the mode already equals type. Otherwise turbo and Eight_Hot go to 0, and for 0x04
        // ptcAssis becomes 1 only when the source B5 reports dianfure, else 0. Example: source
        // mode 0x01 with the WARMTH preset gives mode 0x04 and turbo 0.
        if (getStatus(d).mode != type) {
            getStatus(d).mode = type;
            getStatus(d).turbo = 0;
            getStatus(d).Eight_Hot = 0;
            if (type == 0x04) {
                if (getB5() != null && getB5().dianfure) {
                    getStatus(d).ptcAssis = 1;
                } else {
                    getStatus(d).ptcAssis = 0;
                }
            }
        }
    }

    public CmdB5 getB5() {
        // Reads the field device rather than a preset, so every preset uses the source device's
        // B5.
        if (device != null && device.getB5() instanceof CmdB5) {
            return (CmdB5) device.getB5();
        }
        return null;
    }
}
