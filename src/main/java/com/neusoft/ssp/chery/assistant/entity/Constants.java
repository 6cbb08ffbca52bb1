/*
 * Holds app-wide constants: the database file name built from Config.dbType, service and package
 * names, bundle keys, database field names, download status codes, switch values and request
 * codes. Some fields are mutable statics rather than constants: netType, REQUEST_TO_UPGREADE,
 * RESULT_FROM_UPGREADE, preInstallPackageName, isCopied and aCache. They act as process-wide
 * shared state, so a reader sees whatever another class last wrote. DB is evaluated once, when the
 * class is initialized, so it keeps the Config.dbType value from that moment.
 */
package com.neusoft.ssp.chery.assistant.entity;

import com.neusoft.ssp.chery.assistant.util.ACache;

/**
 * 定义常量类
 * 
 */
public class Constants {

	/**
	 * 数据库名称
	 */
	public static final String DB = "chery_assistant_" + Config.dbType + ".db";

	/**
	 * 服务器端的action
	 */
	public static final String ServerActionName = "com.neusoft.ssp.chery.service";

	/**
	 * 车型分类
	 */
	public static final String CarType_TB = "SAMWELL";
	/**
	 * More car type tags beside CarType_TB; each value is a distinct upper-case string, so they
	 * can be told apart with equals.
	 */
	public static final String CarType_DS = "DESAY";
	public static final String CarType_M1A = "M1A";
	public static final String CarType_T15 = "T15";
	public static final String CarType_T17 = "T17";
	public static final String CarType_T18_TB	= "T18_TB";
	public static final String CarType_T21	= "T21";

	/**
	 * AndroidManifest的package
	 */
	public static final String MY_APP_PACKAGE = "com.neusoft.ssp.chery.assistant";

	/**
	 * 是否是首次启动
	 */
	public static final String IS_FIRST = "is_first";

	/**
	 * 服务的名称
	 */

	public static final String ADDRESS_SERVICE = "com.neusoft.ssp.AddressListService";
	/**
	 * ASSIS_CHERY_SERVICE is a fully qualified class name inside MY_APP_PACKAGE, while the other
	 * three are action-style service names.
	 */
	public static final String CANLENDAR_SERVICE = "com.neusoft.ssp.CalendarService";
	public static final String MSG_SERVICE = "com.neusoft.ssp.msg.service.chery";
	public static final String ASSIS_CHERY_SERVICE = "com.neusoft.ssp.chery.assistant.service.AssisCheryService";

	/**
	 * 系统应用包名
	 */

	public static final String PACKAGE_CALENDAR = "com.android.calendar";
	/**
	 * PACKAGE_TELEPHONE holds the contacts package; no separate dialer package is defined here.
	 */
	public static final String PACKAGE_MMS = "com.android.mms";
	public static final String PACKAGE_TELEPHONE = "com.android.contacts";

	/**
	 * 应用名称
	 */
	public static final String APP_CALENDAR = "日历";
	public static final String APP_CONTACT = "通讯录";
	public static final String APP_KOALA = "考拉FM";
	public static final String APP_KOALA_CLIENT = "考拉插件";
	public static final String APP_MMS = "短信";
	public static final String APP_TELEPHONE = "电话";

	/**
	 * 日历版本名称
	 */
	public static final String CalendarConstantsName = "CALENDARVEVERSION";

	/**
	 * 云盘版本名称
	 */
	public static final String CouldDriveConstantsName = "CLOUDRIVEVERSION";

	/**
	 * 通讯录版本名称
	 */
	public static final String ContactConstantsName = "CONTACTSVERSION";

	/**
	 * 车机端7z包名称
	 */
	public static final String CAR_7Z_CALENDAR = "CheryLink_Calendar.7z";
	/**
	 * Car-side archive names; each pairs by feature with CAR_PROCESS_CALENDAR or CAR_PROCESS_MMS
	 * below.
	 */
	public static final String CAR_7Z_MMS = "CheryLink_Message.7z";

	/**
	 * Toast显示内容
	 */
	public static final String FUNCTION_NOT_OPEN = "此功能尚未开放！";
	/**
	 * English text for the same message as FUNCTION_NOT_OPEN.
	 */
	public static final String FUNCTION_NOT_OPEN_en = "This function is not open!";

	/**
	 * 安装失败时的提示
	 */
	public static final String INSTALL_FAILED_TOAST = "源文件已经损坏，开始重新下载！";

	/**
	 * Broadcast action string, namespaced under MY_APP_PACKAGE.
	 */
	public static final String PiratedACTION = "com.neusoft.ssp.chery.assistant.PiratedBroadcast";
	/**
	 * 车机端进程名称
	 */
	public static final String CAR_PROCESS_CALENDAR = "SSPChery_Calendar.exe";
	public static final String CAR_PROCESS_MMS = "SSPChery_Message.exe";

