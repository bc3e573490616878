/*
 * Holds the server endpoints the app calls as string constants, which are implicitly public,
 * static and final because they sit in an interface. Most are relative paths that begin with a
 * slash and carry no scheme or host, so a caller must join them to a base address. The constants
 * ending in _UAT or _SIT are complete https URLs instead, and the SERVICE_HOST_ constants are bare
 * host names with no scheme or path. REFRESH_WIFI is the only constant that ends with a slash, so
 * any text appended to it becomes a new path segment.
 */
package com.branoro.message;

public interface ServerPath {

    /**
     * Each _UAT and _SIT pair differs only in host, with _UAT on the prod host and _SIT on the
     * test host, so the two keep identical paths; for example, both log constants end in
     * /log/analize/add.
     */
    String URL_LOG_ANALYZE_WITHOUT_SDK_UAT = "https://prod.appserver.example/log/analize/add";
    String URL_LOG_ANALYZE_WITHOUT_SDK_SIT = "https://test.appserver.example/log/analize/add";

    String URL_SCHEDULE_ADD = "/schedule/add";// 添加指令表
    String URL_SCHEDULE_REMOVE = "/schedule/remove";// 删除指令表
    String URL_SCHEDULE_UPDATE = "/schedule/update";// 修改指令表
    String URL_SCHEDULE_OPEN = "/schedule/open";// 打开指令表
    String URL_SCHEDULE_CLOSE = "/schedule/close";// 关闭指令表
    String URL_GET_SCHEDULE_LIST = "/schedule/getList";// 获取指令表

    /**
     * URL_FEEDBACK carries its own /orac-appmsg/v1 prefix, unlike its neighbours, but it is still
     * a relative path.
     */
    String URL_FEEDBACK = "/orac-appmsg/v1/client/feedback/add";// Feedback

    String URL_UPLOAD_IMAGE_UAT = "https://prod.appserver.example/upload/image";// 图片上传
    String URL_UPLOAD_IMAGE_SIT = "https://test.appserver.example/upload/image";// 图片上传

    String URL_GET_SETTINGS_USERPREFERENCES = "/settings/userPreferences/get";// 获取用户偏好设置
    String URL_SET_SETTINGS_USERPREFERENCES = "/settings/userPreferences/set";// 修改用户偏好设置

    String URL_GET_USER_REGION = "/deviceinfo/oversea/app/region/get";
    String URL_SETUP_USER_REGION = "/deviceinfo/oversea/app/region/set";// 设置国家、市、邮编代码
    /**
     * These region paths equal the absolute _WITHOUT_SDK_ region URLs further down minus their
     * host; for example, "/region/oversea/app/region/list" is the tail of
     * URL_GET_REGION_LIST_WITHOUT_SDK_UAT.
     */
    String URL_GET_REGION_LIST = "/region/oversea/app/region/list";
    String URL_RESET_DM_WATER_LEVEL = "/appliance/resetDmWaterLevel";// reset
    // dm洗衣机
    String URL_GET_DM_WATER_LEVEL = "/appliance/computeDmWaterLevel";// 获取dm洗衣机用水门级

    String URL_CREATE_SCENE = "/scenario/oversea/app/scenario/create";
    String URL_DELECT_SCENE = "/scenario/oversea/app/scenario/del";
    String URL_EDIT_SCENE = "/scenario/oversea/app/scenario/update";
    String URL_GET_LIST = "/scenario/oversea/app/scenario/list";
    String URL_START_SCENE = "/scenario/oversea/app/scenario/action";
    String URL_REBATE_CHECK = "/rebate/oversea/app/rebate/check";
    String URL_GET_LBS_DEVICE_CONFIG = "/lbs/getDeviceConfig";// 获取设备配置
    String URL_SET_LBS_DEVICE_CONFIG = "/lbs/setDeviceConfig";// 修改设备配置
    String URL_LBS_EXECUTE = "/lbs/execute";

    String URL_GET_EXPRESS = "/expressRun/get";
    String URL_DEL_EXPRESS = "/expressRun/remove";
    String URL_UPDATE_EXPRESS = "/expressRun/update";

    //activity home
    String URL_FETCH_ACTIVITY_LIST = "/activity/list"; //获取主页list
    //获取用户token
    String URL_GET_ACTIVITY_TOKEN = "/activity/getToken";



    /**
     * The two migrate URLs differ only by the /v2 segment, and each has a matching _SIT constant
     * further down on the test host.
     */
    String URL_SETTING_MIGRATE_WITHOUT_SDK_UAT = "https://prod.appserver.example/settings/migrate/get";
    String URL_SERVER_SETTING_MIGRATE_WITHOUT_SDK_UAT = "https://prod.appserver.example/settings/migrate/v2/get";

