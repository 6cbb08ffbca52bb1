/*
 * Runs the phone side of a USB accessory link to a head unit and, on a fresh start, rebuilds the
 * app-center lists kept in Config. onCreate settles the car type and server settings, may rebuild
 * the lists, and then asks for runtime permissions. Once they are granted, startService brings up
 * helper services, and a second permission request leads into hclinkUSBConnect. connectSuccess
 * stores the ScmanagerServer in a static field, and hclinkConnect registers the copy, connect and
 * upgrade callbacks that drive the success screens and the head-unit package upgrade. State is
 * shared through static fields here, Config, AppUtil.CARTYPE and the other activities' static
 * instances, and the upgrade callbacks block their own thread until Config.ShowSuccess turns true.
 */
package com.neusoft.ssp.chery.assistant;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cn.dormeza.ssp.weather.common.FileLogUtil;
import com.neusoft.hclink.aoa.ScmanagerServer;
import com.neusoft.hclink.aoa.message.AdbCopy;
import com.neusoft.hclink.aoa.message.PhoneClickMirrOff;
import com.neusoft.ssp.api.MAIN_RequestListener;
import com.neusoft.ssp.api.SSP_ASSISTANT_QDRIVE_API;
import com.neusoft.ssp.api.SSP_MAIN_API;
import com.neusoft.ssp.api.SSP_WEATHER_API;
import com.neusoft.ssp.assis2.AssisApi;
import com.neusoft.ssp.assis2.core.UsbLinkListener;
import com.neusoft.ssp.assistant.core.AssistantCoreApi;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.dialog.CustomDialog;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.fragment.AppListFragment;
import com.neusoft.ssp.chery.assistant.service.AssisCheryService;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AddIconUtil;
import com.neusoft.ssp.chery.assistant.util.AppAndGpsUseUtil;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;
import com.neusoft.ssp.download.http.HttpUrl;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.DownloadUrlBean;
import com.neusoft.ssp.downloadfile.bean.IconPhoneCarBean;
import com.neusoft.ssp.downloadfile.bean.PackageBean;
import com.neusoft.ssp.location.gps.LocationListener;
import com.neusoft.ssp.location.gps.MyLocation;
import com.neusoft.ssp.qdrive.QD_H264MirrorActivity;
import com.neusoft.ssp.qdrive.util.QD_LogUtil;
import com.ssp.subapputil.SubAppUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Link page built on the mirror base activity. Lifecycle and result events are passed to the base
 * class's QDLink hooks (QDLinkonCreate, QDLinkonResume, QDLinkonNewIntent, QDLinkonActivityResult)
 * after or around the local handling, so those calls must stay in place when a handler here is
 * changed.
 */
public final class USBAccessoryActivity extends QD_H264MirrorActivity {
    /**
     * Set in onCreate and set back to null in onDestroy and when the cable is pulled. getInstance
     * returns it, so other screens see null once this page is gone.
     */
    public static USBAccessoryActivity instance;
    /**
     * Null until UsbLinkListener.connectSuccess stores the server. hclinkConnect and the upgrade
     * callbacks use it without a check, while sendLinkVersion checks it and only logs when it is
     * null.
     */
    public static ScmanagerServer scmanagerServer;
    /**
     * The same object as this, kept so anonymous callbacks and dialogs can reach a Context by a
     * short name.
     */
    private Context context;
    /**
     * Preference wrapper for the stored car type. saveCarType writes through this field, so it
     * must have been created in onCreate before any upgrade callback arrives.
     */
    private XmlUtil xmlcarType;
    private XmlUtil xmlSubCarType;
    long time = 0;
    /**
     * Static link API. finishAccessory disconnects it and sets it to null, which is why onCreate
     * calls finishAccessory before creating it again. setSystemType, usbNewHclink and usbConnect
     * calls elsewhere read it without a null check.
     */
    public static AssisApi assApi;

    /**
     * One shared instance. Both startService and registerMainApi set its service name, and
     * startService also hands it to the weather API through setAppId.
     */
    SSP_ASSISTANT_QDRIVE_API assisApi = SSP_ASSISTANT_QDRIVE_API.getInstance();
    AssistantCoreApi assisToolApi = AssistantCoreApi.getInstance(USBAccessoryActivity.this);
    String packageNameTopActivity = "";
    Intent serviceIntent;
    private final String DATABASE_PATH = android.os.Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/WeatherDB";
    private String DATABASE_CITYLIST = "weather_all_city.db";

    /**
     * Assigned in onCreate together with instance. It serves as the Context for the XmlUtil, Dao,
     * FileCacheUtil and AppUtil calls made while the lists are built.
     */
    public static Activity INSTANCE = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order in onCreate matters. The stored car type must be loaded before Config.dbType and
        // the server choice. The app lists are built only when MainActivity has no live instance.
        // finishAccessory runs before assApi is created again. The USB link itself starts only
        // from the permission callback at the end.
        Log.v("jl", "USBAccessoryActivity onCreate start");
        super.onCreate(savedInstanceState);
        Log.e("luning", "USBAccessoryActivity");
        // Registering here lets ActivityControl.exit close this page together with the others when
        // the cable is pulled.
        ActivityControl.getInstance().addActivity(USBAccessoryActivity.this);

        INSTANCE = this;
        context = this;
        instance = this;
        CrashReport.postCatchedException(new Throwable("yby LinkActivity onCreate 1"));
        // Gives the mirror base class its creation step before any link setup below, so base-class
        // state exists when later callbacks reach it.
        QDLinkonCreate();


        MApplication.getInstance().islink = true;

        // The two wrappers use separate stores named carType and subCarType, each holding one key
        // of the same name.
        xmlcarType = new XmlUtil(INSTANCE, "carType");
        xmlSubCarType = new XmlUtil(INSTANCE, "subCarType");
        // An empty stored car type means none was ever saved, so the compiled-in Config pair is
        // written out. Otherwise the stored pair replaces Config's values. A type that saveCarType
        // saved on an earlier link therefore wins over the default.
        if ("".equals(xmlcarType.get("carType"))) {
            xmlcarType.set("carType", Config.carType);
            xmlSubCarType.set("subCarType", Config.subCarType);
            Log.e("luning", "WelcomeActivity xmlcarType equal '' set " + Config.carType);
        } else {
            Config.carType = xmlcarType.get("carType");
            Config.subCarType = xmlSubCarType.get("subCarType");
        }
        Log.e("luning", "?????????????? " + Config.carType);
        Log.e("luning", "?????????????? " + Config.subCarType);

        // Runs only after Config.carType has been settled by the branch above, so it always sees
        // the final car type.
        Config.dbType();// 确定数据库类型

        // Config.ControlType 与 Config.carType 分开赋值
        Config.ControlFac = "Chery";
        // ControlType starts as the car type and is refined only for T21. One T21 sub type keeps
        // T21. A second sub type switches ControlFac and sets ControlType K21. Every other T21 sub
        // type, including an empty one, maps to M1A. Other car types, such as T15, keep their own
        // name as ControlType.
        Config.ControlType = Config.carType;
        if ("T21".equals(Config.ControlType)) {
            if ("新瑞虎5".equals(Config.subCarType)) {
                Config.ControlType = "T21";
            } else if ("凯翼X5".equals(Config.subCarType)) {
                Config.ControlFac = "Kaiyi";
                Config.ControlType = "K21";
            } else {
                Config.ControlType = "M1A";
            }
        }

