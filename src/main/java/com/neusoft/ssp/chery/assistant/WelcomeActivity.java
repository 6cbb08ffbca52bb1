/*
 * Runs the splash screen, then builds the shared app lists before opening the main screen.
 * onCreate asks for the storage permissions and, once they are granted, waits three seconds on the
 * main thread. If no car type is stored, it shows the first-run vehicle picker; otherwise welcomen
 * resolves the car type, points HttpUrl at a server and starts mRunnable on a worker thread.
 * mRunnable resets the static Config collections and calls getAppList, which fetches the app list,
 * stores it through Dao, then rebuilds the lists through initApps, getInstallAndUpdateApps,
 * getDownloadApps and reInitInstallApps, in that order. State is shared through static Config
 * fields and the static INSTANCE, which Dao, XmlUtil and the callbacks use as their Context.
 */
package com.neusoft.ssp.chery.assistant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.dialog.CustomDialog;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.fragment.AppListFragment;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AddIconUtil;
import com.neusoft.ssp.chery.assistant.util.AnimUtil;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.CheckUtil;
import com.neusoft.ssp.chery.assistant.util.ClearData;
import com.neusoft.ssp.chery.assistant.util.DownItem;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.IntentUtil;
import com.neusoft.ssp.chery.assistant.util.ToastUtil;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;
import com.neusoft.ssp.download.http.HttpUrl;
import com.neusoft.ssp.downloadfile.DownLoadApi;
import com.neusoft.ssp.downloadfile.DownLoadListener;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.DownloadUrlBean;
import com.neusoft.ssp.downloadfile.bean.FirstJsonBean;
import com.neusoft.ssp.downloadfile.bean.IconPhoneCarBean;
import com.neusoft.ssp.downloadfile.bean.PackageBean;
import com.nrs.utils.tools.CrashHandler;
import com.ssp.subapputil.SubAppUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 程序启动后的启动页
 */
