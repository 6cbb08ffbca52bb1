/*
 * Shows an About screen with the app's APK size, install-file date and version name, and hides two
 * tap-gesture tools behind its labels. Five quick taps on the version label toggle
 * HCLink.integratorServer between 1 and 2 and save it in Constants.aCache. Five quick taps on the
 * developer label post a message to a Handler, which opens a popup for picking
 * HCLink.controlAndroidVersion from a spinner and saving it. The static INSTANCE is set in
 * onCreate before setApkInfo runs, because getVersion and the popup inflater read it.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.hclink.aoa.HCLink;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.util.AppUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AboutActivity extends BaseActivity {

    TextView txt_about_size ;
    TextView txt_about_version ;
    TextView txt_about_date ;
    TextView txt_about_developer ;
    /**
     * Points at the live activity from onCreate until onDestroy; getVersion, the popup inflater
     * and getInstance all read it.
     */
    private static Activity INSTANCE = null;
    private static long ClickDiv = 300;//间隔点击判断依据
    private static int clickCount;
    private long lastClickTime = 0;
    private long curClickTime = 0;
    /**
     * Label in the popup that shows the current control version; it is rebound each time a new
     * popup is built.
     */
    private TextView nowcontrolandridver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setApkInfo, because getVersion gets its PackageManager through
        // INSTANCE.
        INSTANCE = this;
        isShowTitle(true);
        // The English or default layout is chosen from AppUtil.isEn, and both must define the same
        // view ids looked up below.
        if(AppUtil.isEn(INSTANCE)){
            addContentLayout(R.layout.activity_about_en);
            setTitleTxt(getString(R.string.txt_about_en));
        }else {
            addContentLayout(R.layout.activity_about);
            setTitleTxt(getString(R.string.txt_about));
        }
        txt_about_size = findViewById(R.id.txt_about_size);
        txt_about_version = findViewById(R.id.txt_about_version);
        txt_about_date = findViewById(R.id.txt_about_date);
        txt_about_developer = findViewById(R.id.tv_developer);

        setApkInfo();

        // Values offered in the spinner, from 28 down to 21, kept as strings so they can be cached
        // and parsed back.
        turtleList = new ArrayList<String>();
        turtleList.add("28");
        turtleList.add("27");
        turtleList.add("26");
        turtleList.add("25");
        turtleList.add("24");
        turtleList.add("23");
        turtleList.add("22");
        turtleList.add("21");

        // Built here on the UI thread, so the popup is always created there; only messages whose
        // what matches continuousVersionClick's value build the popup.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 279553) {
                    LayoutInflater mLayoutInflater = LayoutInflater.from(AboutActivity.INSTANCE);
                    View popView = mLayoutInflater.inflate(R.layout.popupwindowandroidver, null, false);
                    // Fills the screen and takes focus, so it receives key and touch input while
                    // shown.
                    PopupWindow mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // A background drawable is given so that touches outside the content can
                    // dismiss the window.
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setTouchable(true);

                    nowcontrolandridver = popView.findViewById(R.id.nowcontrolandridver);
                    Button btn_set = popView.findViewById(R.id.btn_set);

                    Spinner spinner = (Spinner) popView.findViewById(R.id.spinner);
                    // Loads the saved version when the cache exists; otherwise 28 is used for this
                    // session only and is not stored.
                    if(Constants.aCache!=null){
                        HCLink.controlAndroidVersion = Integer.parseInt(Constants.aCache.getAsString("ControlAndroidVersion"));
                    }else{
                        HCLink.controlAndroidVersion = 28;
                    }
                    nowcontrolandridver.setText(String.valueOf(HCLink.controlAndroidVersion));

                    // Saves whatever the spinner last reported in selectedVersion; on failure the
                    // version falls back to 28 and the label is refreshed either way.
                    btn_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(Constants.aCache!=null){
                                Constants.aCache.put("ControlAndroidVersion", selectedVersion);
                                HCLink.controlAndroidVersion = Integer.parseInt(selectedVersion);
                                Toast.makeText(AboutActivity.this,"设置控制版本成功！",Toast.LENGTH_SHORT).show();
                            }else{
                                HCLink.controlAndroidVersion = 28;
                                Toast.makeText(AboutActivity.this,"设置控制版本失败！",Toast.LENGTH_SHORT).show();
                            }
                            nowcontrolandridver.setText(String.valueOf(HCLink.controlAndroidVersion));
                        }
                    });

                    // Each popup gets a fresh adapter over the shared turtleList.
                    ArrayAdapter<String> turtleAdapter = new ArrayAdapter<>(AboutActivity.this, android.R.layout.simple_spinner_item, turtleList);
                    turtleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(turtleAdapter);

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The string picked is kept so the Set button can store and parse it
                            // later, e.g. position 2 gives "26".
                            ArrayAdapter<String> k = (ArrayAdapter<String>) parent.getAdapter();
                            selectedVersion = (k.getItem(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            Toast.makeText(AboutActivity.this, "spinner onNothingSelected ",Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Anchored to the developer label only to reach a window token; CENTER with
                    // zero offsets places it mid-screen.
                    mPopupWindow.showAtLocation(txt_about_developer, Gravity.CENTER, 0, 0);
                }
                return false;
            }
        });

        //标题字体设置为绿色
        setTitleTxtColor(getResources().getColor(R.color.light_green));
        // Five taps within DURATION on the version label toggle the integrator server.
        txt_about_version.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                continuousClick(5, 1000);

            }
        });

        txt_about_version.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                continuousClick(5, 1000);

            }
        });

        // Five taps within DURATION on the developer label open the control-version popup.
        txt_about_developer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                continuousVersionClick(5, 1000);
            }
        });


    }

    /**
     * 显示相关app信息
     */
    public void setApkInfo(){
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();

        // Scans installed apps for this app's own package and reads size and date from its APK
        // file at publicSourceDir.
        packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i=0;i<packages.size();i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if ( packageInfo.packageName.equals("com.neusoft.ssp.chery.assistant")) {
                String sourceFile = packageInfo.publicSourceDir;
                // The byte count is cast to int before being scaled to megabytes.
                int length = (int)new File(sourceFile).length();

                // For example 5,242,880 bytes gives exactly 5 MB and shows as "5.00M".
                BigDecimal fileSize = parseApkSize(length);
                txt_about_size.setText(fileSize+"M");
                txt_about_date.setText(getStandardTime(new File(sourceFile).lastModified(), "yyyy-MM-dd"));
            }
        }
        txt_about_version.setText(getVersion());

        turtleList = new ArrayList<String>();
        turtleList.add("28");
        turtleList.add("27");
        turtleList.add("26");
        turtleList.add("25");
        turtleList.add("24");
        turtleList.add("23");
        turtleList.add("22");
        turtleList.add("21");
    }

    /**
     * Divides bytes by 1024 twice and truncates to two decimals with ROUND_DOWN; 3,000,000 bytes
     * is about 2.861 MB and becomes 2.86.
     */
    private BigDecimal parseApkSize(int length) {
        double getApkSize = length/1024.0/1024.0;
        BigDecimal bigDecimal = new BigDecimal(getApkSize).setScale(2,BigDecimal.ROUND_DOWN);
        return bigDecimal;
    }

    //获取版本号
    public String getVersion() {
        try {
            // Reads versionName for this app's package; if the package is not found it returns
            // "未知" instead of throwing.
            PackageManager manager = INSTANCE.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.neusoft.ssp.chery.assistant", 0);
            String version = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "未知";
        }
    }

    /**
     * Formats in the fixed GMT+8 zone, not the device zone, so timestamp 0 with "yyyy-MM-dd" gives
     * "1970-01-01" on any device.
     */
    public String getStandardTime(long timeStamp,String Format) {
        // 取得SimpleDateFormat对象，并按照指定的格式进行格式化
        SimpleDateFormat sdf = new SimpleDateFormat(Format,Locale.getDefault());
        // 构建一个timeZone对象
        TimeZone tz = TimeZone.getTimeZone("GMT+8");
        // 对SimpleDateFormat对象设置时区
        sdf.setTimeZone(tz);
        // 构建Date对象
        Date date = new Date(timeStamp);
        sdf.format(date);
        return sdf.format(date);
    }

    public static Activity getInstance() {
        return INSTANCE;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this activity, so a newer instance that already
        // replaced it is kept.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }



    /**
     * Tap gestures use these constants for window size and time limit.
     */
    final static int COUNTS = 5;//点击次数
    final static long DURATION = 1000;//规定有效时间
    long[] mHits = new long[COUNTS];
    /**
     * Keeps the last COUNTS tap times: shift left, append now, then check whether the oldest is
     * within DURATION. Taps at 0, 200, 400, 600 and 800 ms give 0 >= 800 - 1000, so it fires.
     */
    private void continuousClick(int count, long time){
        System.arraycopy(mHits,1,mHits,0,mHits.length-1);
        mHits[mHits.length-1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis()-DURATION)){
            // Clearing the history means a sixth quick tap starts a new count instead of firing
            // again.
            mHits = new long[COUNTS];//重新初始化数组
            if(Constants.aCache!=null){
                // The stored value is parsed, so the cache must hold IntegratorServer as a numeric
                // string before this runs.
                HCLink.integratorServer = Integer.parseInt(Constants.aCache.getAsString("IntegratorServer"));
                Constants.aCache.put("test", "test");
                // Only 1 and 2 are toggled and saved with a toast; any other stored value is left
                // as it is and nothing is shown.
                switch (HCLink.integratorServer){
                    case 1:
                        HCLink.integratorServer = 2;
                        Constants.aCache.put("IntegratorServer", String.valueOf(HCLink.integratorServer));
                        // 设置为HID模式
                        Toast.makeText(this,"设置成功：IntergratorServer=" + HCLink.integratorServer +"  当前使用的是HID",Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        HCLink.integratorServer = 1;
                        Constants.aCache.put("IntegratorServer", String.valueOf(HCLink.integratorServer));
                        Toast.makeText(this,"设置成功：IntergratorServer=" + HCLink.integratorServer +"  当前使用的是ooomserver",Toast.LENGTH_LONG).show();
                        break;
                }
            }else{
                Toast.makeText(this,"ACache初始化失败" + " HCLink.integratorServer：" + HCLink.integratorServer,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Kept apart from mHits so taps on the two labels never count toward each other.
     */
    long[] mHitsVersion = new long[COUNTS];//Version时间
    private Handler handler = null;
    private String selectedVersion = "";
    private List<String> turtleList = null;
    /**
     * Same sliding window as continuousClick; on success it posts to handler, which onCreate set
     * before any listener could fire.
     */
    private void continuousVersionClick(int count, long time){
        System.arraycopy(mHitsVersion,1,mHitsVersion,0,mHitsVersion.length-1);
        mHitsVersion[mHitsVersion.length-1] = SystemClock.uptimeMillis();
        if (mHitsVersion[0] >= (SystemClock.uptimeMillis()-DURATION)){
            mHitsVersion = new long[COUNTS];//重新初始化数组
            Message msg = new Message();
            // Must match the value handleMessage checks, or the popup is never shown.
            msg.what = 279553;
            handler.sendMessage(msg);
        }
    }

}