    /**
     * The region group has four actions: list, get, set and remove. Remove exists only as an
     * absolute URL and has no relative path counterpart above.
     */
    String URL_GET_REGION_LIST_WITHOUT_SDK_UAT = "https://prod.appserver.example/region/oversea/app/region/list";
    String URL_GET_USER_REGION_WITHOUT_SDK_UAT = "https://prod.appserver.example/deviceinfo/oversea/app/region/get";
    String URL_SETUP_USER_REGION_WITHOUT_SDK_UAT = "https://prod.appserver.example/deviceinfo/oversea/app/region/set";
    String URL_REMOVE_REGION_WITHOUT_SDK_UAT = "https://prod.appserver.example/deviceinfo/oversea/app/region/remove";

    String URL_GET_REGION_LIST_WITHOUT_SDK_SIT = "https://test.appserver.example/region/oversea/app/region/list";
    String URL_GET_USER_REGION_WITHOUT_SDK_SIT = "https://test.appserver.example/deviceinfo/oversea/app/region/get";
    String URL_SETUP_USER_REGION_WITHOUT_SDK_SIT = "https://test.appserver.example/deviceinfo/oversea/app/region/set";
    String URL_REMOVE_REGION_WITHOUT_SDK_SIT = "https://test.appserver.example/deviceinfo/oversea/app/region/remove";

    String URL_SETTING_MIGRATE_WITHOUT_SDK_SIT = "https://test.appserver.example/settings/migrate/get";
    String URL_SERVER_SETTING_MIGRATE_WITHOUT_SDK_SIT = "https://test.appserver.example/settings/migrate/v2/get";

    String URL_REPORT_B5 = "/deviceinfo/functions/set";
    String URL_SET_DM_DATA = "/appliance/setDmParameter"; // 设置管路信息
    String URL_GET_DM_DATA = "/appliance/getDmParameter"; // 获取管路信息


    /**
     * These are plain host names without a scheme. The EU host has a separate -dev variant, while
     * the US host has none here.
     */
    String SERVICE_HOST_US = "us.cloudhost.example";
    String SERVICE_HOST_EU = "eu.cloudhost.example";
    String SERVICE_HOST_EU_SIT = "eu-dev.cloudhost.example";

    String QUERY_DEVICE_DIS_PAGE = "/appliance/aboutDeviceDescription";
    /**
     * QUERY_PRIVACY_AGREE and QUERY_PRIVACY_STATUS hold the same path, as do UPDATE_PRIVACY_AGREE
     * and UPDATE_PRIVACY_STATUS, so changing one of a pair leaves the other on the old path.
     */
    String QUERY_PRIVACY_AGREE = "/privacy/queryAgree";// 查询app隐私协议
    String UPDATE_PRIVACY_AGREE = "/privacy/insertAgree";// 更新app隐私协议
    String QUERY_PRIVACY_STATUS = "/privacy/queryAgree";// APP查询隐私协议同意状态接口
    String UPDATE_PRIVACY_STATUS = "/privacy/insertAgree";// APP更新同意协议状态接口
    String QUERY_OTA_VERSION = "/ota/version";
    String GET_LASTED_VERSION = "/overseaVersion/getLastedVersion";
    String QUERY_OTA_STATUS = "/ota/queryOtaStaus";
    String START_OTA = "/ota/upgradeWifi";
    String CANCEL_OTA = "/ota/abandonUpgradeWifi";
    String SET_AUTO_OTA = "/ota/setAutoUpgradeWifi";

    String QUERY_FAQ_PAGE = "/faq/getPage";// 查询app内faq conent page url


    // 预约设定
    String APPOINT_LIST = "/applianceappoint/getApplianceAppointList";
    String APPOINT_START = "/applianceappoint/startApplianceAppoint";
    String APPOINT_CLOSE = "/applianceappoint/closeApplianceAppoint";
    String APPOINT_ADD = "/applianceappoint/addApplianceAppoint";
    String APPOINT_UPDATE = "/applianceappoint/updateApplianceAppoint";

    // wifi 自动刷新接口
    String REFRESH_WIFI = "/refreshId/";
    /**
     * The energy constants use two prefixes: the usage query sits under /electricity, while start,
     * stop and both limit queries sit under /electricityLimit.
     */
    String ENERGY_OPEN = "/electricityLimit/startLimit"; // 开启用电管控
    String ENERGY_CLOSE = "/electricityLimit/stopLimit"; // 停止用电管控
    String ENERGY_QUERY = "/electricity/queryElec"; // 查询用电量
    String ENERGY_LIMIT_QUERY = "/electricityLimit/queryLimit"; // 查询用电管控
    String ENERGY_LIMIT_QUERY_RANGE = "/electricityLimit/queryRatio"; // 查询用电管控比例
    String CHECK_DEVICE = "/acCheck/startACCheck";
    String CHECK_DETAILS = "/acCheck/acCheckDetails";
    String CURVE_START = "/sleepcurve/startSleepCurve";
    String CURVE_STOP = "/sleepcurve/closeSleepCurve";
    String SLEEP_GET = "/sleepcurve/getSleepCurveStatus";
    String SLEEP_UPDATE = "/sleepcurve/updateSleepCurve";

    String GET_DISCOVER_URL = "/product/getMainPage";

    String ALEXA_DEVICE_NAME_LIST = "/alexa/deviceNameList";
}