	/**
	 * 数据库字段
	 */
	public static final String ID = "id";
	/**
	 * The stored name for IS_UPDATE is "is_daoupdate", which differs from the constant's name, so
	 * search by value when inspecting stored data.
	 */
	public static final String VERSION = "version";
	public static final String TB_APPS = "apps";
	public static final String TB_SUBICON = "subicon";
	public static final String TB_APP_PACKAGE = "app_package";
	public static final String TB_DOWNLOAD = "download";
	public static final String TB_INSTALL = "install";
	public static final String TB_INSTALLED = "installed";
	public static final String DOWNLOAD_STATUS = "download_status";
	public static final String DOWNLOAD_SIZE = "download_size";
	public static final String DOWNLOAD_WIFI = "download_wifi";
	public static final String UPDATE_WIFI = "update_wifi";
	public static final String IS_FROM_UPDATE = "is_from_update";
	public static final String IS_UPDATE = "is_daoupdate";
	public static final String LANGUAGE_SWITCH = "language_switch";
	
	
	/**
	 * 下载状态
	 */
	public static final int DOWNLOADING = 0;
	/**
	 * Download states run 0 to 5 with no gaps; each must stay distinct so a stored number maps
	 * back to exactly one state.
	 */
	public static final int PAUSE = 1;
	public static final int INSTALL = 2;
	public static final int INSTALLED = 3;
	public static final int DOWNLOAD_FAIL = 4;
	public static final int WAITTING = 5;
	/**
	 * 下载网络类型
	 */
	public static int netType = 0;

	/**
	 * Bundle的key字段
	 */
	public static final String SETTING = "setting";

	/**
	 * bundle包含数据类型
	 */
	public static final String APP_ID = "app_id";
	public static final String APP_NAME = "app_name";
	public static final String APP_VERSION = "app_version";
	public static final String APP_SIZE = "app_size";
	public static final String APP_AMOUNT = "app_amount";
	public static final String APP_AUTHOR = "app_author";
	public static final String APP_SUMMARY = "app_summary";
	public static final String APP_DESC_DETAIL = "app_desc_detail";
	public static final String APP_ICON = "app_icon";
	public static final String APP_URL = "app_url";
	public static final String APP_IMG_SIMPLE = "app_img_simple";
	public static final String APP_IMG_DETAIL = "app_img_detail";
	public static final String APP_GRADE = "app_grade";
	public static final String APP_PACKAGE_NAME = "app_package_name";
	public static final String APP_PROCESS_NAME = "app_process_name";
	public static final String CAR_PROCESS_NAME = "car_process_name";
	public static final String CAR_PACKAGE_NAME = "car_package_name";
	public static final String CAR_ICON = "car_icon";
	public static final String CAR_URL = "car_url";
	public static final String CAR_IMG_SIMPLE = "car_img_simple";
	public static final String CAR_IMG_DETAIL = "car_img_detail";
	public static final String APP_INSTALL_PACKAGE = "app_install_package";
	public static final String APP_PHONE_SIZE = "app_phone_size";
	public static final String APP_CAR_SIZE = "app_car_size";
	public static final String IS_FROM_ACCESORY = "is_from_accesory";
	public static final String IS_FROM_WLECOME = "is_from_welcome";
	public static final String SUBAPP_ICON = "subapp_icon";
	public static final String SUBAPP_PACKAGE = "subapp_package";
	public static final String SYSTEM_APP = "system_app";

	/**
	 * 分隔符
	 */
	public static final String SPLIT = ";";

	/**
	 * 开关值
	 */
	public static final int TRUE = 1;
	/**
	 * TRUE and FALSE are the int flags 1 and 0, kept separate from the ON and OFF strings below.
	 */
	public static final int FALSE = 0;
	public static final String ON = "on";
	public static final String OFF = "off";

	/**
	 * 升级请求码
	 */
	public static int REQUEST_TO_UPGREADE = 1000;

	/**
	 * 升级返回码
	 */
	public static int RESULT_FROM_UPGREADE = 1001;

	/**
	 * 预安装的包名
	 */
	public static String  preInstallPackageName = "";
	
	/**
	 * 是否拷贝应用到应用目录
	 */
	public static boolean isCopied = false;
	
	/**
     * 日志标签
     */
    public static final String MY_LOG_TAB = "cn";
    
    /**
     * 公用缓存
     */
    public static ACache aCache;

    public static final String ERROR_FILE_HAS_DOWNLOADED_COMPLETELY = "maybe the file has downloaded completely";

	/**
	 * 邮箱反馈
	 */
	public static final String MAIL_SEND_ADDRESS = "feedback-sender@mail.example";				//发送端
	public static final String MAIL_SEND_PWD     = "MAIL_PASSWORD_PLACEHOLDER";
	public static final String MAIL_RECV_ADDRESS = "feedback@support.example";	//接收端
	public static final String MAIL_SUBJECT      = "奇瑞助手意见反馈";

	/**
	 * 切换版本参数
	 */
	//车机集成服务器
	public static final String VALUE_INTERGRATOR_SERVER = "IntegratorServer";
	//车机HcLink日志开关
	public static final String VALUE_HCLINK_LOG_SWTICH = "HclinkLogSwtich";
	//控制Android版本
	public static final String VALUE_CONTROL_ANDROID_VERSION = "ControlAndroidVersion";
}