        try {
            // Two marker files under phoneassis on external storage choose the server. Without
            // jwcl_zh, the release URL is used, and it is replaced by the fixed internal URL when
            // jwcl_zh_1 exists. With jwcl_zh, the test URL is used either way. Example: carType
            // T15 with only jwcl_zh_1 present sets the release URL, overwrites it with the
            // internal URL (flag true), then sets vehicle type T15 and gpsType T15.
            File file = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File file1 = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if (!file.exists()) {
                // Only five car types are handled. Any other value leaves HttpUrl's vehicle
                // settings and Config.gpsType as they were. For T21, gpsType becomes DS in this
                // release branch, but T21 in the test branch below.
                if ("T21".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);// 内测服务器
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T21");
                    Log.e("luning", "not exists 正式服务器 DS");
                    Config.gpsType = "DS";
                } else if ("T15".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);// 内测服务器
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T15");
                    Log.e("luning", "not exists 正式服务器 T15");
                    Config.gpsType = "T15";
                } else if ("T17".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);// 内测服务器
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T17");
                    Log.i("luning", "not exists 正式服务器 T17");
                    Config.gpsType = "T17";
                } else if ("T18_TB".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);// 内测服务器
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T18_TB");
                    Log.i("luning", "not exists 正式服务器 T18_TB");
                    Config.gpsType = "T18_TB";
                } else if ("T15T".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);// 内测服务器
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T15T");
                    Log.e("luning", "Exception T15T");
                    Config.gpsType = "T15T";
                }

            } else {
                // Both arms make the same setURLAndPort call; only the log text differs. The test
                // server is set with flag false, while the release and internal servers use true.
                if (!file1.exists()) {
                    Log.i("luning", "原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);// 测试服务器
                } else {
                    Log.i("luning", "现开发服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);// 测试服务器
                }

                // With the test server, only the vehicle factory, the vehicle type and gpsType are
                // set. Each of the five types keeps its own name as gpsType here, T21 included.
                if ("T21".equals(Config.carType)) {
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T21");
                    Log.e("luning", "exists 测试服务器 T21");
                    Config.gpsType = "T21";
                } else if ("T15".equals(Config.carType)) {
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T15");
                    Log.e("luning", "exists T15");
                    Config.gpsType = "T15";
                } else if ("T17".equals(Config.carType)) {
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T17");
                    Log.e("luning", "exists T17");
                    Config.gpsType = "T17";
                } else if ("T18_TB".equals(Config.carType)) {
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T18_TB");
                    Log.i("luning", "exists T18_TB");
                    Config.gpsType = "T18_TB";
                } else if ("T15T".equals(Config.carType)) {
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T15T");
                    Log.i("luning", "exists T15T");
                    Config.gpsType = "T15T";
                }
            }
        } catch (Exception e) {
            // Any exception thrown in the try block lands here, for example when storage is not
            // mounted and getSDPath throws before any file is checked. The release URL is then
            // chosen without looking at the markers. HttpUrl calls already made in the try block
            // before the throw stay in effect.
            e.printStackTrace();
            if ("T21".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T21");
                Log.e("luning", "Exception 正式服务器 DS");
                Config.gpsType = "DS";
            } else if ("T15".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T15");
                Log.e("luning", "Exception T15");
                Config.gpsType = "T15";
            } else if ("T17".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T17");
                Log.i("luning", "not exists 正式服务器 T17");
                Config.gpsType = "T17";
            } else if ("T18_TB".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T18_TB");
                Log.i("luning", "Exception 正式服务器 T18_TB");
                Config.gpsType = "T18_TB";
            } else if ("T15T".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);// 正式服务器
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T15T");
                Log.e("luning", "Exception T15T");
                Config.gpsType = "T15T";
            }
        }

        // Both versions feed AppUtil.compareSelfVersion in getInstallAndUpdateApps, so they must
        // be set before getList runs.
        Config.appNowVersion = AppUtil.getNowVersion(INSTANCE);
        Config.appOldVersion = AppUtil.getSelfVersion(INSTANCE);

        // getList replaces every Config app list, so it runs only when MainActivity has no live
        // instance whose lists would be swapped out.
        if (MainActivity.INSTANCE == null) {
            getList();
        }
        // The language check picks the English or Chinese waiting message; both are short toasts.
        if (AppUtil.isEn(INSTANCE)) {
            Toast.makeText(this, "USB waiting for connection", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "USB等待连接", Toast.LENGTH_SHORT).show();
        }

        System.out.println("USBAccessoryActivity---------------------Open");
        instance = this;
        // Closes any link and success screen left by an earlier instance while the static assApi
        // still points at the old API. This must come before the fresh AssisApi is created.
        finishAccessory();
        // The package name and the service action bind the link API to this app's service. The
        // system type starts as wince, and changeCarTypeByPlatform switches it once the head unit
        // reports its platform.
        assApi = AssisApi.getInstance(USBAccessoryActivity.this, "com.neusoft.ssp.chery.assistant");
        assApi.setServiceAction("com.neusoft.ssp.chery.service");
        assApi.setSystemType("wince");

        // A grant runs startService, which leads on to the USB link. A refusal shows a one-button
        // dialog whose button finishes this activity, so the link is never started without these
        // permissions.
        PermissionUtil.requestPermission(new RxPermissions(this), new PermissionUtil.PermissionListener() {
            @Override
            public void okOnclick() {
                Log.e("jiang", "jiang");
                startService();

                Log.e("luning", "startService end");

                Log.e("luning", "hclinkUSBConnect end");

            }

            @Override
            public void onRefusePermission() {
                // Only the right button stays visible. Its text and the message come from English
                // or Chinese resources, depending on AppUtil.isEn.
                final CustomDialog customDialog = new CustomDialog(context);
                customDialog.show();
                customDialog.setLetBtnGone();

                if (AppUtil.isEn(context)) {
                    customDialog.setButtonCancelText(R.string.txt_sure_en);
                    customDialog.setMessageInfoText(R.string.qingzaixitongshouyuquanxian_en);
                } else {
                    customDialog.setButtonCancelText(R.string.txt_sure);
                    customDialog.setMessageInfoText(R.string.qingzaixitongshouyuquanxian);
                }

                customDialog.setRightBtnOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        customDialog.dismiss();
                    }
                });
            }
        }, Manifest.permission.READ_CALENDAR,//日历
                Manifest.permission.READ_CONTACTS,//联系人
                Manifest.permission.ACCESS_COARSE_LOCATION,//地理位置
                Manifest.permission.ACCESS_FINE_LOCATION,//地理位置
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE//储存和文件
        );

        Log.e("luning", "USBAccessoryActivity onCreate end");
    }


    /**
     * 开启内部服务
     */
    private void startService() {
        // Overloads the framework startService(Intent). The call on serviceIntent below goes to
        // the framework method, not back here. In order, this method sets up weather and location,
        // binds the helper services, starts AssisCheryService, registers the head-unit API, and
        // requests SMS permissions. Both outcomes of that last request start the USB link.
        assisApi.setAllServiceName("com.neusoft.ssp.chery.service");
        Log.v("xy", "usbwelcome startService start");
        //天气开服
        SSP_WEATHER_API weather_api = SSP_WEATHER_API.getInstance();
        // getCitydbFromAssets returns null when the asset is missing or listing fails, and that
        // value is passed to the weather API as is. The stream is not closed here.
        weather_api.setInputStream(getCitydbFromAssets(USBAccessoryActivity.this));
        weather_api.setAppId(assisApi);
        // The listener only logs what it receives. getGps below starts the location request that
        // feeds it.
        MyLocation myLocation = MyLocation.getInstance(USBAccessoryActivity.this);
        myLocation.setLocationListener(new LocationListener() {
            @Override
            public void onGetLocation(String cityStr) {
                Log.e("luning", "onGetLocation cityStr===" + cityStr);
            }

            @Override
            public void onGetLocLat(double lat, double lon) {
                Log.e("luning", "onGetLocLat lat===" + lat + "lon===" + lon);
            }

            @Override
            public void onGetLocTime(String locTime) {
                Log.e("luning", "onGetLocLat loctime===" + locTime);
            }
        });
        myLocation.getGps();

        Log.e("luning", "xiami service start");
        // Each intent carries an action plus this app's package, so the bind resolves inside this
        // app. BIND_AUTO_CREATE creates the service on demand. The connection objects only log,
        // and onDestroy unbinds them.
        Intent intentxiami = new Intent("com.neusoft.ssp.xiami.sdk.XiaMiService.chery");
        intentxiami.setPackage("com.neusoft.ssp.chery.assistant");
        bindService(intentxiami, xiamiConnection, Context.BIND_AUTO_CREATE);
        Log.e("luning", "xiami service end");

        Log.e("luning", "dazhongdianping service start");
        Intent intentdazhongdianping = new Intent("com.neusoft.ssp.dzhdp.DianPingService.chery");
        intentdazhongdianping.setPackage("com.neusoft.ssp.chery.assistant");
        bindService(intentdazhongdianping, dazhongdianpingConnection,
                Context.BIND_AUTO_CREATE);
        Log.e("luning", "dazhongdianping service end");

        Log.e("luning", "ZARKER service start");
        Intent intentZAKER = new Intent("com.neusoft.ssp.zarkerssp.ZARKER.chery");
        intentZAKER.setPackage("com.neusoft.ssp.chery.assistant");
        bindService(intentZAKER, zakerConnection,
                Context.BIND_AUTO_CREATE);
        Log.e("luning", "ZARKER service end");

        Log.e("luning", "weather service start");
        Intent intentWeather = new Intent("com.cn.dormeza.ssp.weather.service.WeatherService.chery");
        intentWeather.setPackage("com.neusoft.ssp.chery.assistant");
        bindService(intentWeather, weatherConnection, Context.BIND_AUTO_CREATE);
        Log.e("luning", "weather service end");

        //后台服务
        serviceIntent = new Intent(USBAccessoryActivity.this, AssisCheryService.class);
        startService(serviceIntent);
        //服务
        Log.v("xy", "usbwelcome startService Assis");

        // The calendar and music binds use getPackageName instead of a literal, with the same
        // effect of limiting resolution to this app.
        Intent intentCalendar = new Intent("com.neusoft.ssp.CalendarService.chery");
        intentCalendar.setPackage(getPackageName());
        bindService(intentCalendar, serviceCalendarConnection, Context.BIND_AUTO_CREATE);

        //QQ 音乐
        Intent intenQQmusic = new Intent("com.neusoft.ssp.qqmusic.service.QPlayService.chery");
        intenQQmusic.setPackage(getPackageName());
        bindService(intenQQmusic, mQPlayServiceCon, Context.BIND_AUTO_CREATE);

        //车机开服
        registerMainApi();

        /**
         * 系统短信服务
         */
        final Intent intentMsg = new Intent("com.neusoft.ssp.msg.service.chery");
        intentMsg.setPackage(getPackageName());
        // A second, separate permission request, made after the earlier one was granted. Both
        // outcomes go on to usbNewHclink and hclinkUSBConnect, so SMS access is optional for the
        // link. Only a grant binds the SMS service.
        PermissionUtil.requestPermission(new RxPermissions(this), new PermissionUtil.PermissionListener() {
            @Override
            public void okOnclick() {
                bindService(intentMsg, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {

                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                }, Context.BIND_AUTO_CREATE);

                // usbNewHclink must come before hclinkUSBConnect, which calls usbConnect on the
                // same assApi.
                assApi.usbNewHclink();

                Log.e("luning", "usbNewHclink end");

                hclinkUSBConnect();
            }

            @Override
            public void onRefusePermission() {
                // On refusal, a long toast is shown and the link setup then runs exactly as in the
                // grant path.
                Toast.makeText(USBAccessoryActivity.this.context,R.string.qingzaixitongshouyuquanxian,Toast.LENGTH_LONG).show();
                assApi.usbNewHclink();

                Log.e("luning", "usbNewHclink end");

                hclinkUSBConnect();
            }
        }, Manifest.permission.READ_SMS,//短信
                Manifest.permission.SEND_SMS //短信获取发送广播权限
        );

        Log.e("luning", "USBAccessoryActivity main api end");
        Log.v("linkssp", "main api end");

    }


    /**
     * This and the five connections below only log their events and keep no binder. They exist so
     * bindService has a callback and onDestroy has a handle to unbind.
     */
    private ServiceConnection xiamiConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("chuxl", "xiamiConnection onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("chuxl", "xiamiConnection onServiceConnected");
        }
    };

    private ServiceConnection dazhongdianpingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("chuxl", "dazhongdianpingConnection onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("chuxl", "dazhongdianpingConnection onServiceConnected");
        }
    };

    private ServiceConnection zakerConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("chuxl", "zakerConnection onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("chuxl", "zakerConnection onServiceConnected");
        }
    };

    private ServiceConnection weatherConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("chuxl", "weatherConnection onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("chuxl", "weatherConnection onServiceConnected");
        }
    };

    private ServiceConnection serviceCalendarConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("chuxl", "serviceCalendarConnection onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("chuxl", "serviceCalendarConnection onServiceConnected");
        }
    };

    ServiceConnection mQPlayServiceCon = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.i("zhang", "mQPlayService onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("zhang", "mQPlayService onServiceConnected");
        }

    };

    private void registerMainApi() {
        // The listener is registered before startWork, so every event from the head-unit API finds
        // it in place. Each screen update is moved to the main thread with runOnUiThread and
        // applies only when UsbSuccessActivity has a live instance; otherwise the event only logs.
        SSP_MAIN_API api = SSP_MAIN_API.getInstance(this);
        api.setContext(this);
        assisApi.setAllServiceName("com.neusoft.ssp.chery.service");
        assisApi.setContext(this);

        api.setListener(new MAIN_RequestListener() {

            @Override
            public void notifyGetBTAddress() {
                Log.e("luning", "USBAccessoryActivity notifyGetBTAddress ---");
            }

            @Override
            public void notifyLinkWait() {
                Log.e("luning", "USBAccessoryActivity notifyLinkWait ---");
                USBAccessoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("luning", "USBAccessoryActivity notifyLinkWait run");
                        Log.v("xy", "car to phone usb link success");
                        // The success screen shows its waiting text. Nothing happens when that
                        // screen is not open.
                        if (UsbSuccessActivity.getInstance() != null) {
                            ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).setTextWait();
                            Log.e("luning", "USBAccessoryActivity notifyLinkWait run setTextWait");
                        }
                    }
                });
            }

            @Override
            public void notifyLinkSuccess() {
                Log.e("luning", "USBAccessoryActivity notifyLinkSuccess ---");

                // sendLinkVersion runs on the callback's own thread, before the screen update, and
                // asks the stored server through appShowSendVersion. It only logs when no server
                // has been stored yet.
                sendLinkVersion();
                USBAccessoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("luning", "USBAccessoryActivity notifyLinkSuccess run");
                        // The Handler is made inside runOnUiThread, so it is bound to the main
                        // looper. post then queues the screen update as one more main-thread
                        // message instead of running it inline.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (UsbSuccessActivity.getInstance() != null) {
                                    ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).setTextShow();
                                    Log.e("luning", "USBAccessoryActivity notifyLinkSuccess run setTextLink T15");
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void notifyPlatform(String platform) {
                // The platform string goes through the same mapping used at the end of
                // onCarVersionAndType. That mapping sets AppUtil.CARTYPE and the system type.
                changeCarTypeByPlatform(platform);
            }

            @Override
            public void notifyLinkError() {
                Log.e("luning", "USBAccessoryActivity notifyLinkError ---");
                USBAccessoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("luning", "USBAccessoryActivity notifyLinkError run");
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (UsbSuccessActivity.getInstance() != null) {
                                    ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).setLinkError();
                                    Log.e("luning", "USBAccessoryActivity notifyLinkError run setLinkError");
                                }
                            }
                        });
                    }
                });

            }

            @Override
            public void notifyLinkSuccess(final String arg0) {
                // This overload also reports a platform string, which is mapped to a model before
                // the screen update. Like the one above, it first calls sendLinkVersion on the
                // callback thread.
                Log.e("luning", "USBAccessoryActivity notifyLinkSuccess (String arg0) --- " + arg0);

                sendLinkVersion();
                USBAccessoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("luning", "USBAccessoryActivity notifyLinkSuccess (String arg0) run");
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (UsbSuccessActivity.getInstance() != null) {
                                    // Example mappings: DESAY sets models M1A. SAMWELL sets K21
                                    // when the last upgrade callback recorded applinkCarType K21,
                                    // and SAMWELL otherwise. Any other value is passed through, so
                                    // T17 sets T17.
                                    if ("DESAY".equals(arg0)) {
                                        AppAndGpsUseUtil.setModels("M1A");
                                    } else if ("SAMWELL".equals(arg0)) {
                                        if ("K21".equals(Config.applinkCarType)) {
                                            AppAndGpsUseUtil.setModels("K21");
                                        } else {
                                            AppAndGpsUseUtil.setModels(arg0);
                                        }
                                    } else {
                                        AppAndGpsUseUtil.setModels(arg0);
                                    }

                                    ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).setTextShow();
                                    Log.e("luning", "USBAccessoryActivity notifyLinkSuccess (String arg0) run setTextLink T15");
                                }
                            }
                        });
                    }
                });

            }
        });
        // Started last, after the context, the service name and the listener are all in place.
        api.startWork();
    }

    /**
     * 开启usb连接状态监听
     */

    private void hclinkConnect() {
        // Runs from connectSuccess, only after scmanagerServer has been stored. It registers the
        // copy handler, starts connect, and sets the upgrade callbacks on that server.
        Log.v("xy", "usbaccesssoryActi...hclinkConnect start");

        // A copy request from the head unit is answered by replyCopyStatus. The phone-side
        // mirror-off notice is received and ignored.
        scmanagerServer.setNotifyAdbCapy(new ScmanagerServer.ScmanagerServerNotifyAdbCopy() {
            @Override
            public void notifyPhoneAndCarAdbCopy(AdbCopy adbCopy) {
                replyCopyStatus(adbCopy);
            }

            @Override
            public void notifyPhontToCarExit(PhoneClickMirrOff phoneOff) {

            }
        });

        // A failed connect only finishes this activity, with the error string logged. It does not
        // call finishAccessory the way connectFailed does.
        scmanagerServer.connect(new ScmanagerServer.ConnectLisenter() {

            @Override
            public void onfail(String error) {
                Log.e("luning", "USBAccessoryActivity onfail");
                Log.v("time=====", error);
                finish();

            }

            @Override
            public void onSuccess() {
                Log.e("piggy", "USBAccessoryActivity onSuccess");
                Log.v("xy", "scmanagerServer connect onSuccess");

                // On success, the welcome screen is finished if it is open. UsbSuccessActivity is
                // then opened with FLAG_ACTIVITY_CLEAR_TOP when MainActivity is alive. Otherwise
                // UsbWelcomeActivity is opened with the extra is_from_accesory set to yes.
                if (WelcomeActivity.getInstance() != null) {
                    WelcomeActivity.getInstance().finish();
                }

                if (MainActivity.INSTANCE != null) {
                    Intent intent = new Intent(USBAccessoryActivity.this, UsbSuccessActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Log.e("luning", "USBAccessoryActivity 直接跳转到USBSuccessActivity");
                    Log.v("xy", "scmanagerServer connect onSuccess111");
                } else {
                    Intent intent = new Intent(USBAccessoryActivity.this, UsbWelcomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("is_from_accesory", "yes");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    Log.e("luning", "USBAccessoryActivity 跳转到UsbWelcomeActivity");
                    Log.v("xy", "scmanagerServer connect onSuccess222");

                }
            }
        });

        // 回调监听 --- applink 链路升级
        Log.e("luning", "hclinkConnect applink 链路升级");

        // The update callbacks decide whether the head unit gets a new link package. Each
        // onCarVersionAndType loads the stored package record for the reported car type, compares
        // versions, waits for the success screen, and reports a code through notifyVehicleUpgrade.
        // onStartSendPacakage sends the file chosen by that step.
        scmanagerServer.setUpdateCallBack(new ScmanagerServer.UpdateCallBackListener() {

            public void onCarVersionAndType(final String carVersion, final String carType) {
                FileLogUtil.fileLog("onCarVersionAndType" + carType);
                // After saving the reported version, the branches below load the stored record for
                // the reported type into the shared Link fields. Each type has its own preferences
                // file and keys; for example, T17 reads VERSION_T17 and MD5_T17 from AppLink_T17,
                // and LinkPath becomes AppLinkPath_T17. Missing keys yield empty strings. A type
                // matching no branch leaves LinkVersion, LinkMD5 and LinkPath as the previous call
                // left them.
                Log.e("luning", "applink 链路升级  onCarVersionAndType carVersion --- " + carVersion);
                Log.e("luning", "applink 链路升级  onCarVersionAndType carType --- " + carType);

                // 保存 applink
                Config.saveClouDriveVersion(context, carType, carVersion);

                // 读取 sp 中保存的 applink 信息
                if ("T18_TB".equals(carType)) {
                    Log.e("luning", "equals T18_TB !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_T18_TB", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_T18_TB = appLink.getString("VERSION_T18_TB", "");
                    Config.AppLinkMD5_T18_TB = appLink.getString("MD5_T18_TB", "");
                    Config.LinkVersion = Config.AppLinkVersion_T18_TB;
                    Config.LinkMD5 = Config.AppLinkMD5_T18_TB;

                    Config.LinkPath = Config.AppLinkPath_T18_TB;
                    Config.applinkCarType = "T18_TB";
                } else if ("T17".equals(carType)) {
                    Log.e("luning", "equals T17 !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_T17", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_T17 = appLink.getString("VERSION_T17", "");
                    Config.AppLinkMD5_T17 = appLink.getString("MD5_T17", "");
                    Config.LinkVersion = Config.AppLinkVersion_T17;
                    Config.LinkMD5 = Config.AppLinkMD5_T17;

                    Config.LinkPath = Config.AppLinkPath_T17;
                    Config.applinkCarType = "T17";
                } else if ("T15".equals(carType)) {
                    // T15 uses the unsuffixed file AppLink with the keys VERSION and MD5, and the
                    // unsuffixed Config fields.
                    SharedPreferences appLink = context.getSharedPreferences("AppLink", Context.MODE_PRIVATE);
                    Config.AppLinkVersion = appLink.getString("VERSION", "");
                    Config.AppLinkMD5 = appLink.getString("MD5", "");
                    Config.LinkVersion = Config.AppLinkVersion;
                    Config.LinkMD5 = Config.AppLinkMD5;

                    Config.LinkPath = Config.AppLinkPath;
                    Config.applinkCarType = "T15";
                } else if ("T21".equals(carType)) {
                    Log.e("luning", "equals T21 !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_T21", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_T21 = appLink.getString("VERSION_T21", "");
                    Config.AppLinkMD5_T21 = appLink.getString("MD5_T21", "");
                    Config.LinkVersion = Config.AppLinkVersion_T21;
                    Config.LinkMD5 = Config.AppLinkMD5_T21;

                    Config.LinkPath = Config.AppLinkPath_T21;
                    Config.applinkCarType = "T21";
                    // The wince values set in these branches are replaced by
                    // changeCarTypeByPlatform at the end of this callback, which sets the system
                    // type again for every car type.
                    assApi.setSystemType("wince");
                } else if ("M1A".equals(carType)) {
                    Log.e("luning", "equals M1A !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_M1A", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_M1A = appLink.getString("VERSION_M1A", "");
                    Config.AppLinkMD5_M1A = appLink.getString("MD5_M1A", "");
                    Config.LinkVersion = Config.AppLinkVersion_M1A;
                    Config.LinkMD5 = Config.AppLinkMD5_M1A;

                    Config.LinkPath = Config.AppLinkPath_M1A;
                    Config.applinkCarType = "M1A";
                    assApi.setSystemType("wince");
                } else if ("K21".equals(carType)) {
                    Log.e("luning", "equals K21 !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_K21", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_K21 = appLink.getString("VERSION_K21", "");
                    Config.AppLinkMD5_K21 = appLink.getString("MD5_K21", "");
                    Config.LinkVersion = Config.AppLinkVersion_K21;
                    Config.LinkMD5 = Config.AppLinkMD5_K21;

                    Config.LinkPath = Config.AppLinkPath_K21;
                    Config.applinkCarType = "K21";
                    assApi.setSystemType("wince");
                } else {
                    assApi.setSystemType("wince");
                }
                Log.e("luning", "onCarVersionAndType AppLinkVersion --- " + Config.LinkVersion);
                Log.e("luning", "onCarVersionAndType AppLinkMD5 --- " + Config.LinkMD5);
                // The logged number comes from String.compareTo, which compares text, not the
                // version test used below. For "1.10" against "1.9" it is negative, while
                // compareVersionParts rates "1.10" as newer, so the log sign can disagree with the
                // branch taken.
                Log.e("luning", "onCarVersionAndType compareTo --- " + carVersion.compareTo(Config.LinkVersion));

                // An empty car version skips the comparison and reports code 5 at once, without
                // waiting for ShowSuccess.
                if (!"".equals(carVersion)) {
                    // Versions are compared by their numeric parts, as numbers. For example,
                    // "1.10" is newer than "1.9", so a car on "1.10" with a stored "1.9" is not
                    // offered the package. A stored version of "" never compares above a car
                    // version, so with no stored package record this branch is never taken.
                    if (AppUtil.compareVersionParts(carVersion, Config.LinkVersion) < 0) {
                        // A stored version above the car's, with its file present, leads to a
                        // wait, then updateLinkstart on the success screen, then code 1. The file
                        // itself is sent later from onStartSendPacakage using the Link fields set
                        // above.
                        if (new File(Config.LinkPath).exists()) {
                            Log.e("luning", "applink 链路升级  onCarVersionAndType 有包需要升级");
                            // 升级
                            // This blocks the callback thread in 500 ms steps until the success
                            // screen has been resumed (UsbSuccessActivity.onResume sets
                            // Config.ShowSuccess). An interrupt is logged and the wait goes on.
                            while (Config.ShowSuccess == false) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (UsbSuccessActivity.getInstance() != null) {
                                ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).updateLinkstart();
                            }
                            // Sent only after the wait and the screen update, so the success
                            // screen already exists when the head unit answers.
                            scmanagerServer.notifyVehicleUpgrade(1);
                        } else {
                            // A stored version above the car's, but with no file on disk, clears
                            // the stored record for T17, T15, T21 and M1A, then reports code 5
                            // after the wait. K21 and T18_TB records are not cleared by this
                            // branch.
                            Log.e("luning", "applink 链路升级  onCarVersionAndType 无包需要升级");
                            if ("T17".equals(carType)) {
                                Config.clearAppLink_T17(context);
                            } else if ("T15".equals(carType)) {
                                Config.clearAppLink(context);
                            } else if ("T21".equals(carType)) {
                                Config.clearAppLink_T21(context);
                            } else if ("M1A".equals(carType)) {
                                Config.clearAppLink_M1A(context);
                            }

                            // The same 500 ms polling as the upgrade branch. Code 5 goes out only
                            // after the success screen has been resumed.
                            while (Config.ShowSuccess == false) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // 无包需要升级
                            scmanagerServer.notifyVehicleUpgrade(5);
                            Log.e("luning", "applink 链路升级  onCarVersionAndType 无包需要升级 ok ~~~");
                        }
                    } else { // 无需升级
                        Log.e("luning", "applink 链路升级  onCarVersionAndType 无升级");
                        // Here the car's version is equal to or newer than the stored one. The
                        // counter only numbers the log lines, one for every 500 ms of waiting.
                        int i = 1;
                        while (Config.ShowSuccess == false) {
                            Log.e("luning", "while ---- " + i++);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        scmanagerServer.notifyVehicleUpgrade(5);
                        Log.e("luning", "applink 链路升级  onCarVersionAndType 无升级 ok ~~~");
                    }
                } else {
                    scmanagerServer.notifyVehicleUpgrade(5);
                }
                // Runs after the upgrade decision and any wait. For those paths, the car type is
                // applied only once the success screen has shown. saveCarType then persists the
                // result of this mapping.
                changeCarTypeByPlatform(carType);
                saveCarType();
            }

            @Override
            public void onCarVersionAndType(final String carVersion, final String carType, int carMode, int carColor) {
                // Same flow as the two-argument overload, but without the file log and without the
                // setSystemType calls in the type branches. The final changeCarTypeByPlatform
                // still sets the system type.
                USBAccessoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                Log.e("luning", "applink 链路升级  onCarVersionAndType carVersion --- " + carVersion);
                Log.e("luning", "applink 链路升级  onCarVersionAndType carType --- " + carType);

                // 保存 applink
                Config.saveClouDriveVersion(context, carType, carVersion);

                // 读取 sp 中保存的 applink 信息
                if ("T18_TB".equals(carType)) {
                    Log.e("luning", "equals T18_TB !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_T18_TB", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_T18_TB = appLink.getString("VERSION_T18_TB", "");
                    Config.AppLinkMD5_T18_TB = appLink.getString("MD5_T18_TB", "");
                    Config.LinkVersion = Config.AppLinkVersion_T18_TB;
                    Config.LinkMD5 = Config.AppLinkMD5_T18_TB;

                    Config.LinkPath = Config.AppLinkPath_T18_TB;
                    Config.applinkCarType = "T18_TB";
                } else if ("T17".equals(carType)) {
                    Log.e("luning", "equals T17 !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_T17", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_T17 = appLink.getString("VERSION_T17", "");
                    Config.AppLinkMD5_T17 = appLink.getString("MD5_T17", "");
                    Config.LinkVersion = Config.AppLinkVersion_T17;
                    Config.LinkMD5 = Config.AppLinkMD5_T17;

                    Config.LinkPath = Config.AppLinkPath_T17;
                    Config.applinkCarType = "T17";
                } else if ("T15".equals(carType)) {
                    SharedPreferences appLink = context.getSharedPreferences("AppLink", Context.MODE_PRIVATE);
                    Config.AppLinkVersion = appLink.getString("VERSION", "");
                    Config.AppLinkMD5 = appLink.getString("MD5", "");
                    Config.LinkVersion = Config.AppLinkVersion;
                    Config.LinkMD5 = Config.AppLinkMD5;

                    Config.LinkPath = Config.AppLinkPath;
                    Config.applinkCarType = "T15";
                } else if ("T21".equals(carType)) {
                    Log.e("luning", "equals T21 !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_T21", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_T21 = appLink.getString("VERSION_T21", "");
                    Config.AppLinkMD5_T21 = appLink.getString("MD5_T21", "");
                    Config.LinkVersion = Config.AppLinkVersion_T21;
                    Config.LinkMD5 = Config.AppLinkMD5_T21;

                    Config.LinkPath = Config.AppLinkPath_T21;
                    Config.applinkCarType = "T21";
                } else if ("M1A".equals(carType)) {
                    Log.e("luning", "equals M1A !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_M1A", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_M1A = appLink.getString("VERSION_M1A", "");
                    Config.AppLinkMD5_M1A = appLink.getString("MD5_M1A", "");
                    Config.LinkVersion = Config.AppLinkVersion_M1A;
                    Config.LinkMD5 = Config.AppLinkMD5_M1A;

                    Config.LinkPath = Config.AppLinkPath_M1A;
                    Config.applinkCarType = "M1A";
                } else if ("K21".equals(carType)) {
                    Log.e("luning", "equals K21 !!!");
                    SharedPreferences appLink = context.getSharedPreferences("AppLink_K21", Context.MODE_PRIVATE);
                    Config.AppLinkVersion_K21 = appLink.getString("VERSION_K21", "");
                    Config.AppLinkMD5_K21 = appLink.getString("MD5_K21", "");
                    Config.LinkVersion = Config.AppLinkVersion_K21;
                    Config.LinkMD5 = Config.AppLinkMD5_K21;

                    Config.LinkPath = Config.AppLinkPath_K21;
                    Config.applinkCarType = "K21";
                }
                Log.e("luning", "onCarVersionAndType AppLinkVersion --- " + Config.LinkVersion);
                Log.e("luning", "onCarVersionAndType AppLinkMD5 --- " + Config.LinkMD5);
                Log.e("luning", "onCarVersionAndType compareTo --- " + carVersion.compareTo(Config.LinkVersion));

                if (!"".equals(carVersion)) {
                    // The same numeric comparison as in the other overload, so, for example, a car
                    // on "2.10" with a stored "2.9" gets code 5.
                    if (AppUtil.compareVersionParts(carVersion, Config.LinkVersion) < 0) {
                        if (new File(Config.LinkPath).exists()) {
                            Log.e("luning", "applink 链路升级  onCarVersionAndType 有包需要升级");
                            // 升级
                            while (Config.ShowSuccess == false) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (UsbSuccessActivity.getInstance() != null) {
                                ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).updateLinkstart();
                            }
                            scmanagerServer.notifyVehicleUpgrade(1);
                        } else {
                            Log.e("luning", "applink 链路升级  onCarVersionAndType 无包需要升级");
                            // The cleared types match the other overload: T17, T15, T21 and M1A
                            // only.
                            if ("T17".equals(carType)) {
                                Config.clearAppLink_T17(context);
                            } else if ("T15".equals(carType)) {
                                Config.clearAppLink(context);
                            } else if ("T21".equals(carType)) {
                                Config.clearAppLink_T21(context);
                            } else if ("M1A".equals(carType)) {
                                Config.clearAppLink_M1A(context);
                            }

                            while (Config.ShowSuccess == false) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // 无包需要升级
                            scmanagerServer.notifyVehicleUpgrade(5);
                            Log.e("luning", "applink 链路升级  onCarVersionAndType 无包需要升级 ok ~~~");
                        }
                    } else { // 无需升级
                        Log.e("luning", "applink 链路升级  onCarVersionAndType 无升级");
                        int i = 1;
                        // The counter only numbers the log lines while this thread waits for the
                        // success screen.
                        while (Config.ShowSuccess == false) {
                            Log.e("luning", "while ---- " + i++);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        scmanagerServer.notifyVehicleUpgrade(5);
                        Log.e("luning", "applink 链路升级  onCarVersionAndType 无升级 ok ~~~");
                    }
                } else {
                    // An empty car version skips the wait and answers code 5 immediately.
                    scmanagerServer.notifyVehicleUpgrade(5);
                }
                changeCarTypeByPlatform(carType);
                saveCarType();
            }

            @Override
            public void onStartSendPacakage() {
                // Sends the file at Config.LinkPath with Config.LinkMD5, both set by the most
                // recent onCarVersionAndType. If no such call has run, whatever Config holds at
                // that moment is used.
                Log.e("luning", "applink onStartSendPacakage start");
                Log.e("luning", "applink onStartSendPacakage AppLinkPath --- " + Config.LinkPath);
                Log.e("luning", "applink onStartSendPacakage AppLinkMD5 --- " + Config.LinkMD5);

                scmanagerServer.sendAppPackageToVehicle(Config.LinkPath, Config.LinkMD5, new ScmanagerServer.SendAppPackageCallback() {

                    @Override
                    public void onSendAppPackageResult(final int result) {
                        Log.e("luning", "applink 升级结果 : ==" + result);
                        // Only result 1 moves the success screen to its done state. Any other
                        // result is logged and leaves the screen as it was.
                        if (result == 1) {
                            if (UsbSuccessActivity.getInstance() != null) {
                                ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).updateLinkSuccess();
                            }
                        }
                    }

                    @Override
                    public void onSendAppPackageProgress(int progress) {
                        Log.e("luning", "applink 升级进度 : ==" + progress);
                        // Each progress value is forwarded as is to updateLinking, and only while
                        // the success screen is alive.
                        if (UsbSuccessActivity.getInstance() != null) {
                            ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).updateLinking(progress);
                        }
                    }
                });
            }

            @Override
            public void onSendCarUpgradeResponse() {
            }
        });


    }

    public static Activity getInstance() {
        // Returns the static instance, which is null before onCreate and after this page closes.
        return instance;
    }


    @Override
    protected void onResume() {
        Log.v("jl", "USBAccessoryActivity onResume start");
        // The crash report call records a handled marker; QDLinkonResume then passes resume to the
        // base class after super.onResume.
        super.onResume();
        CrashReport.postCatchedException(new Throwable("yby LinkActivity onResume"));
        QDLinkonResume();
    }


    @Override
    protected void onDestroy() {
        // finishAccessory first disconnects the link and closes the success screen while assApi is
        // still set.
        finishAccessory();
        if (instance != null) {
            instance = null;
        }
        // All unbinds share one try. The first one that throws, for example with
        // IllegalArgumentException for a connection never bound because permissions were refused,
        // skips the rest, and the error is only logged.
        try {
            unbindService(xiamiConnection);
            unbindService(dazhongdianpingConnection);
            unbindService(zakerConnection);
            unbindService(weatherConnection);
            unbindService(serviceCalendarConnection);
            unbindService(mQPlayServiceCon);
        } catch (Exception e) {
            Log.e("luning", "exception:" + e);
        }

        super.onDestroy();

        Log.e("luning", "USBAccessoryActivity onDestroy System.exit(0)");
        // Ends the whole process after super.onDestroy, so the services bound or started from this
        // process end with it.
        System.exit(0);
    }

    @Override
    public void onStopMirror() {
        super.onStopMirror();


    }

    @Override
    public void onStartMirror() {
        super.onStartMirror();

    }

    private void stopScreenService() {
        // Stops the screen-control service by action, with this package set so the intent stays
        // within this app.
        Log.e("luning", "usb unconnect stopScreenService start");
        Intent intentStop = new Intent();
        intentStop.setAction("com.neusoft.hclink.screencontrol.HorizontalScreenService");
        intentStop.setPackage(context.getPackageName());
        stopService(intentStop);
        Log.e("luning", "usb unconnect stopScreenService end");
    }

    public static ScmanagerServer getserver() {
        // Static access to the stored server; it is null until connectSuccess.
        return scmanagerServer;
    }


    // ====== new 应用中心 ============= //
    private void initApps() {
        // Fills Config.AppInfoList from the database, adds icons for the three built-in apps,
        // starts icon workers for the others, and deletes download records whose files are gone.
        // getList must have reset the Config lists first.
        Config.AppInfoList = Dao.getInstance(INSTANCE).getApps();

        // 静态应用 按序存入
        addIcon("通讯录");
        addIcon("短信");
        addIcon("日历");

        for (int i = 0; i < Config.AppInfoList.size(); i++) {
            // The network is checked once per entry. Entries reached while the network is down get
            // no icon worker on this run; the record check below still runs for every entry.
            if (AddIconUtil.isNetWorkAvailable(context)) {
                // The entry is taken here, so the worker does not read the shared list by index
                // after it has changed.
                final AppInfoBean app = Config.AppInfoList.get(i);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The entry whose name matches this literal gets no icon worker; every
                        // other entry does.
                        if (!"考拉插件".equals(app.getName())) {
                            int flag = 1;
                            // The package name comes from Config.appPackageList, keyed by the
                            // app's display name, not from the AppInfoBean itself.
                            String packageName = Config.appPackageList.get(app.getName());
                            String url = app.getIconPath().getCar();
                            Log.e("zhang", "id==" + packageName + "url==" + url);
                            // The worker retries every 3 s until getbitmap returns a non-null
                            // bitmap. The icon is added only on success.
                            while (flag != 0) {
                                Bitmap bitmap = AddIconUtil.getbitmap(url);
                                if (bitmap != null) {
                                    flag = 0;
                                    AddIconUtil.addIcon(packageName, bitmap, context);
                                } else {
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }

            // Only records whose status equals Constants.INSTALL are checked. A missing record, or
            // a null status, leaves the entry alone.
            DownloadTaskInfo task_info = Dao.getInstance(INSTANCE).getDownloadAppByAppId(Config.AppInfoList.get(i).getAppId());
            // 状态 INSTALL: 已下载成功
            if (task_info != null && task_info.getStatus() != null && task_info.getStatus().intValue() == Constants.INSTALL) {
                // 已下载成功的应用
                String phonePackage = Config.AppInfoList.get(i).getPackageInfo().getPhone().getPackageName();
                String carPackage = Config.AppInfoList.get(i).getPackageInfo().getCar().getPackageName();
                // A record in state INSTALL is deleted if its car package file is missing, or if it
                // names a phone package whose file is missing. With a null phone package, only the
                // car file is checked.
                boolean isdel = false;
                // Phone packages are looked up under the download app path and car packages under
                // the download car path, both taken from FileCacheUtil.
                if(phonePackage != null && !new File(FileCacheUtil.getInstance(INSTANCE).getDownloadAppPathName() + "/" + phonePackage).exists()){
                    //下载手机包文件不存在
                    isdel = true;
                }
                if(!new File(FileCacheUtil.getInstance(INSTANCE).getDownloadCarPathName() + "/" + carPackage).exists()){
                    //下载车机包文件不存在
                    isdel = true;
                }
                if(isdel){
                    //如果手机包、车机包有任何一个文件不存在，则将该包从数据库中删除
                    Dao.getInstance(INSTANCE).delDownloadApp(task_info);
                }
            }
        }
    }

    private void getInstallAndUpdateApps() {
        // Splits Config.AppInfoList into InstallList, with UpdateInfoList derived from it. An
        // entry counts as installed when its name's rule below holds. The second loop flags
        // version changes, removes entries from AppInfoList, and records installed versions.
        // addTempApp then fills in any missing built-ins.
        String carPathName = FileCacheUtil.getInstance(INSTANCE).getLinkCarPathName() + "/";

        // 取出已安装和已下载的车机应用
        for (AppInfoBean appInfo : Config.AppInfoList) {
            appInfo.getPackageInfo().getPhone();
            Log.i("hq", Dao.getInstance(INSTANCE).getAppPackageName(appInfo) + "===||||||==appPackageName");
            appInfo.getPackageInfo().getCar();
            String carPackage = appInfo.getPackageInfo().getCar().getPackageName();
            // Installed state is judged from the link car path, which is not the download car path
            // used in initApps.
            File carFile = new File(FileCacheUtil.getInstance(INSTANCE).getLinkCarPathName() + "/" + carPackage);
            Log.e("luning", "USBAccessoryActivity carFile=======" + carFile);
            boolean isInstall = false;

            // add 考拉FM 电台
            if ("考拉FM电台".equals(appInfo.getName())) {
                Log.e("luning", "welcome carFile:" + carFile);
                Log.i("luning", "welcome carFile.exists():" + carFile.exists());
                Log.i("luning", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QQ_PACKAGENAME):" + AppUtil.getInstalledAppByPackageName(INSTANCE, "com.itings.myradio"));
                Log.i("luning", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil.isDownApk(INSTANCE, appInfo));
                Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                Log.i("luning", "welcome compareSelfVersion : " + !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                // For this branch and the similar ones below, an entry counts as installed only
                // when its car package file exists, the phone app with the fixed package name is
                // installed, AppUtil.isDownApk is false, and compareSelfVersion(now, old) is
                // false. A match also stores the package record through insertAppPackage.
                if (carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE,
                        "com.itings.myradio")
                        && !AppUtil.isDownApk(INSTANCE, appInfo) && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    isInstall = true;
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "考拉FM电台已安装并且车机包存在====" + appInfo.getName());
                }

                // add QQ音乐
            } else if ("QQ音乐".equals(appInfo.getName())) {
                Log.e("luning", "welcome carFile:" + carFile);
                Log.i("luning", "welcome carFile.exists():" + carFile.exists());
                Log.i("luning", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QQ_PACKAGENAME):" + AppUtil.getInstalledAppByPackageName(INSTANCE, "com.tencent.qqmusic"));
                Log.i("luning", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil.isDownApk(INSTANCE, appInfo));
                Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                Log.i("luning", "welcome compareSelfVersion : " + !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                if (carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE,
                        "com.tencent.qqmusic") && !AppUtil.isDownApk(INSTANCE, appInfo) && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    isInstall = true;
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "QQ音乐已安装并且车机包存在====" + appInfo.getName());
                }

                // add 蜻蜓
            } else if ("蜻蜓FM".equals(appInfo.getName())) {
                Log.e("luning", "carFile:" + carFile);
                Log.i("luning", "carFile.exists():" + carFile.exists());
                Log.i("luning", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QT_PACKAGENAME):" + AppUtil.getInstalledAppByPackageName(INSTANCE, SubAppUtil.QT_PACKAGENAME));
                Log.i("luning", "!AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil.isDownApk(INSTANCE, appInfo));
                Log.i("luning", "SubAppUtil.getInstance(INSTANCE).getQTMetaData():" + SubAppUtil.getInstance(INSTANCE).getQTMetaData());
                Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                Log.i("luning", "compareSelfVersion : " + !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                // This branch also needs SubAppUtil's metadata check to pass, on top of the four
                // conditions shared with the branches above.
                if (carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE, SubAppUtil.QT_PACKAGENAME) && SubAppUtil.getInstance(INSTANCE).getQTMetaData() && !AppUtil.isDownApk(INSTANCE, appInfo) && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    isInstall = true;
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "usb蜻蜓已安装并且车机包存在====" + appInfo.getName());
                }

                // add 考拉
            } else if ("考拉FM".equals(appInfo.getName())) {
                Log.e("luning", "carFile:" + carFile);
                Log.i("luning", "carFile.exists():" + carFile.exists());
                Log.i("luning", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.KAOLA_PACKAGENAME):" + AppUtil.getInstalledAppByPackageName(INSTANCE, SubAppUtil.KAOLA_PACKAGENAME));
                Log.i("luning", "!AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil.isDownApk(INSTANCE, appInfo));
                Log.i("luning", "SubAppUtil.getInstance(INSTANCE).getKaolaMetaData():" + SubAppUtil.getInstance(INSTANCE).getKaolaMetaData());
                Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                Log.i("luning", "compareSelfVersion : " + !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                // Needs the car package, the installed app, its metadata and the same two version
                // checks. After that the plugin must be in the database, and the client must be
                // installed with its car package present. Otherwise the app is queued for download
                // in state INSTALLED and left out of InstallList.
                if (carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE, SubAppUtil.KAOLA_PACKAGENAME) && SubAppUtil.getInstance(INSTANCE).getKaolaMetaData() && !AppUtil.isDownApk(INSTANCE, appInfo) && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {

                    // insertAppPackage runs as soon as the plugin record exists in the database,
                    // even when a later check sets isInstall back to false.
                    AppInfoBean kala_plug = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_PACKAGENAME);
                    if (kala_plug != null) {
                        isInstall = true;
                        Log.i("luning", "考拉已安装并且车机包存在====" + appInfo.getName());
                        Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                        //如果考拉客户端已安装
                        if (SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
                            AppInfoBean client = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);

                            //如果考拉插件不为空，判断车机包是否存在

                            if (client != null) {
                                String packageName = client.getPackageInfo().getCar().getPackageName();
                                //判断插件包是否存在
                                if (new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + packageName).exists()) {
                                    isInstall = true;
                                }else{
                                    //不存在框架包则添加到下载队列下载 (状态 3: 等待下载)
                                    DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                                    downloadTaskInfo.setAppId(appInfo.getAppId());
                                    downloadTaskInfo.setStatus(Constants.INSTALLED);
                                    Config.DownloadTaskMap.put(appInfo.getAppId(), downloadTaskInfo);
                                    Log.e("luning", "考拉, 没有考拉插件车机包");
                                    isInstall = false;
                                }
                            } else {
                                //插件没安装
                                DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                                downloadTaskInfo.setAppId(appInfo.getAppId());
                                downloadTaskInfo.setStatus(Constants.INSTALLED);
                                Config.DownloadTaskMap.put(appInfo.getAppId(), downloadTaskInfo);
                                Log.e("luning", "koalaclientappInfo ====== null");
                                isInstall = false;
                            }
                        } else {
                            //插件没安装
                            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                            downloadTaskInfo.setAppId(appInfo.getAppId());
                            downloadTaskInfo.setStatus(Constants.INSTALLED);
                            Config.DownloadTaskMap.put(appInfo.getAppId(), downloadTaskInfo);
                            Log.i("luning", "考拉插件未安装" + appInfo.getName());
                            isInstall = false;
                        }
                    } else {
                        Log.e("luning", "koalaappInfo ====== null");
                    }
                }

                // 考拉插件不加入安装列表
            } else if ("考拉插件".equals(appInfo.getName())) {

                // add 虾米音乐
            } else if ("虾米音乐".equals(appInfo.getName())) {
                // These four names need only the car package file and the self-version check; no
                // installed phone app is required.
                if (carFile.exists() && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    isInstall = true;
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "虾米已安装并且车机包存在====" + appInfo.getName());
                }

                // add 新闻
            } else if ("新闻".equals(appInfo.getName())) {
                if (carFile.exists() && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    isInstall = true;
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "新闻已安装并且车机包存在====" + appInfo.getName());
                }

                // add 大众点评
            } else if ("大众点评".equals(appInfo.getName())) {
                if (carFile.exists() && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    isInstall = true;
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("zhang", "大众点评已安装并且车机包存在====" + appInfo.getName());
                }

                // add 天气
            } else if ("天气".equals(appInfo.getName())) {
                if (carFile.exists() && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    isInstall = true;
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "天气已安装并且车机包存在====" + appInfo.getName());
                }

                // add 通讯录、短信 和 日历
            } else if ("通讯录".equals(appInfo.getName()) || "短信".equals(appInfo.getName()) || "日历".equals(appInfo.getName())) {
                //为了防止删除短信时判断不一致
                isInstall = true;
            }
            // add 导航
            else if ("萌驾地图".equals(appInfo.getName())) {
                // The map entry also requires the phone app with the fixed package name to be
                // installed, besides the car file and both version checks.
                Log.e("luning", "carFile:" + carFile);
                Log.i("luning", "carFile.exists():" + carFile.exists());
                Log.i("luning", "!AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil.isDownApk(INSTANCE, appInfo));
                Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                Log.i("luning", "compareSelfVersion : " + !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                if (carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE, "com.qdrive.navi")
                        && !AppUtil.isDownApk(INSTANCE, appInfo) && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    isInstall = true;
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "萌驾地图已安装并且车机包存在====" + appInfo.getName());
                }
            }

            // Names that match no branch never join InstallList, so they stay in AppInfoList for
            // the app center.
            if (isInstall) {
                Config.InstallList.add(appInfo);
            }
        }

        // InstallList is walked here while only AppInfoList is changed, so the removals do not
        // disturb this loop.
        for (AppInfoBean appInfoBean : Config.InstallList) {
            String appVersion = Dao.getInstance(INSTANCE).getInstalledAppVersion(appInfoBean);
            Log.i("hq", appInfoBean.getName() + "|||appVersion===" + appVersion);
            // A stored version that differs from the catalog version marks an update. For example,
            // stored "2.0" against catalog "2.1" adds the app to UpdateInfoList and sets
            // AppListFragment.isupdate. No stored version means no update entry.
            if (appVersion != null && !appVersion.equals(appInfoBean.getVersion())) {
                Config.UpdateInfoList.add(appInfoBean);
                AppListFragment.isupdate = true;
            }

            // Entries without a car package name are skipped. Otherwise the app leaves the
            // app-center list when its car file exists under the link car path, and a missing
            // installed-version record is created for it.
            if (appInfoBean != null && appInfoBean.getPackageInfo() != null && appInfoBean.getPackageInfo().getCar() != null && appInfoBean.getPackageInfo().getCar().getPackageName() != null) {
                String carPackage = appInfoBean.getPackageInfo().getCar().getPackageName();
                File dirfile = new File(carPathName + "/" + carPackage);

                //从应用中心列表中去掉存在于安装列表中的已经安装的应用
                if (dirfile.exists()) {
                    Config.AppInfoList.remove(appInfoBean);
                    if (appVersion == null) {
                        Dao.getInstance(INSTANCE).insertInstalledApp(appInfoBean);
                    }
                } else {
                    // The three built-ins are removed from the app-center list even without a car
                    // file, so they appear only in the installed list.
                    if (appInfoBean.getName().equals("短信") || appInfoBean.getName().equals("日历") || appInfoBean.getName().equals("通讯录")) {
                        Config.AppInfoList.remove(appInfoBean);
                    }
                }
            }
        }

        // 完成安装列表, 需对应用中心列表中的 短信、日历、通讯录做一个改变
        addTempApp();
    }

    private void addTempApp() {
        //数据库无数据时创建
        boolean isNotExistTongXun = true;
        // Each flag starts true and is cleared when InstallList already holds an entry with that
        // name. Only the built-ins still missing get a placeholder entry.
        boolean isNotExistDuanxin = true;
        boolean isNotExistRili = true;
        for (AppInfoBean appInfo : Config.InstallList) {
            if (appInfo.getName().equals("通讯录")) {
                isNotExistTongXun = false;
                continue;
            }
            if (appInfo.getName().equals("短信")) {
                isNotExistDuanxin = false;
                continue;
            }
            if (appInfo.getName().equals("日历")) {
                isNotExistRili = false;
                continue;
            }
        }
        // Placeholders use version 1.0 and empty icon paths. They are appended as contacts,
        // calendar, messages, and reInitInstallApps later moves them to the front.
        if (isNotExistTongXun) {
            AppInfoBean appInfo = new AppInfoBean();
            appInfo.setAppId("com.android.contacts");
            appInfo.setName("通讯录");
            appInfo.setVersion("1.0");
            IconPhoneCarBean icon = new IconPhoneCarBean();
            icon.setPhone("");
            icon.setCar("");
            appInfo.setIconPath(icon);
            DownloadUrlBean url = new DownloadUrlBean();
            // Only the car package's process name is set; its package name stays unset on these
            // placeholders.
            url.setProcessName("CheryLink_Contact.apk");
            PackageBean packageBean = new PackageBean();
            packageBean.setCar(url);
            appInfo.setPackageInfo(packageBean);
            Config.InstallList.add(appInfo);
        }
        if (isNotExistRili) {
            AppInfoBean appInfo = new AppInfoBean();
            appInfo.setAppId("com.android.calendar");
            appInfo.setName("日历");
            appInfo.setVersion("1.0");
            IconPhoneCarBean icon = new IconPhoneCarBean();
            icon.setPhone("");
            icon.setCar("");
            appInfo.setIconPath(icon);
            DownloadUrlBean url = new DownloadUrlBean();
            url.setProcessName("CheryLink_Calendar.apk");
            PackageBean packageBean = new PackageBean();
            packageBean.setCar(url);
            appInfo.setPackageInfo(packageBean);
            Config.InstallList.add(appInfo);
        }
        if (isNotExistDuanxin) {
            AppInfoBean appInfo = new AppInfoBean();
            appInfo.setAppId("com.android.mms");
            appInfo.setName("短信");
            appInfo.setVersion("1.0");
            IconPhoneCarBean icon = new IconPhoneCarBean();
            icon.setPhone("");
            icon.setCar("");
            appInfo.setIconPath(icon);
            DownloadUrlBean url = new DownloadUrlBean();
            url.setProcessName("CheryLink_Message.apk");
            PackageBean packageBean = new PackageBean();
            packageBean.setCar(url);
            appInfo.setPackageInfo(packageBean);
            Config.InstallList.add(appInfo);
        }
    }

    private void addIcon(String app_name) {
        // Only the three built-in names resolve to a drawable and an id; any other name adds
        // nothing.
        String appid = null;
        Bitmap icon = null;
        if ("通讯录".equals(app_name)) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon180_contacts);
            appid = "com.android.contacts";
        } else if ("日历".equals(app_name)) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon180_calendar);
            appid = "com.android.calendar";
        } else if ("短信".equals(app_name)) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon180_message);
            appid = "com.android.mms";
        }
        if (appid != null && icon != null) {
            AddIconUtil.addIcon(appid, icon, context);
        }
    }

    private void getDownloadApps() {
        // 待添加下载的应用
        ArrayList<DownloadTaskInfo> downloadinglist = Dao.getInstance(INSTANCE).getDownloadApps();
        // Every stored download task is put into DownloadTaskMap under its app id, and a later
        // task with the same id overwrites an earlier one. This runs after
        // getInstallAndUpdateApps, so a stored task also replaces an INSTALLED entry queued there
        // for the same app.
        for (DownloadTaskInfo task_info : downloadinglist) {
            Config.DownloadTaskMap.put(task_info.getAppId(), task_info);
            Config.DownloadAppInfoList.add(Dao.getInstance(INSTANCE).getAppByAppId(task_info.getAppId()));
        }

        // 若考拉客户端已安装， 应用中心不显示考拉插件
        boolean kaolaPlugRight = false;
        // The plugin is hidden from the app center only when the client metadata check passes, the
        // client has a database record, and the client's car package exists under the link car
        // path. Any failed step leaves the list as it is.
        if (SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
            AppInfoBean client = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
            if (client != null) {
                String packageName = client.getPackageInfo().getCar().getPackageName();
                if (new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + packageName).exists()) {
                    Log.v("luning", "插件ok 可以 del");
                    kaolaPlugRight = true;
                } else {
                    Log.v("luning", "插件 车机包 不存在");
                    kaolaPlugRight = false;
                }
            } else {
                Log.v("luning", "插件 数据库没有");
                kaolaPlugRight = false;
            }
        } else {
            Log.v("luning", "插件 没安装");
            kaolaPlugRight = false;
        }

        if (kaolaPlugRight) {
            // Removes only the first entry with the plugin name. The break right after remove
            // keeps the index loop from reading past the shifted list.
            for (int i = 0; i < Config.AppInfoList.size(); i++) {
                Log.e("luning", "AppName: " + Config.AppInfoList.get(i).getName());
                Log.e("luning", "AppId: " + Config.AppInfoList.get(i).getAppId());
                if (Config.AppInfoList.get(i).getName().equals("考拉插件")) {
                    Log.e("luning", "del");
                    Config.AppInfoList.remove(i);
                    break;
                }
            }
        }
    }

    private void reInitInstallApps() {
        // Rebuilds InstallList from a copy: contacts first, then calendar, then messages, then
        // every other entry in its earlier order. For example, [weather, messages, contacts,
        // calendar] becomes [contacts, calendar, messages, weather]. Only the first entry of each
        // built-in name is kept, because the last loop skips those names.
        ArrayList<AppInfoBean> installlist_tmp = new ArrayList<AppInfoBean>();
        for (AppInfoBean installapp : Config.InstallList) {
            installlist_tmp.add(installapp);
        }
        Config.InstallList.clear();

        // 按 通讯录、日历、短信 和 其他静态应用来排

        // 先把通讯录放进去
        for (AppInfoBean installapp_tmp : installlist_tmp) {
            if (installapp_tmp.getName().equals("通讯录")) {
                Config.InstallList.add(installapp_tmp);
                break;
            }
        }

        // 再把日历放进去
        for (AppInfoBean installapp_tmp : installlist_tmp) {
            if (installapp_tmp.getName().equals("日历")) {
                Config.InstallList.add(installapp_tmp);
                break;
            }
        }

        // 再把短信放进去
        for (AppInfoBean installapp_tmp : installlist_tmp) {
            if (installapp_tmp.getName().equals("短信")) {
                Config.InstallList.add(installapp_tmp);
                break;
            }
        }

        // 其他静态应用
        for (AppInfoBean installapp_tmp : installlist_tmp) {
            if (!installapp_tmp.getName().equals("短信") && !installapp_tmp.getName().equals("日历") && !installapp_tmp.getName().equals("通讯录")) {
                Config.InstallList.add(installapp_tmp);
            }
        }
    }

    private void getList() {
        // An empty first-run marker deletes the whole assistant folder before anything is read.
        // The marker is written on every call, so this deletion happens only on a run that finds
        // no marker.
        XmlUtil xmlFirst = new XmlUtil(INSTANCE, "is_first");
        if ("".equals(xmlFirst.get("is_first"))) {
            Log.e("chuxl", "删除文件夹 start");
            // 删除 CherylinkAssistant 文件夹
            AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath));
            Log.e("chuxl", "删除文件夹 end");
        }
        xmlFirst.set("is_first", "no"); // 保存
        XmlUtil xml = new XmlUtil(INSTANCE, "is_daoupdate");
        Dao dao = Dao.getInstance(INSTANCE);
        dao.getInstalledApp();

        // When Config.DaoUpdate is set and AppUtil.isDaoUpdate is false, the old T15 and T21 car
        // package folders are deleted, with the is_daoupdate key set to yes during the delete and
        // back to no afterwards. With DaoUpdate unset, the same folders are deleted only when
        // isDaoUpdate reports true.
        if (Config.DaoUpdate) {
            if (!AppUtil.isDaoUpdate(INSTANCE)) {
                xml.set("is_daoupdate", "yes");
                // 删除T15,T21老车机包
                AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath + "/T15/Link/Car"));
                AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath + "/T21/Link/Car"));
                xml.set("is_daoupdate", "no");
            }
        } else {
            if (AppUtil.isDaoUpdate(INSTANCE)) {
                AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath + "/T15/Link/Car"));
                AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath + "/T21/Link/Car"));
                xml.set("is_daoupdate", "no");
            }
        }
        Log.e("luning", "getList start");
        // A failed rename is logged and does not stop the build of the lists.
        try {
            AppUtil.renameDatabaseFile(INSTANCE);
            Log.i("luning", "renameDatabaseFile try");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("luning", "renameDatabaseFile catch");
        }

        // Every list and map named here is replaced before initApps, so the steps below start from
        // empty collections.
        Config.AppInfoList = new ArrayList<>();
        Config.InstallList = new ArrayList<>();
        Config.DownloadAppInfoList = new ArrayList<>();
        Config.CAR_PACKAGE_LIST = new ArrayList<>();
        Config.HttpHandlerMap = new HashMap<>();
        Config.CLEAR_CHECK_LIST = new ArrayList<>();
        Config.UpdateInfoList = new ArrayList<>();

        // The steps must run in this order. initApps fills AppInfoList. getInstallAndUpdateApps
        // moves entries into InstallList. getDownloadApps reads the database queue.
        // reInitInstallApps sorts the final installed list.
        initApps();

        // 过滤 AppInfoList, 取出
        // InstallList 和 UpdateInfoList
        getInstallAndUpdateApps();

        // 待下载列表
        getDownloadApps();

        //把初始化时应用的顺序改正 （像数据库创建时一样）
        reInitInstallApps();

        Log.e("luning", "getList end");
    }


    // ====== new 应用中心结束============= //

    /**
     * 获取SD卡路径
     */
    private static String getSDPath() {
        // A path comes back only when external storage reports MEDIA_MOUNTED. Otherwise sdDir
        // stays null, the toString call throws, and onCreate's catch block chooses the release
        // server.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir.toString();

    }

    // ========= usb ======== //

    private void finishAccessory() {
        // Disconnects and nulls the static assApi once; a second call skips this part. The success
        // screen is finished on every call, whether or not a link existed.
        if (assApi != null) {
            Log.e("luning", "USBAccessoryActivity finishAccessory usbDisconnect start");
            try {
                assApi.usbDisconnect();
            } catch (Exception e) {
                Log.e("luning", "USBAccessoryActivity finishAccessory Exception:" + e.toString());
                e.printStackTrace();
            }
            Log.e("luning", "USBAccessoryActivity finishAccessory usbDisconnect end");
            assApi = null;
        }

        Log.e("luning", "usbsuccessActivity finishAccessory finish()");
        if (UsbSuccessActivity.getInstance() != null) {
            UsbSuccessActivity.getInstance().finish();
            Log.e("luning", "hclink...finishAccessory usbsuccessActivity finish");
        }
    }

    /**
     * 连接状态监听
     */
    private void hclinkUSBConnect() {
        // Needs a non-null assApi on which usbNewHclink has already run. The listener routes the
        // link's life cycle: success leads on to hclinkConnect, while failure, disconnect and
        // cable removal tear the page down.
        assApi.usbConnect(new UsbLinkListener() {

            @Override
            public void connectSuccess(ScmanagerServer scmanagerServer) {
                Log.e("luning", "USBAccessoryActivity connectSuccess");
                // The server is stored statically, then handed to the mirror base class, then
                // hclinkConnect registers its callbacks on it.
                USBAccessoryActivity.scmanagerServer = scmanagerServer;
                setScmanagerServerForZYHL(scmanagerServer);
                hclinkConnect();
            }

            @Override
            public void connectFailed() {
                // A failed connect disconnects the link API and closes this activity.
                Log.e("luning", "USBAccessoryActivity connectFailed");
                Log.v("hcxy", "connectFailed");
                finishAccessory();
                finish();
            }

            @Override
            public void closeConnectPage() {
                // Cable removal stops the screen service, closes the link, exits every activity
                // registered with ActivityControl, clears AppUtil.CARTYPE so the next link starts
                // with no type, finishes the listed screens, stops the background service, and
                // ends the process.
                Log.e("luning", "USBAccessoryActivity closeConnectPage 拔线 start");
                Log.v("hclnk=================", "onDestroyCome");
                stopScreenService();

                finishAccessory();

                ActivityControl.getInstance().exit();
                Log.e("luning", "ActivityControl.getInstance().exit() end");
                // CARTYPE置空
                AppUtil.CARTYPE = null;

                // 关闭所有activity
                if (AppInfoActivity.getInstance() != null) {
                    AppInfoActivity.getInstance().finish();
                }
                if (UsbWelcomeActivity.getInstance() != null) {
                    UsbWelcomeActivity.getInstance().finish();
                }

                if (AboutActivity.getInstance() != null) {
                    AboutActivity.getInstance().finish();
                }

                if (NewVersionActivity.getInstance() != null) {
                    NewVersionActivity.getInstance().finish();
                }
                if (TipsHelpActivity.getInstance() != null) {
                    TipsHelpActivity.getInstance().finish();
                }
                if (CarTypeManageActivity.getInstance() != null) {
                    CarTypeManageActivity.getInstance().finish();
                }
                if (UpGradeProgressActivity.getInstance() != null) {
                    UpGradeProgressActivity.getInstance().finish();
                }

                if (UpGradeProgressActivity.getInstance() != null) {
                    UpGradeProgressActivity.getInstance().finish();
                }

                Log.e("luning", "USBAccessoryActivity closeConnectPage 拔线 end");

                instance = null;

                try {
                    // Wrapped because serviceIntent stays null when startService never ran, for
                    // example after the first permission request was refused.
                    stopService(serviceIntent);
                } catch (Exception e) {
                    Log.e("jiang", "stopS e:" + e);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                AssisCheryService.getAS().stopSelf();
                finish();
            }

            @Override
            public void exitOk() {

            }

            @Override
            public void disConnect() {
                // Unlike closeConnectPage, a disconnect only closes the link and this activity;
                // the process and the other screens stay.
                Log.e("luning", "USBAccessoryActivity disConnect");
                finishAccessory();
                finish();
                Log.e("chuxl", "disConnect");
            }
        });
    }

    /**
     * 车机版本号和车机类型返回
     */
    public void sendLinkVersion() {
        // Asks the stored server through appShowSendVersion; before connectSuccess it only logs.
        if (null != scmanagerServer) {
            Log.e("lllinkversion", "scmanagerServer appShowSendVersion start");
            scmanagerServer.appShowSendVersion();
            Log.e("lllinkversion", "scmanagerServer appShowSendVersion end");
        } else {
            Log.e("lllinkversion", "scmanagerServer is null !!!!!!");
        }
    }


    private void replyCopyStatus(AdbCopy adbCopy) {
        // Answers the head unit's copy request. When AssisCheryService.isAdbCopy is true the reply
        // is (1, path length, path, x); otherwise it is (0, 0, "", x). x is 1 on API level 21 and
        // up and 0 below. Example: a 12-character path on API 28 gives (1, 12, path, 1). Every
        // branch sets Constants.isCopied.
        Log.e("logfilewang", "QdriveConnService notifyPhoneToCarAdbCopy adbCopy  != null isAdbCopy：");
        CrashReport.postCatchedException(new Throwable("ERROR_QdriveConnService notifyPhoneToCarAdbCopy adbCopy  != null isAdbCopy："));
        int version = Build.VERSION.SDK_INT;
        if (AssisCheryService.isAdbCopy == true) {// 可复制
            if (version > 20) {
                CrashReport.postCatchedException(new Throwable("ERROR_a"));

                adbCopy.setSendToCarValue(1, AssisCheryService.filePath.length(), AssisCheryService.filePath, 1);
                Constants.isCopied = true;
            } else {
                CrashReport.postCatchedException(new Throwable("ERROR_b"));

                adbCopy.setSendToCarValue(1, AssisCheryService.filePath.length(), AssisCheryService.filePath, 0);
                Constants.isCopied = true;
            }
        } else {
            if (version > 20) {
                CrashReport.postCatchedException(new Throwable("ERROR_c"));
                adbCopy.setSendToCarValue(0, 0, "", 1);
                Constants.isCopied = true;
            } else {
                CrashReport.postCatchedException(new Throwable("ERROR_d"));
                adbCopy.setSendToCarValue(0, 0, "", 0);
                Constants.isCopied = true;
            }
        }
    }

    @Override
    protected void destoryLinkActivity() {
        // Lets the base class tear down its link state first, then closes this activity.
        super.destoryLinkActivity();
        finish();
    }

    @Override
    protected void startMainActivity(boolean cherylinkstart) {

    }

    @Override
    protected void startMainActivity(int ret) {
        // Brings an existing MainActivity to the front instead of stacking a new one, and passes
        // the upgrade result under the key result with the action MainActivity checks for.
        QD_LogUtil.i("yby LinkActivity startMainActivity ret==" + ret);
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.setAction("ACTION_UPGRADERET_START_MAINA");
        i.putExtra("result", ret);
        startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // super.onNewIntent runs first, then the base class's QDLinkonNewIntent receives the
        // intent.
        super.onNewIntent(intent);
        Log.e("jiang", "ConnectActivity onNewIntent");
        QDLinkonNewIntent(intent);
        Log.e("link", "conact onNewIntent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e("jiang", "ConnectActivity onActivityResult");
        Log.e("link", "conact onActivityResult");

        Log.e("link", "onActivityResult:" + requestCode + " EVENT_SCREEN_CAPTRURE_ACT_RES:123");
        CrashReport.postCatchedException(new Throwable("USB ACCESS REULT"));
        // 123: 录屏权限请求的返回
        if (requestCode == 123) {
            // Only the screen-capture request code is handled here. The result broadcast is false
            // only when data is null; resultCode is logged but does not affect it.
            CrashReport.postCatchedException(new Throwable("MiConstUtil.EVENT_SCREEN_CAPTRURE_ACT_RES"));
            boolean result;
            if (null == data) {
                Toast.makeText(this, "镜像需录屏权限，请开启应用的录屏权限", Toast.LENGTH_LONG).show();
                result = false;
            } else {
                Log.e("link", "onActivityResult 2");
                result = true;
            }

            CrashReport.postCatchedException(new Throwable("录屏"));
            Intent i = new Intent();
            i.setAction("ACTION_MIRROR_SURPPORT_RESULT");
            i.putExtra("result", result);
            sendBroadcast(i);

            Log.e("link", "onActivityResult 1:" + resultCode);
        }
        // The base class's handler runs for every request code, after the local handling above.
        QDLinkonActivityResult(requestCode, resultCode, data);
    }

    private void changeCarTypeByPlatform(String platform) {

        // Maps a reported platform to AppUtil.CARTYPE and the link's system type. T15, T17 and
        // T18_TB get linux. K21 and every other value, including M1A, DESAY and null, get wince,
        // and everything except K21 becomes T21. For example, M1A gives CARTYPE T21 with wince.
        Log.e("luning", "USBAccessoryActivity notifyPlatform ---");
        Log.e("luning", "USBAccessoryActivity notifyPlatform carType-----------------" + platform);

        // Models are set from the raw platform for every value except M1A, which leaves the
        // current model setting untouched.
        if (!"M1A".equals(platform)) {
            AppAndGpsUseUtil.setModels(platform);
        }
        if ("T15".equals(platform)) {
            AppUtil.CARTYPE = "T15";
            assApi.setSystemType("linux");
            Log.e("luning", "AppUtil.CARTYPE = T15 and setSystemType linux");
        } else if ("T17".equals(platform)) {
            AppUtil.CARTYPE = "T17";
            assApi.setSystemType("linux");
            Log.e("luning", "AppUtil.CARTYPE = T17 and setSystemType linux");
        } else if ("T18_TB".equals(platform)) {
            AppUtil.CARTYPE = "T18_TB";
            assApi.setSystemType("linux");
            Log.e("luning", "AppUtil.CARTYPE = T18_TB and setSystemType linux");
        } else if ("K21".equals(platform)) {
            AppUtil.CARTYPE = "K21";
            assApi.setSystemType("wince");
            Log.e("luning", "AppUtil.CARTYPE = K21 and setSystemType wince");
        } else {
            AppUtil.CARTYPE = "T21";
            assApi.setSystemType("wince");
            Log.e("luning", "AppUtil.CARTYPE = T21 and setSystemType wince");
        }
    }

    private void saveCarType() {
        // Works out the car type and sub type to store after a link. In both callers,
        // changeCarTypeByPlatform has just set AppUtil.CARTYPE to T15, T17, T18_TB, K21 or T21.
        // The result is written back to the same stores onCreate reads, so the next start loads
        // it.
        String tempCarType;
        String tempSubCarType;
        XmlUtil xmlsub_tmp = new XmlUtil(context, "subCarType");
        // Loads the stored sub type and the stored temporary car type into Config first, so the
        // branches below can keep or replace them.
        tempSubCarType = xmlsub_tmp.get("subCarType");
        Config.subCarType = tempSubCarType;
        Log.e("luning", "saveCarTypeConfig.subCarType==" + Config.subCarType);
        //保存M1A的子车型
        XmlUtil xmltempCarType;
        xmltempCarType = new XmlUtil(context, "tempCarType");
        tempCarType = xmltempCarType.get("tempCarType");
        Config.tempCarType = tempCarType;
        Log.e("luning", "saveCarTypeConfig.tempCarType==" + Config.tempCarType);

        // The value read from storage stays in Config.tempCarType. The local variable now follows
        // AppUtil.CARTYPE instead.
        tempCarType = AppUtil.CARTYPE;


        //设置子车型
        if (AppUtil.CARTYPE == null) {
            Config.subCarType = "新瑞虎5";
            tempCarType = "T21";
        } else if ("K21".equals(AppUtil.CARTYPE)) {
            Config.subCarType = "凯翼X5";
        } else if ("T21".equals(AppUtil.CARTYPE) || "M1A".equals(AppUtil.CARTYPE) || "DESAY".equals(AppUtil.CARTYPE)) {
            // For T21, M1A or DESAY, a stored sub type outside the five listed names is replaced
            // by Config.tempCarType, or by a default when that is empty. Then CARTYPE is set to
            // T21. Example: the stored sub type matches none of the five and tempCarType is empty,
            // so the default name is used.
            if (!"艾瑞泽5".equals(Config.subCarType) && !"艾瑞泽7".equals(Config.subCarType) && !"瑞虎3".equals(Config.subCarType) && !"瑞虎3x".equalsIgnoreCase(Config.subCarType) && !"凯翼E3".equalsIgnoreCase(Config.subCarType)) {
                Log.e("luning", "saveCarTypeM1A set tempCarType==" + Config.tempCarType);
                if ("".equals(Config.tempCarType)) {
                    Config.subCarType = "艾瑞泽5";
                } else {
                    Config.subCarType = Config.tempCarType;
                }
            } else {
                Log.e("luning", "saveCarTypeM1A !!!");
            }
            AppUtil.CARTYPE = "T21";
        } else if ("T15".equals(AppUtil.CARTYPE)) {
            // T15, T17 and T18_TB each get one fixed sub type name, replacing whatever was stored.
            Config.subCarType = "瑞虎7";
        } else if ("T17".equals(AppUtil.CARTYPE)) {
            Config.subCarType = "瑞虎5x";
        } else if ("T18_TB".equals(AppUtil.CARTYPE)) {
            Config.subCarType = "瑞虎8";
        }


        // Every wince-family type, and null, is stored as T21, so K21 is saved as car type T21
        // with its own sub type. Linux types are stored under their own names.
        if (AppUtil.CARTYPE == null || "T21".equals(AppUtil.CARTYPE) || "DESAY".equals(AppUtil.CARTYPE) || "SAMWELL".equals(AppUtil.CARTYPE) || "M1A".equals(AppUtil.CARTYPE) || "K21".equals(AppUtil.CARTYPE)) {
            Log.e("luning", "notifyAppInfoList AppUtil.CARTYPE == null 重新获取1 --- " + Config.carType);
            tempCarType = "T21";
        }

        FileLogUtil.fileLog("saveCarType Config.subCarType" + Config.subCarType);
        Log.e("luning", tempCarType);
        // 保存到共享存储器 和 数据常量
        xmlcarType.set("carType", tempCarType);
        xmlsub_tmp.set("subCarType", Config.subCarType);

    }

    // 从assets中获取城市数据库
    private InputStream getCitydbFromAssets(Context context) {
        try {
            // Lists the root of the assets folder and opens the first entry named
            // weather_all_city.db. It returns null when no such entry exists or when listing or
            // opening throws.
            String[] fileNames = context.getAssets().list("");//列出所有资产组件名字。
            if (fileNames.length > 0) {//列出所有资产     
                for (String fileName : fileNames) {
                    Log.e("jiang", "filename-----" + fileName);
                    if (fileName.equals("weather_all_city.db")) {
                        return context.getAssets().open(fileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
