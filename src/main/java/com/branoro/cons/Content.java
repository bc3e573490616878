/*
 * Holds the app's process-wide mutable state as public static fields: the current device, user and
 * status objects, the UI flags used in virtual mode, session and token strings, Wi-Fi setup data,
 * dehumidifier and humidifier state, sharing data, region, temperature unit and timer-curve data.
 * Any class may read or overwrite these fields at any time, and nothing synchronizes that access.
 * Loading the class first calls DataBase.getInstance() to fill mNetBean.
 */
package com.branoro.cons;

import android.graphics.Bitmap;
import android.net.wifi.ScanResult;

import com.branoro.aircondition.obm.beans.AccessTokenBean;
import com.branoro.aircondition.obm.beans.Wifi;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.config.fragment.DeviceConfigBean;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.region.RegionBean;
import com.branoro.aircondition.obm.weather.TemperatureUnitEnum;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.HumiFunctions;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.humidificator.Humidification;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.bean.AirBean;
import com.branoro.bean.command.CmdB5;

public class Content {
    /**
     * Read once, when the class is first loaded. If DataBase later hands out a different config
     * bean, this field keeps the first one until someone reassigns it.
     */
    public static DeviceConfigBean mNetBean = DataBase.getInstance().getDeviceConfigBean();

    public static ApplianceInfo currDevice;
    public static User currUser;

    public static B0Status b0status;
    public static B1Status b1status;
    public static DeviceStatus currstatus;

    public static boolean isfunctionback = false;

    public static String language;


    public static AirBean airbean;
    //UI判断用的
    public static boolean isVirtual = false;
    /**
     * The virtual-mode fields below start as power on, mode 1, fan 3 and every toggle off. Each
     * stays at these values until UI code writes to it.
     */
    public static boolean isVirtual_power = true;
    public static int isVirtual_mode = 1;
    public static int isVirtual_fan = 3;
    public static boolean isVirtual_tubro = false;
    public static boolean isVirtual_leftright = false;
    public static boolean isVirtual_updown = false;
    public static boolean isVirtual_eco = false;
    public static boolean isVirtual_fa = false;
    public static boolean isVirtual_8heat = false;
    //曲线
    public static CurveSleep isVirtual_youngCurve;
    public static CurveSleep isVirtual_olderCurve;
    public static CurveSleep isVirtual_childrenCurve;
    public static CurveSleep isVirtual_editCurve;
    public static String SessionID;
    public static String AccessToken;

    public static Wifi userSelectWifi;
    public static String homeGroupID;
    public static ScanResult currDeviceScanResult;
    /**
     * Both SSIDs start as empty strings, not null, so string calls on them work before Wi-Fi setup
     * fills them in.
     */
    public static String FAMiLY_SSID = "";
    public static String DEVICE_SSID = "";
    public static boolean isFamilyId5G = false;//判断用户是否使用了5G的wifi进行配网
    public static int device_size;
    //除湿机状态
    public static DeHumidification currdeHumi;
    public static DeHumiFunctions currDeHumis;
    //加湿机状态
    public static Humidification currHumi;
    public static HumiFunctions currHumis;

    //位置信息
    public static String longitudeAndLatitude;

    //雾联、分享相关
    public static UserInfo userInfo;
    public static boolean isShowMigrate = false;//是否展示迁移用户入口
    public static Bitmap bitmap;
    public static String filepath;
    public static AccessTokenBean accessTokenBean;//当前使用的access token
    public static String thirdUid;
    public static int thirdSrc = 0;//第三方来源标识

    public static RegionBean mRegion;
    /**
     * Readings are treated as Fahrenheit until this field is changed.
     */
    public static TemperatureUnitEnum temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;

    // 定时曲线中的新添加变量
    public static CurveSleep[] curves;
    public static DeviceAppoint on_appoint;
    public static DeviceAppoint off_appoint;
    public static boolean isShowIrTips=false;

    public static CurveSleep currCurve;

    public static CurveSleep set_currCurve;

    public static String on_week;
    public static String off_week;

    public static String set_on_week;
    public static String set_off_week;

    /**
     * funcs and currFuncs are two separate CmdB5 references. Assigning one does not change the
     * other.
     */
    public static CmdB5 funcs;
    public static CmdB5 currFuncs;

    public static Device mCurrentDevice;
}