public class WelcomeActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Set in onCreate and again in onResume, and used as the Context for Dao, XmlUtil and toasts
     * on every thread. getInstance returns it, so it stays null if onCreate returns early on the
     * flag check.
     */
    private static Activity INSTANCE = null;

    /**
     * Same object as INSTANCE. It is refreshed together with INSTANCE in onResume and used for
     * dialogs, resources and icon registration.
     */
    private Context context;

    /**
     * Created anew on each getAppList call, from the factory name and Config.gpsType. welcomen
     * must therefore have set gpsType before mRunnable reaches getAppList.
     */
    private DownLoadApi downLoadApi;

    /**
     * Non-null only after the first-run confirm button calls WaitingDialog. Both getAppList
     * callbacks dismiss it when it exists, so a normal launch never shows it.
     */
    private Dialog waitingDialog = null;

    private RelativeLayout successLayout;

    /**
     * The inner and outer rings rotate in opposite directions for as long as the splash layout is
     * visible.
     */
    private ImageView imgRoundIn;

    private ImageView imgRoundOut;

    private ImageView imgLogo;

    /**
     * Reused for several preference stores: "setting" in mRunnable and "is_first" in the
     * getAppList callbacks. It holds whichever store was opened last.
     */
    private XmlUtil xml;

    /**
     * Each XmlUtil below is opened with the same name as the single key it reads or writes. All
     * are first created in showMain, so onTouch can write to them only after showMain has run.
     */
    private XmlUtil xmlcarType;

    /**
     * Holds the chosen sub type under the key "subCarType". welcomen reads it back into
     * Config.subCarType.
     */
    private XmlUtil xmlSubCarType;

    /**
     * Written only on confirm, when the car type is T21 and the sub type is not the one that keeps
     * T21 as its control type.
     */
    private XmlUtil xmlTempCarType;

    /**
     * Opened with the name "has" + gpsType. For example, gpsType "T15" gives the store and key
     * "hasT15", so the three built-in entries are inserted once for each vehicle type.
     */
    private XmlUtil xmlcontact;

    //数据类型

    public static List<String> listLinkVersion = new ArrayList<>();

    /**
     * Row 0 is shown by the first tab, whose selections map to car type T21. Row 1 is shown by the
     * second tab, whose selections map to T15, T17 or T18_TB in the click handler.
     */
    public static List<List<String>> listCarType = new ArrayList<>();

    /**
     * Row i of strCarType holds the names listed under strLinkVersion[i], so both arrays have two
     * entries.
     */
    private static String[] strLinkVersion = new String[] { "1.0", "2.0" };

    /**
     * The labels in these rows are compared verbatim in the click handler and in onTouch, so
     * renaming a label changes which car type it selects.
     */
    private static String[][] strCarType = new String[][]{{"艾瑞泽5", "艾瑞泽7", "新瑞虎5", "瑞虎3x", "瑞虎3", "凯翼X5", "凯翼E3"},{"瑞虎7", "瑞虎5x", "瑞虎8"}};

    /**
     * The two tabs of the first-run screen. Each redraws the list with row 0 or row 1 of
     * listCarType on touch-up.
     */
    RelativeLayout relfirstcartype1,relfirstcartype2;

    /**
     * The confirm button. On touch-up it saves the selection and continues into welcomen.
     */
    Button btnfirstsure;

    /**
     * Emptied and refilled by every initCarTypeList call. The click handler also walks its child
     * views by index.
     */
    LinearLayout linfirstaddcartypebox;

    /**
     * Label of the currently selected sub type. When the displayed row does not contain it,
     * initCarTypeList sets it to the row's first label. It is copied into Config.subCarType only
     * on confirm.
     */
    private String tempsubCarType;

    /**
     * Tab labels, recoloured white for the active tab and light green for the other.
     */
    TextView tvfirstcartype1,tvfirstcartype2;

    /**
     * Starts the permission request. Everything after the grant is deferred to the showMain
     * runnable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 判断不是从 桌面的图标进入的程序
        if ((getIntent().getFlags() & 0x00400000) != 0) {

            // When that flag bit is set, the activity closes before INSTANCE, the layout or the
            // permission request are touched.
            finish();

            return;
        }
        Log.e("luning", "WelcomeActivity onCreate start");

        // Assigned before any callback is posted, because showMain, the Dao calls and the icon
        // threads all read INSTANCE.
        INSTANCE = this;
        context = this;

        // Inflates the splash layout through BaseActivity's addContentLayout instead of
        // setContentView.
        addContentLayout(R.layout.activity_welcome);

        // Registers this activity with ActivityControl and installs the crash handler before any
        // view work.
        ActivityControl.getInstance().addActivity(this);

        CrashHandler.getInstance().init(this);

        Log.e("zhang","start============");

        successLayout = (RelativeLayout) findViewById(R.id.success_layout);
        // The success layout stays hidden during the splash.
        successLayout.setVisibility(View.GONE);
        imgRoundIn = (ImageView) findViewById(R.id.imgRoundIn);
        imgRoundOut = (ImageView) findViewById(R.id.imgRoundOut);

        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        imgRoundIn.startAnimation(AnimUtil.getClockwiseRoundAnim());
        imgRoundOut.startAnimation(AnimUtil.getAnticlockwiseRoundAnim());

        // The English logo is chosen when AppUtil.isEn reports English, and the default logo
        // otherwise.
        if (AppUtil.isEn(INSTANCE)) {
            imgLogo.setBackgroundResource(R.drawable.pic_start_c_en);
        } else {
            imgLogo.setBackgroundResource(R.drawable.pic_start_c);
        }

        // Created on the main thread inside onCreate, so showMain later runs on the UI thread and
        // may change views.
        final Handler handler=new Handler();
        final Runnable showMain=new Runnable() {
            @Override
            public void run() {
                // The three stores are opened here because both branches below and the later
                // confirm touch depend on them.
                xmlcarType = new XmlUtil(INSTANCE, "carType");
                xmlSubCarType = new XmlUtil(INSTANCE, "subCarType");
                xmlTempCarType = new XmlUtil(INSTANCE, "tempCarType");

                // An empty stored car type means no vehicle was ever confirmed. On a fresh install
                // the picker UI is shown; once confirm saves a type, later launches go straight to
                // welcomen.
                if("".equals(xmlcarType.get("carType"))){
                    setFirstUI(true);
                    first();
                }else{
                    welcomen();
                }
            }
        };
        // Asks for external storage write and read. On grant, showMain is posted with a 3 * 1000 =
        // 3000 ms delay.
        PermissionUtil.requestPermission(new RxPermissions(WelcomeActivity.this), new PermissionUtil.PermissionListener() {
            @Override
            public void okOnclick() {
                Log.e("jiang","jiang");
                handler.postDelayed(showMain,3*1000);
            }

            @Override
            public void onRefusePermission() {
                // The refusal dialog is built inside runOnUiThread, whichever thread delivers the
                // refusal.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomDialog customDialog = new CustomDialog(context);
                        customDialog.show();
                        // Hides the left button, so the right button is the only way to close the
                        // dialog.
                        customDialog.setLetBtnGone();
                        if (AppUtil.isEn(context)) {
                            customDialog.setButtonCancelText(R.string.txt_sure_en);
                            customDialog.setMessageInfoText(R.string.qingzaixitongshouyuquanxian_en);
                        } else {
                            customDialog.setButtonCancelText(R.string.txt_sure);
                            customDialog.setMessageInfoText(R.string.qingzaixitongshouyuquanxian);
                        }
                        // Pressing the only button finishes the activity and dismisses the dialog,
                        // so a refusal ends the launch.
                        customDialog.setRightBtnOnclick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                customDialog.dismiss();
                            }
                        });
                    }
                });
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Clears the car package folders when needed, then requests the app list. Both callbacks end
     * with the same rebuild order: initApps fills AppInfoList, getInstallAndUpdateApps reads it,
     * getDownloadApps overwrites DownloadTaskMap entries, and reInitInstallApps reorders
     * InstallList last.
     */
    private void getAppList() {
        // Preference store holding the "is_daoupdate" marker read through AppUtil.isDaoUpdate.
        XmlUtil xml_daoupdate = new XmlUtil(INSTANCE,"is_daoupdate");

        //Dao 更新后删除车机包文件夹
        if(Config.DaoUpdate){
            if(!AppUtil.isDaoUpdate(INSTANCE)){
                xml_daoupdate.set(("is_daoupdate"),"yes");
                AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath + "/T15/Link/Car"));
                AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath + "/T21/Link/Car"));
                xml_daoupdate.set("is_daoupdate","no");
            }
        }else {
           if(AppUtil.isDaoUpdate(INSTANCE)){
                AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath + "/T15/Link/Car"));
                AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath + "/T21/Link/Car"));
                xml_daoupdate.set("is_daoupdate","no");
           }
        }
        // Uses factory name "CAQC" and the gpsType chosen in welcomen.
        downLoadApi = new DownLoadApi("CAQC", Config.gpsType);

        downLoadApi.requestAppList(new DownLoadListener() {

            // The string overload does nothing; only the FirstJsonBean overload below acts on the
            // result.
            @Override
            public void onSuccess(String arg0) {
            }

            @Override
            public void onSuccess(FirstJsonBean arg0) {

                Log.e("luning", "WelcomeActivity getAppList onSuccess");

                AppInfoBean[] appInfoBeans = arg0.getResult();

                boolean flag = true;

                // Stops at the first entry that fails CheckUtil.checkAppInfoValid and shows one
                // toast on the UI thread. Nothing from the response is then stored, but the
                // rebuild below still runs from the existing database.
                for (AppInfoBean appInfo : appInfoBeans) {
                    // 检查每个应用的值是否有效
                    appInfo.getCarImage();
                    if (!CheckUtil.checkAppInfoValid(appInfo)) {

                        flag = false;

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (AppUtil.isEn(INSTANCE)){
                                    // The English message comes from a string resource; otherwise
                                    // a literal Chinese message is shown.
                                    ToastUtil.show(INSTANCE,getString(R.string.severDataAnormal));
                                }else {
                                    ToastUtil.show(INSTANCE, "服务器数据异常！");
                                }
                            }
                        });
                        break;
                    }
                }


                // Data is stored only when every entry passed validation.
                if (flag) {
                    // An empty "is_first" value marks the first successful run. The whole
                    // assistant folder is deleted, the three built-in entries are inserted as
                    // installed, and the value becomes "pre_no"; the failure path writes "no"
                    // instead.
                    xml = new XmlUtil(INSTANCE, "is_first");
                    if ("".equals(xml.get("is_first"))) {
                        Log.e("chuxl", "删除文件夹 start");
                        AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath));
                        Log.e("chuxl", "删除文件夹 end");
                        for (int i = 0; i < appInfoBeans.length; i++) {
                            Log.e("chuxl", "Name==" + appInfoBeans[i].getName());
                            // The contacts, SMS and calendar entries are matched by their exact
                            // display name strings.
                            if (appInfoBeans[i].getName().equals("日历") || appInfoBeans[i].getName().equals("短信") || appInfoBeans[i].getName().equals("通讯录")) {
                                Log.e("chuxl", "insertInstalledApp Name==" + appInfoBeans[i].getName());
                                Dao.getInstance(INSTANCE).insertInstalledApp(appInfoBeans[i]);
                            }
                        }
                        xml.set("is_first", "pre_no");
                    }

                    // Repeats the built-in insert once for each vehicle type. After "hasT21" is
                    // set, switching to T15 still inserts them once more under "hasT15".
                    xmlcontact = new XmlUtil(INSTANCE,"has"+Config.gpsType);
                    if ("".equals(xmlcontact.get("has" + Config.gpsType))){

                        for (int i = 0; i < appInfoBeans.length; i++) {
                            Log.e("chuxl", "Name==" + appInfoBeans[i].getName());
                            if (appInfoBeans[i].getName().equals("日历") || appInfoBeans[i].getName().equals("短信") || appInfoBeans[i].getName().equals("通讯录")) {
                                Log.e("chuxl", "insertInstalledApp Name==" + appInfoBeans[i].getName());
                                Dao.getInstance(INSTANCE).insertInstalledApp(appInfoBeans[i]);
                            }
                        }
                        xmlcontact.set("has" + Config.gpsType, "has");
                    }
                    Log.e("luning", "insertApps ~~");
                    // All validated entries are handed to Dao, which initApps reads back through
                    // getApps.
                    Dao.getInstance(INSTANCE).insertApps(appInfoBeans);
                }

                // 初始化应用列表
                initApps();

                // 获取已安装的apk, update 的 list
                getInstallAndUpdateApps();

                // 获取已下载的apk
                getDownloadApps();

                // Runs last so the final InstallList order holds contacts, calendar and SMS ahead
                // of everything else.
                reInitInstallApps();

                //获取车机包的下载数据
                try {
                    // If reading the car package downloads throws, CAR_PACKAGE_LIST becomes an
                    // empty list rather than keeping the list set in mRunnable.
                    Config.CAR_PACKAGE_LIST = Dao.getInstance(INSTANCE).getCarPackageDownload();
                    Log.e("luning", "WelcomeActivity CAR_PACKAGE_LIST try " + Config.CAR_PACKAGE_LIST.size());
                } catch (Exception e) {
                    Config.CAR_PACKAGE_LIST = new ArrayList<>();
                    Log.e("luning", "WelcomeActivity CAR_PACKAGE_LIST catch " + Config.CAR_PACKAGE_LIST.size());
                }

                // The dialog exists only when the first-run confirm path showed it.
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                // MainActivity is opened only while USBAccessoryActivity has no instance;
                // otherwise this activity stays where it is.
                if(!isUSBAccessory()) {
                    IntentUtil.toNewActivity(INSTANCE, MainActivity.class, null, true);
                }
                Log.e("luning", "WelcomeActivity getAppList onSuccess end");
            }

            // No server data is stored on failure. The database file is renamed, with any
            // exception logged, the first-run folder cleanup is repeated, and then the same
            // rebuild and hand-off run from whatever the database holds.
            @Override
            public void onFailure(String arg0) {

                Log.e("luning", "WelcomeActivity getAppList onFailure === " + arg0);

                System.out.println("访问失败：" + arg0);

                try {
                    AppUtil.renameDatabaseFile(INSTANCE);
                    Log.i("luning", "renameDatabaseFile try");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("luning", "renameDatabaseFile catch");
                }

                xml = new XmlUtil(INSTANCE, "is_first");
                if ("".equals(xml.get("is_first"))) {
                    Log.e("chuxl", "删除文件夹 start");
                    AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath));
                    Log.e("chuxl", "删除文件夹 end");
                }
                if(xml != null) {
                    // Writes "no" here, unlike the "pre_no" written on the success path.
                    xml.set("is_first", "no");
                }
                // 初始化应用列表
                initApps();

                // 获取已安装的apk, update 的 list
                getInstallAndUpdateApps();

                // 获取已下载的apk
                getDownloadApps();

                reInitInstallApps();

                //获取车机包的下载数据
                try {
                    // Same fallback as on success: any exception leaves an empty CAR_PACKAGE_LIST.
                    Config.CAR_PACKAGE_LIST = Dao.getInstance(INSTANCE).getCarPackageDownload();
                } catch (Exception e) {
                    Config.CAR_PACKAGE_LIST = new ArrayList<>();
                }

                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }

                // The same USB accessory check as on success decides whether MainActivity opens.
                if(!isUSBAccessory()) {
                    IntentUtil.toNewActivity(INSTANCE, MainActivity.class, null, true);
                }
                Log.e("luning", "WelcomeActivity getAppList onFailure end");
            }
        });
    }

    /**
     * Replaces AppInfoList with the database contents, so entries added by other code earlier are
     * dropped.
     */
    private void initApps() {

        Config.AppInfoList = Dao.getInstance(INSTANCE).getApps();
        // Registers launcher icons for the three built-in entries from bundled drawables, without
        // any network access.
        addIcon("通讯录");
        addIcon("短信");
        addIcon("日历");
        for (int i = 0; i < Config.AppInfoList.size(); i++) {

            // Network availability is checked once per entry. Entries processed while offline get
            // no icon thread.
            if (AddIconUtil.isNetWorkAvailable(context)) {
                final AppInfoBean iconApp = Config.AppInfoList.get(i);
                // One thread per entry retries AddIconUtil.getbitmap every 3000 ms until it
                // returns a bitmap, then registers the icon. Each thread runs until its download
                // succeeds.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // The entry carrying this plugin name never gets an icon fetched.
                        if (!"考拉插件".equals(iconApp.getName())) {

                            // The icon id comes from Config.appPackageList, keyed by display name,
                            // which mRunnable fills through Config.setAppPackageList before
                            // getAppList runs.
                            String  id = Config.appPackageList.get(iconApp.getName());
                            String  str = iconApp.getIconPath().getCar();
                            Log.e("zhang","id=="+id+"url=="+str);
                            boolean flag = true;
                            while (flag) {

                                Bitmap iconbitmap = AddIconUtil.getbitmap(str);
                                if (iconbitmap != null) {

                                    AddIconUtil.addIcon(id, iconbitmap, context);
                                    flag = false;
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

            // A download with status INSTALL is re-checked on disk. The phone file is checked only when
            // a phone package name exists; the car file is always checked. If either file is
            // missing, the download record is deleted.
            DownloadTaskInfo downloadTaskInfo = Dao.getInstance(INSTANCE).getDownloadAppByAppId(
                    Config.AppInfoList.get(i).getAppId());

            if (downloadTaskInfo != null) {

                if (downloadTaskInfo.getStatus() != null) {

                    if (downloadTaskInfo.getStatus().intValue() == Constants.INSTALL) {

                        String phoneApkName = Config.AppInfoList.get(i).getPackageInfo().getPhone()
                                .getPackageName();

                        String carApkName = Config.AppInfoList.get(i).getPackageInfo().getCar()
                                .getPackageName();

                        boolean checkSuccess = true;

                        if (phoneApkName != null) {

                            checkSuccess = new File(FileCacheUtil.getInstance(INSTANCE).getDownloadAppPathName()
                                    + "/" + phoneApkName).exists();
                        }

                        if (!new File(FileCacheUtil.getInstance(INSTANCE).getDownloadCarPathName()
                                + "/" + carApkName).exists()) {
                            checkSuccess = false;
                        }

                        if (checkSuccess == false) {

                            // Because getDownloadApps runs after this, a deleted record no longer
                            // reaches DownloadTaskMap or DownloadAppInfoList.
                            Dao.getInstance(INSTANCE).delDownloadApp(downloadTaskInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取已安装的apk
     */
    public void getInstallAndUpdateApps() {

        // The first loop decides, by display name, whether each entry counts as installed. The
        // second loop walks InstallList to queue updates and drop locally present entries from
        // AppInfoList. localCarPath is used only by the second loop.
        String localCarPath = FileCacheUtil.getInstance(getApplicationContext())
                .getLinkCarPathName()
                + "/";

        for (AppInfoBean appInfo : Config.AppInfoList) {

            Log.i("luning", "appPackageName===||||||==" + Dao.getInstance(INSTANCE).getAppPackageName(appInfo));

            // Every named rule below looks for this car package file in the link car directory.
            String carPackageName = appInfo.getPackageInfo().getCar().getPackageName();

            boolean appInstalled = false;

            File carFile = new File(FileCacheUtil.getInstance(INSTANCE).getLinkCarPathName() + "/"
                    + carPackageName);

            // For this and several other named entries, all of these must hold: the car file
            // exists, the phone app is installed under a hard-coded package name,
            // AppUtil.isDownApk is false, and compareSelfVersion of the current and stored self
            // versions is false.
            if ("考拉FM电台".equals(appInfo.getName())) {
                Log.e("luning", "welcome carFile:" + carFile);
                Log.i("luning", "welcome carFile.exists():" + carFile.exists());
                Log.i("luning", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QQ_PACKAGENAME):" + AppUtil.getInstalledAppByPackageName(INSTANCE, "com.itings.myradio"));
                Log.i("luning", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil
                        .isDownApk(INSTANCE, appInfo));
                Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                Log.i("luning", "welcome compareSelfVersion : " + !AppUtil
                        .compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                // Only when all four conditions hold is the package row written and the entry
                // treated as installed.
                if(carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE, "com.itings.myradio") && !AppUtil
                        .isDownApk(INSTANCE, appInfo)&& !AppUtil
                        .compareSelfVersion(Config.appNowVersion, Config.appOldVersion) ) {
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "考拉FM电台已安装并且车机包存在====" + appInfo.getName());
                    appInstalled = true;
                }
            }else if ("QQ音乐".equals(appInfo.getName())) {
                Log.e("luning", "welcome carFile:" + carFile);
                Log.i("luning", "welcome carFile.exists():" + carFile.exists());
                Log.i("luning", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QQ_PACKAGENAME):" + AppUtil.getInstalledAppByPackageName(INSTANCE, "com.tencent.qqmusic"));
                Log.i("luning", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil
                        .isDownApk(INSTANCE, appInfo));
                Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                Log.i("luning", "welcome compareSelfVersion : " + !AppUtil
                        .compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                if (carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE, "com.tencent.qqmusic") && !AppUtil
                        .isDownApk(INSTANCE, appInfo) && !AppUtil
                        .compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "QQ音乐已安装并且车机包存在====" + appInfo.getName());
                    appInstalled = true;
                }
            }else if ("蜻蜓FM".equals(appInfo.getName())) {
                Log.e("luning", "welcome carFile:" + carFile);
                Log.i("luning", "welcome carFile.exists():" + carFile.exists());
                Log.i("luning", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QT_PACKAGENAME):" + AppUtil
                        .getInstalledAppByPackageName(INSTANCE, SubAppUtil.QT_PACKAGENAME));
                Log.i("luning", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil
                        .isDownApk(INSTANCE, appInfo));
                Log.i("luning",
                        "welcome SubAppUtil.getInstance(INSTANCE).getQTMetaData():" + SubAppUtil
                                .getInstance(INSTANCE).getQTMetaData());
                Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                Log.i("luning", "welcome compareSelfVersion : " + !AppUtil
                        .compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                // This entry also needs SubAppUtil.getQTMetaData to return true, on top of the
                // four common conditions.
                if (carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE, SubAppUtil.QT_PACKAGENAME) && SubAppUtil
                        .getInstance(INSTANCE).getQTMetaData() && !AppUtil
                        .isDownApk(INSTANCE, appInfo) && !AppUtil
                        .compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("luning", "蜻蜓已安装并且车机包存在====" + appInfo.getName());
                    appInstalled = true;
                }
            }else if ("考拉FM".equals(appInfo.getName())) {
                Log.e("luning", "welcome carFile:" + carFile);
                Log.i("luning", "welcome carFile.exists():" + carFile.exists());
                Log.i("luning", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.KAOLA_PACKAGENAME):" + AppUtil.getInstalledAppByPackageName(INSTANCE, SubAppUtil.KAOLA_PACKAGENAME));
                Log.i("luning", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil.isDownApk(INSTANCE, appInfo));
                Log.i("luning", "welcome SubAppUtil.getInstance(INSTANCE).getKaolaMetaData():" + SubAppUtil.getInstance(INSTANCE).getKaolaMetaData());
                Log.i("luning","Config.appOldVersion === "+Config.appOldVersion);
                Log.i("luning","Config.appNowVersion === "+Config.appNowVersion);
                Log.i("luning", "welcome compareSelfVersion : "+!AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                // This entry also needs a database row found by its package name, and then a check
                // of its plugin. When the plugin is not installed, has no row, or lacks its car
                // file, appInstalled stays false and a placeholder task with status INSTALLED is
                // put in DownloadTaskMap.
                if (carFile.exists() && AppUtil.getInstalledAppByPackageName(INSTANCE, SubAppUtil.KAOLA_PACKAGENAME) && SubAppUtil.getInstance(INSTANCE).getKaolaMetaData() && !AppUtil.isDownApk(INSTANCE,appInfo) && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    AppInfoBean appInfo1 = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_PACKAGENAME);
                    // Without a database row for the package, neither the installed list nor
                    // DownloadTaskMap changes for this entry.
                    if (appInfo1 != null) {
                        Log.i("luning", "考拉已安装并且车机包存在====" + appInfo.getName());
                        Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                        //考拉 检测插件
                        if(SubAppUtil.getInstance(context).getKaolaClientMetaData()){
                            AppInfoBean koalaclientappInfo = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
                            if(koalaclientappInfo != null){
                                String carClientPackageName = koalaclientappInfo.getPackageInfo().getCar().getPackageName();
                                // Only when the plugin's own car package file is present does the
                                // parent entry count as installed.
                                if (new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + carClientPackageName).exists()){
                                    appInstalled = true;
                                }else {
                                    //考拉插件车机包没有
                                    DownloadTaskInfo info = new DownloadTaskInfo();
                                    info.setAppId(appInfo.getAppId());
                                    info.setStatus(Constants.INSTALLED);
                                    Config.DownloadTaskMap.put(appInfo.getAppId(),info);
                                    Log.e("luning", "考拉, 没有考拉插件车机包");
                                }
                            }else {
                                //没有考拉插件数据库,暂停
                                DownloadTaskInfo info = new DownloadTaskInfo();
                                info.setAppId(appInfo.getAppId());
                                info.setStatus(Constants.INSTALLED);
                                Config.DownloadTaskMap.put(appInfo.getAppId(),info);
                                Log.e("luning", "koalaclientappInfo ====== null");

                            }
                        }else {
                            //没有安装考拉插件,暂停
                            DownloadTaskInfo info = new DownloadTaskInfo();
                            info.setAppId(appInfo.getAppId());
                            info.setStatus(Constants.INSTALLED);
                            Config.DownloadTaskMap.put(appInfo.getAppId(),info);
                            Log.i("luning", "考拉插件未安装" + appInfo.getName());
                        }
                    }else {
                        //没有考拉数据库,什么都无需操作
                        Log.e("luning", "koalaappInfo ====== null");
                    }
                }
            }else if ("考拉插件".equals(appInfo.getName())) {
                // The plugin entry is checked only when compareSelfVersion returns false, and only
                // a stored installed version can queue it for update.
                if (!AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    String appVersion = Dao.getInstance(INSTANCE).getInstalledAppVersion(appInfo);
                    if(appVersion != null) {
                        Log.e("luning","考拉插件 --- appVersion === "+appVersion);
                        Log.e("luning","考拉插件 --- appInfo.getVersion() === "+appInfo.getVersion());
                        Log.e("luning", "compareTo === "+appVersion
                                .compareTo(appInfo.getVersion()));
                        // Same part-by-part comparison as below. The plugin entry
                        // is never marked installed here; it can only be queued for update.
                        if (AppUtil.compareVersionParts(appVersion, appInfo.getVersion()) < 0) {
                            Config.UpdateInfoList.add(appInfo);
                            AppListFragment.isupdate = true;
                        }
                    }else {
                        Log.i("luning", "考拉插件 --- appVersion === null");
                    }
                }
            }else if ("虾米音乐".equals(appInfo.getName())) {
                // These four entries need only the car file and the version condition; no phone
                // app check is made.
                if (carFile.exists() && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("zhang", "虾米已安装并且车机包存在====" + appInfo.getName());
                    appInstalled = true;
                }
            }else if ("新闻".equals(appInfo.getName())) {
                if (carFile.exists() && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("zhang", "新闻已安装并且车机包存在====" + appInfo.getName());
                    appInstalled = true;
                }
            }else if ("大众点评".equals(appInfo.getName())) {
                if (carFile.exists() && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("zhang", "大众点评已安装并且车机包存在====" + appInfo.getName());
                    appInstalled = true;
                }
            }else if("天气".equals(appInfo.getName())){
                if (carFile.exists() && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                    Log.i("zhang", "天气已安装并且车机包存在====" + appInfo.getName());
                    appInstalled = true;
                }
            }else if ("通讯录".equals(appInfo.getName()) || "短信".equals(appInfo.getName())
                    || "日历".equals(appInfo.getName())){
                // The three built-in entries always count as installed, whatever files exist.
                appInstalled = true;
            }  else if ("萌驾地图".equals(appInfo.getName())){
                // The version condition is checked both here and again inside the four-part test
                // below.
                if (!AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                    Log.e("luning", "welcome carFile:" + carFile);
                    Log.i("luning", "welcome carFile.exists():" + carFile.exists());
                    Log.i("luning", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):" + !AppUtil
                            .isDownApk(INSTANCE, appInfo));
                    Log.i("luning", "Config.appOldVersion === " + Config.appOldVersion);
                    Log.i("luning", "Config.appNowVersion === " + Config.appNowVersion);
                    Log.i("luning", "welcome compareSelfVersion : " + !AppUtil
                            .compareSelfVersion(Config.appNowVersion, Config.appOldVersion));
                    Log.i("luning", "萌驾地图已安装并且车机包存在====" + appInfo.getName());
                    if (carFile.exists() && AppUtil
                            .getInstalledAppByPackageName(INSTANCE, "com.qdrive.navi") && !AppUtil
                            .isDownApk(INSTANCE, appInfo) && !AppUtil
                            .compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                        Dao.getInstance(INSTANCE).insertAppPackage(appInfo);
                        Log.i("zhang", "萌驾地图已安装并且车机包存在====" + appInfo.getName());
                        appInstalled = true;
                    }
                }
            }

            // Even when marked installed, an entry joins InstallList only if Dao reports an
            // installed version for it.
            if (appInstalled) {

                String appVersion = Dao.getInstance(INSTANCE).getInstalledAppVersion(appInfo);
				if (appVersion != null) {

					Config.InstallList.add(appInfo);

                    Log.e("luning", "getInstallAndUpdateApps()中: 插入到已安装列表： "+appInfo.getName());
                } else {
                    Log.e("luning", "getInstallAndUpdateApps()中: appVersion == null： "+appInfo.getName());
                }
            }
        }

        // Second pass: the installed version is read again per entry to decide whether an update
        // is queued.
        for (AppInfoBean appInfo : Config.InstallList) {

            String appVersion = Dao.getInstance(INSTANCE).getInstalledAppVersion(appInfo);

            Log.i("luning", appInfo.getName() + "|||appVersion===" + appVersion);

            if (appVersion != null) {

                // Versions are compared part by part, numerically where both parts are numbers,
                // so "1.10" counts as newer than "1.9". Only a result below zero queues an update.
                if (AppUtil.compareVersionParts(appVersion, appInfo.getVersion()) < 0) {

                    Config.UpdateInfoList.add(appInfo);
                    AppListFragment.isupdate = true;
                }
            }
            if (appInfo != null) {
                if (appInfo.getPackageInfo() != null) {
                    if (appInfo.getPackageInfo().getCar() != null) {
                        String carPackageName = localCarPath + appInfo.getPackageInfo().getCar()
                                .getPackageName();
                        // An installed entry whose car package file exists locally is removed from
                        // AppInfoList by object identity, so AppInfoList keeps only entries not
                        // present on disk. The three built-ins are removed even without a car
                        // file.
                        if (new File(carPackageName).exists()) {
                            Log.v("luning", "Config.AppInfoList.remove --- " + appInfo.getName());
                            Config.AppInfoList.remove(appInfo);
							if (appVersion == null) {
                                Log.v("luning", "appVersion == null insertInstalledApp");
                                Dao.getInstance(context).insertInstalledApp(appInfo);
                            }
                        }else {
                            if (appInfo.getName().equals("短信") || appInfo.getName().equals("日历") || appInfo.getName().equals("通讯录")){
                                Config.AppInfoList.remove(appInfo);
                            }
                        }
                    }
                }
            }
        }
        // Runs after both loops, so the synthesized built-ins are never compared for updates or
        // removed from AppInfoList here.
        addTempApp();
    }

    /**
     * Guarantees that InstallList holds the contacts, calendar and SMS entries. For example, if
     * only contacts is present, a calendar entry and then an SMS entry are appended.
     */
    private void addTempApp() {

        boolean flag1 = true;
        boolean flag2 = true;
        // flag1 tracks contacts, flag2 calendar and flag3 SMS; each stays true while no entry with
        // that name has been seen.
        boolean flag3 = true;

        for (int i = 0; i < Config.InstallList.size(); i++) {
            if (Config.InstallList.get(i).getName().equals("通讯录")) {
                flag1 = false;
            } else if (Config.InstallList.get(i).getName().equals("短信")) {
                flag3 = false;
            } else if (Config.InstallList.get(i).getName().equals("日历")) {
                flag2 = false;
            }
        }

        if (flag1) {

            // Stub entry with an appId, version "1.0", empty icon paths and a car package holding
            // only a process name. No phone package is set.
            AppInfoBean appInfo = new AppInfoBean();

            appInfo.setAppId("com.android.contacts");
            appInfo.setName("通讯录");
            appInfo.setVersion("1.0");

            IconPhoneCarBean iconPhoneCarBean = new IconPhoneCarBean();

            iconPhoneCarBean.setPhone("");
            iconPhoneCarBean.setCar("");
            appInfo.setIconPath(iconPhoneCarBean);

            DownloadUrlBean downloadUrlBean = new DownloadUrlBean();
            // The car process name differs per built-in; calendar and SMS below use their own.
            downloadUrlBean.setProcessName("CheryLink_Contact.apk");
            PackageBean packageBean = new PackageBean();
            packageBean.setCar(downloadUrlBean);

            appInfo.setPackageInfo(packageBean);

            Config.InstallList.add(appInfo);
        }

        if (flag2) {
            AppInfoBean appInfo = new AppInfoBean();

            appInfo.setAppId("com.android.calendar");
            appInfo.setName("日历");
            appInfo.setVersion("1.0");

            IconPhoneCarBean iconPhoneCarBean = new IconPhoneCarBean();

            iconPhoneCarBean.setPhone("");
            iconPhoneCarBean.setCar("");
            appInfo.setIconPath(iconPhoneCarBean);

            DownloadUrlBean downloadUrlBean = new DownloadUrlBean();
            downloadUrlBean.setProcessName("CheryLink_Calendar.apk");
            PackageBean packageBean = new PackageBean();
            packageBean.setCar(downloadUrlBean);

            appInfo.setPackageInfo(packageBean);

            Config.InstallList.add(appInfo);
        }

        if (flag3) {
            AppInfoBean appInfo = new AppInfoBean();

            appInfo.setAppId("com.android.mms");
            appInfo.setName("短信");
            appInfo.setVersion("1.0");

            IconPhoneCarBean iconPhoneCarBean = new IconPhoneCarBean();

            iconPhoneCarBean.setPhone("");
            iconPhoneCarBean.setCar("");
            appInfo.setIconPath(iconPhoneCarBean);

            DownloadUrlBean downloadUrlBean = new DownloadUrlBean();
            downloadUrlBean.setProcessName("CheryLink_Message.apk");
            PackageBean packageBean = new PackageBean();
            packageBean.setCar(downloadUrlBean);

            appInfo.setPackageInfo(packageBean);

            Config.InstallList.add(appInfo);
        }
    }

    /**
     * Maps one of the three built-in names to its bundled drawable and id. Any other name leaves
     * id null, and nothing is registered.
     */
    private void addIcon(String name) {

        String id = null;
        Bitmap iconBitmap = null;

        if ("通讯录".equals(name)) {

            iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon180_contacts);
            id = "com.android.contacts";
        } else if ("日历".equals(name)) {

            iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon180_calendar);
            id = "com.android.calendar";
        } else if ("短信".equals(name)) {

            iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon180_message);
            id = "com.android.mms";
        }
        if (id != null && iconBitmap != null) {
            AddIconUtil.addIcon(id, iconBitmap, context);
        }
    }

    /**
     * 获取已下载的apk
     */
    private void getDownloadApps() {

        // Runs after getInstallAndUpdateApps, so a stored download record for an appId replaces
        // any status INSTALLED placeholder put into DownloadTaskMap for the same appId there.
        List<DownloadTaskInfo> downloadTaskInfoList = Dao.getInstance(INSTANCE).getDownloadApps();

        // Each stored download both replaces the DownloadTaskMap entry for its appId and appends
        // the app that Dao.getAppByAppId returns for it to DownloadAppInfoList.
        for (DownloadTaskInfo downloadTaskInfo : downloadTaskInfoList) {
            Config.DownloadTaskMap.put(downloadTaskInfo.getAppId(), downloadTaskInfo);
            Config.DownloadAppInfoList.add(Dao.getInstance(INSTANCE).getAppByAppId(
                    downloadTaskInfo.getAppId()));
        }
        // The plugin entry is removed from AppInfoList only when compareSelfVersion is false, the
        // plugin metadata is present, its database row exists and its car package file exists.
        if (!AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
            boolean koalaplug = SubAppUtil.getInstance(context).getKaolaClientMetaData();
            boolean isDel = false;
            if (koalaplug) {
                //安装了考拉插件
                AppInfoBean koalaclientappInfo = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
                if(koalaclientappInfo != null){
                    //数据库里面有此表
                    String carClientPackageName = koalaclientappInfo.getPackageInfo().getCar().getPackageName();
                    if (new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + carClientPackageName).exists()){
                        //插件车机包存在
                        isDel = true;
                        Log.v("luning","插件ok 可以 del");
                    }else {
                        //不存在
                        Log.v("luning","插件 车机包 不存在");
                    }
                }else {
                    //数据库没有
                    Log.v("luning","插件 数据库没有");
                }
            } else {
                //没有安装考拉插件
                Log.v("luning","插件 没安装");
            }
            if (isDel) {
                // Removes by index and stops at the first match, so only one entry with the plugin
                // name is removed.
                for(int i = 0;i<Config.AppInfoList.size();i++){
                    Log.e("luning", "AppName: " + Config.AppInfoList.get(i).getName());
                    Log.e("luning", "AppId: " + Config.AppInfoList.get(i).getAppId());
                    if (Config.AppInfoList.get(i).getName().equals("考拉插件")){
                        Log.e("luning", "del");
                        Config.AppInfoList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies InstallList, clears it, then refills it with contacts, calendar and SMS first,
     * followed by the rest in their original order. For example [A, SMS, contacts, calendar, B]
     * becomes [contacts, calendar, SMS, A, B]. Only the first entry of each built-in name is kept;
     * other duplicates are kept as they are.
     */
    private void reInitInstallApps() {

        ArrayList<AppInfoBean> installList = new ArrayList<AppInfoBean>();

        for (AppInfoBean appInfo : Config.InstallList) {
            installList.add(appInfo);
        }

        Config.InstallList.clear();

        for (AppInfoBean appInfo : installList) {
            if (appInfo.getName().equals("通讯录")) {
                Config.InstallList.add(appInfo);
                break;
            }
        }

        for (AppInfoBean appInfo : installList) {
            if (appInfo.getName().equals("日历")) {
                Config.InstallList.add(appInfo);
                break;
            }
        }

        for (AppInfoBean appInfo : installList) {
            if (appInfo.getName().equals("短信")) {
                Config.InstallList.add(appInfo);
                break;
            }
        }
        for (AppInfoBean appInfo : installList) {
            if (!appInfo.getName().equals("短信") && !appInfo.getName().equals("日历")
                    && !appInfo.getName().equals("通讯录")) {
                Config.InstallList.add(appInfo);
            }
        }
    }

    /**
     * Returns false for a null or empty package name or a null context. Otherwise it returns true
     * when PackageManager resolves the package; GET_UNINSTALLED_PACKAGES makes that include
     * packages uninstalled with their data kept.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName) || context == null)
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the external storage root only when its state equals MEDIA_MOUNTED.
     */
    private static String getSDPath() {

        File sdDir = null;

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

        if (sdCardExist) {

            sdDir = Environment.getExternalStorageDirectory();

        }
        return sdDir.toString();
    }

    /**
     * Runs on the thread that welcomen starts. After a 1000 ms pause, it resets all shared
     * collections and then calls getAppList, so the rebuild appends to fresh lists. If a USB
     * accessory activity exists, nothing is loaded and MainActivity is not opened from here.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if(!isUSBAccessory()) {

                Log.e("luning","WelcomeActivity onCreate Thread start");

                // ClearData.clearAll runs before the lists are reset and before the server
                // request.
                ClearData.clearAll(INSTANCE);
                Log.e("luning","WelcomeActivity clearAll end");
                Config.AppInfoList = new ArrayList<>();
                Config.InstallList = new ArrayList<>();
                Config.DownloadAppInfoList = new ArrayList<>();
                Config.CAR_PACKAGE_LIST = new ArrayList<>();
                Config.DownloadTaskMap = new HashMap<>();
                Config.HttpHandlerMap = new HashMap<>();
                Config.CLEAR_CHECK_LIST = new ArrayList<>();
                Config.UpdateInfoList = new ArrayList<>();

                xml = new XmlUtil(context, "setting");

                // Must precede getAppList, because the icon threads in initApps look ids up in
                // this map.
                Config.setAppPackageList();

                getAppList();

                Log.e("luning","WelcomeActivity onCreate Thread end");
            }
        }
    };

    /**
     * Only delegates to the superclass; no result is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads or writes back the vehicle type, derives ControlFac and ControlType, selects the
     * server and vehicle type on HttpUrl, records the app versions, and starts mRunnable. Reached
     * from showMain on normal launches and from the confirm touch on the first run.
     */
    private void welcomen() {
        xmlcarType = new XmlUtil(INSTANCE, "carType");
        xmlSubCarType = new XmlUtil(INSTANCE, "subCarType");
        Log.e("luning", "?????????????? aaa");
        // An empty store here stores the current Config defaults. Otherwise the stored car type
        // and sub type replace them in Config.
        if("".equals(xmlcarType.get("carType"))){
            Log.e("luning", "?????????????? bbb");
            xmlcarType.set("carType", Config.carType);
            xmlSubCarType.set("subCarType", Config.subCarType);
            Log.e("luning", "WelcomeActivity xmlcarType equal '' set "+Config.carType);
        }else{
            Log.e("luning", "?????????????? ccc");
            Config.carType = xmlcarType.get("carType");
            Config.subCarType = xmlSubCarType.get("subCarType");
        }
        Log.e("luning", "?????????????? "+Config.carType);
        Log.e("luning", "?????????????? "+Config.subCarType);
        // Called after carType is final, since Config.dbType and the installed-app query depend on
        // it.
        Config.dbType();
        Dao.getInstance(INSTANCE).getInstalledApp();

        Config.IS_SHOW_ALL_SIZE = false;

        //车厂及版本区分
        Config.ControlFac = "Chery";
        Config.ControlType = Config.carType;
        // For car type T21, one sub type keeps control type T21, one switches ControlFac and sets
        // control type K21, and every other sub type gives M1A.
        if("T21".equals(Config.ControlType)){
            if("新瑞虎5".equals(Config.subCarType)){
                Config.ControlType = "T21";
            }else if("凯翼X5".equals(Config.subCarType)){
                Config.ControlFac = "Kaiyi";
                Config.ControlType = "K21";
            }else {
                Config.ControlType = "M1A";
            }
        }

        // The server choice depends on two marker files under phoneassis on external storage, and
        // any exception in this block falls back to the release configuration in the catch branch.
        try {
            File file = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File file1 = new File(getSDPath() + "/phoneassis/jwcl_zh_1");

            // Without the first marker file, the release URL is used, and the second marker file
            // switches it to a fixed host. Factory "CAQC" is set along with vehicle type and
            // gpsType equal to carType.
            if (!file.exists()) {
                if ("T21".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T21");
                    Log.i("luning", "not exists 正式服务器 DS");
                    Config.gpsType = "T21";
                } else if ("T15".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T15");
                    Log.i("luning", "not exists 正式服务器 T15");
                    Config.gpsType = "T15";
                } else if ("T17".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T17");
                    Log.i("luning", "not exists 正式服务器 T17");
                    Config.gpsType = "T17";
                } else if ("T18_TB".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T18_TB");
                    Log.i("luning", "not exists 正式服务器 T18_TB");
                    Config.gpsType = "T18_TB";
                }else if ("T15T".equals(Config.carType)) {
                    HttpUrl.setURLAndPort(Config.releaseUrl, true);
                    if (file1.exists()) {
                        HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                    }
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T15T");
                    Log.e("luning", "Exception T15T");
                    Config.gpsType = "T15T";
                }

            } else {
                // With the first marker file, both branches set the same test URL with false as
                // the second argument; only the log text differs.
                if(!file1.exists()) { //若不存在 则为原开发服务器,现将原开发服务器设置为测试服务器
                    Log.i("luning","原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                }else{//若存在 则为现开发服务器
                    Log.i("luning","现开发服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                }
                // A car type outside these five leaves the HttpUrl vehicle type and gpsType
                // unchanged.
                if ("T21".equals(Config.carType)) {
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T21");
                    Log.i("luning", "exists 测试服务器 T21");
                    Config.gpsType = "T21";
                } else if ("T15".equals(Config.carType)) {
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T15");
                    Log.i("luning", "exists T15");
                    Config.gpsType = "T15";
                } else if ("T17".equals(Config.carType)) {
                    HttpUrl.setVehicleFactoryName("CAQC");
                    HttpUrl.setVehicleType("T17");
                    Log.i("luning", "exists T17");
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
            e.printStackTrace();
            if ("T21".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T21");
                Log.e("luning", "Exception 正式服务器 DS");
                Config.gpsType = "T21";
            } else if ("T15".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T15");
                Log.e("luning", "Exception T15");
                Config.gpsType = "T15";
            } else if ("T17".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T17");
                Log.i("luning", "Exception 正式服务器 T17");
                Config.gpsType = "T17";
            } else if ("T18_TB".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T18_TB");
                Log.i("luning", "Exception 正式服务器 T18_TB");
                Config.gpsType = "T18_TB";
            }else if ("T15T".equals(Config.carType)) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T15T");
                Log.e("luning", "Exception T15T");
                Config.gpsType = "T15T";
            }
        }

        // Read before the worker starts, because compareSelfVersion in getInstallAndUpdateApps and
        // getDownloadApps compares these two values.
        Config.appNowVersion = AppUtil.getNowVersion(context);
        Config.appOldVersion = AppUtil.getSelfVersion(context);
        Log.i("zhang","welcome now:"+Config.appNowVersion);
        Log.i("zhang","welcome old:"+Config.appOldVersion);
        // The data loading continues off the main thread in mRunnable.
        new Thread(mRunnable).start();
        Log.e("luning","WelcomeActivity onCreate end");
    }

    /**
     * Prepares the first-run picker with row 0 of the car types, then runs
     * CheckUtil.checkVersionT17 with false.
     */
    private void first() {
        findView();
        setLinstener();
        initCarTypeList(0);
        showAuthorityDialog();
        CheckUtil.checkVersionT17(context,false);
    }

    /**
     * true shows the picker container and hides the normal splash container; false does the
     * reverse.
     */
    private void setFirstUI(boolean b) {
        if(b){
            findViewById(R.id.rel_welcome_nomal).setVisibility(View.GONE);
            findViewById(R.id.rel_welcome_select).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.rel_welcome_nomal).setVisibility(View.VISIBLE);
            findViewById(R.id.rel_welcome_select).setVisibility(View.GONE);
        }
    }

    /**
     * Touch listeners are used instead of click listeners so pressed and released backgrounds can
     * be set by hand.
     */
    private void setLinstener() {
        relfirstcartype1.setOnTouchListener(this);
        relfirstcartype2.setOnTouchListener(this);
        btnfirstsure.setOnTouchListener(this);
    }

    private void findView(){
        relfirstcartype1 = (RelativeLayout) findViewById(R.id.relfirstcartype1);
        relfirstcartype2 = (RelativeLayout) findViewById(R.id.relfirstcartype2);
        btnfirstsure = (Button) findViewById(R.id.btnfirstsure);
        linfirstaddcartypebox = (LinearLayout) findViewById(R.id.linfirstaddcartypebox);
        tvfirstcartype1 = (TextView) findViewById(R.id.tvfirstcartype1);
        tvfirstcartype2 = (TextView) findViewById(R.id.tvfirstcartype2);
    }

    /**
     * Highlights the tab for the given row, appends the static arrays to the shared lists, and
     * rebuilds one DownItem per label. If tempsubCarType is in the row, that item is highlighted;
     * otherwise the first item is selected and highlighted.
     */
    private void initCarTypeList(final int type) {

        if(type == 0){
            relfirstcartype1.setBackgroundResource(R.drawable.btn1_n);
            relfirstcartype2.setBackgroundResource(R.drawable.select_cartype_bg);
            tvfirstcartype1.setTextColor(getResources().getColor(R.color.white));
            tvfirstcartype2.setTextColor(getResources().getColor(R.color.light_green));
        }else if(type == 1){
            relfirstcartype1.setBackgroundResource(R.drawable.select_cartype_bg);
            relfirstcartype2.setBackgroundResource(R.drawable.btn1_n);
            tvfirstcartype1.setTextColor(getResources().getColor(R.color.light_green));
            tvfirstcartype2.setTextColor(getResources().getColor(R.color.white));
        }
        // Row type is then read with listCarType.get(type), which returns row 0 or row 1 from the
        // first call's entries.
        for (int i = 0;i < strLinkVersion.length;i++){
            listLinkVersion.add(strLinkVersion[i]);
            List<String> listC = new ArrayList<>();
            for(int j = 0;j < strCarType[i].length;j++){
                listC.add(strCarType[i][j]);
            }
            listCarType.add(listC);
        }
        linfirstaddcartypebox.removeAllViews();
        final LinearLayout lin1[] = new LinearLayout[listCarType.get(type).size()];
        for(int i = 0;i<listCarType.get(type).size();i++){
            lin1[i] = new LinearLayout(INSTANCE);
            final DownItem ditem = new DownItem(INSTANCE);
            ditem.setCurrIndex(i);
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lin1[i].addView(ditem.getView(),p1);
            List<String> l = listCarType.get(type);
            final String cartype =  l.get(i);
            ditem.TextViewCarTypeName.setText(cartype);
            ditem.TextViewCarTypeState.setVisibility(View.GONE);
            // The highlighted background depends on position. In a three-item row, index 0 gets
            // btn_7_p, index 2 gets btn_8_p and middle items get btn_4_p.
            if(l.contains(tempsubCarType)){
                if (cartype.equals(tempsubCarType)) {
                    ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.white));
                    if(i == 0){
                        ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_7_p);
                    }else if(i==listCarType.get(type).size()-1){
                        ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_8_p);
                    }else{
                        ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_4_p);
                    }
                } else {
                    ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_cartypebg);
                    ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.light_green));
                }
            } else {
                // The default first item changes tempsubCarType but not Config.carType; onTouch
                // sets the matching car type when the tab is released.
                if (i == 0) {
                    tempsubCarType = cartype;
                    ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_7_p);
                    ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_cartypebg);
                    ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.light_green));
                }
            }
            ditem.RelativeLayoutCarType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label text becomes the selection. Row 0 always maps to T21, and row 1
                    // maps by exact label match to T15, T17 or T18_TB.
                    tempsubCarType = ditem.TextViewCarTypeName.getText().toString();
                    switch (type){
                        case 0:
                            Config.carType = "T21";
                            break;
                        case 1:
                            if("瑞虎7".equals(tempsubCarType)){
                                Config.carType = "T15";
                            }else if("瑞虎5x".equals(tempsubCarType)){
                                Config.carType = "T17";
                            }else if("瑞虎8".equals(tempsubCarType)){
                                Config.carType = "T18_TB";
                            }else if("T15T".equals(tempsubCarType)){
                                Config.carType = "T15T";
                            }
                            break;
                    }
                    // The clicked item is restyled through its DownItem. The others are reached
                    // through the container's view tree, child i, then child 0 three times, which
                    // assumes that DownItem layout nesting.
                    for(int i = 0;i<listCarType.get(type).size();i++){
                        if (i == ditem.getCurrIndex()) {
                            ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.white));
                            if(i == 0){
                                ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_7_p);
                            }else if(i==listCarType.get(type).size()-1){
                                ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_8_p);
                            }else{
                                ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_4_p);
                            }
                        } else {
                            ((TextView)(((ViewGroup)((ViewGroup)((ViewGroup)linfirstaddcartypebox.getChildAt(i)).getChildAt(0)).getChildAt(0)).getChildAt(0))).setTextColor(getResources().getColor(R.color.light_green));
                            ((ViewGroup)((ViewGroup)linfirstaddcartypebox.getChildAt(i)).getChildAt(0)).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparent_color));
                            ((ViewGroup)((ViewGroup)linfirstaddcartypebox.getChildAt(i)).getChildAt(0)).getChildAt(0).setBackgroundResource(R.drawable.btn_cartypebg);
                        }
                    }
                    Log.e("xixi","first click ---"+(type + 1)+".0"+" ---"+ditem.TextViewCarTypeName.getText());
                }
            });
            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            linfirstaddcartypebox.addView(lin1[i],i,p3);
        }
    }

    /**
     * Every event is consumed by returning true. Touch-down only swaps the pressed background; the
     * real action happens on touch-up.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.relfirstcartype1:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        relfirstcartype1.setBackgroundResource(R.drawable.btn1_p);
                        break;
                    case MotionEvent.ACTION_UP:
                        Config.carType = "T21";
                        initCarTypeList(0);
                        Log.e("xixi","first change version 1.0");
                        break;
                }
                break;
            case R.id.relfirstcartype2:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        relfirstcartype2.setBackgroundResource(R.drawable.btn1_p);
                        break;
                    // If the current selection is not in row 1, the row's first item becomes the
                    // default, which matches car type T15.
                    case MotionEvent.ACTION_UP:
                        if (!listCarType.get(1).contains(tempsubCarType)) {
                            Config.carType = "T15";
                        }
                        initCarTypeList(1);
                        Log.e("xixi","first change version 2.0");
                        break;
                }
                break;
            case R.id.btnfirstsure:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnfirstsure.setBackgroundResource(R.drawable.btn2_p);
                        break;
                    // Disabling the button blocks a second confirm. The car type and sub type are
                    // persisted before welcomen reads them back from storage.
                    case MotionEvent.ACTION_UP:
                        btnfirstsure.setBackgroundResource(R.drawable.btn2_n);
                        btnfirstsure.setEnabled(false);
                        xmlcarType.set("carType",Config.carType);
                        Config.subCarType = tempsubCarType;
                        xmlSubCarType.set("subCarType", Config.subCarType);
                        // tempCarType is stored only for T21 sub types other than the one that
                        // keeps T21 as its control type.
                        if("T21".equals(Config.carType) && !"新瑞虎5".equals(Config.subCarType)) {
                            Config.tempCarType = Config.subCarType;
                            xmlTempCarType.set("tempCarType", Config.tempCarType);
                        }
                        WaitingDialog();
                        welcomen();
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * True when some activity resolves the usage access settings intent with MATCH_DEFAULT_ONLY.
     */
    private boolean isNoOption() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Queries usage stats from time 0 until now through the "usagestats" service, and returns true
     * only for a non-null, non-empty result.
     */
    private boolean isNoSwitch() {
        long ts = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService("usagestats");
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
        return queryUsageStats != null && !queryUsageStats.isEmpty();
    }

    private void showAuthorityDialog(){
    }

    /**
     * Replaces any earlier waiting dialog with a non-cancelable one that ignores outside touches.
     * The custom layout is applied to the window after show(), and its two rings spin in opposite
     * directions.
     */
    protected void WaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        LayoutInflater factory = LayoutInflater.from(context);

        final LinearLayout textEntryView = (LinearLayout) factory.inflate(R.layout.activity_welcome_dialog, null);

        waitingDialog = new AlertDialog.Builder(context).create();
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
        waitingDialog.getWindow().setContentView(textEntryView);

        WindowManager.LayoutParams params = waitingDialog.getWindow().getAttributes();
        waitingDialog.getWindow().setAttributes(params);

        ImageView imgRoundIn = (ImageView) textEntryView.findViewById(R.id.dialog_in);
        ImageView imgRoundOut = (ImageView) textEntryView.findViewById(R.id.dialog_out);
        imgRoundIn.startAnimation(AnimUtil.getClockwiseRoundAnim());
        imgRoundOut.startAnimation(AnimUtil.getAnticlockwiseRoundAnim());

    }

    /**
     * Back sends the task to the background instead of finishing the splash.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        Log.e("luning", "WelcomeActivity --- onDestroy");
        super.onDestroy();
    }

    /**
     * Points INSTANCE and context back at this activity whenever it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("piggy", "WelcomeActivity onResume");
        INSTANCE = this;
        context = this;
    }


    /**
     * True whenever USBAccessoryActivity.getInstance is non-null. The result gates both the data
     * reset in mRunnable and the MainActivity hand-off.
     */
    private boolean isUSBAccessory() {
        return USBAccessoryActivity.getInstance() != null;
    }

    /**
     * Returns null until onCreate passes the flag check and assigns INSTANCE.
     */
    public static Activity getInstance(){
        return INSTANCE;
    }
}
