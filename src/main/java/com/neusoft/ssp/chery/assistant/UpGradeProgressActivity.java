/*
 * Downloads an update APK from Config.phoneUrl into Config.apkPath while a progress bar tracks the
 * bytes received, then tries to install it and shuts the app down. onCreate deletes any file
 * already at the target path and starts the xUtils download. The callback's onLoading feeds
 * setTimerValues, and both onSuccess and onFailure swap the bar for a result message and, two
 * seconds later, finish this screen and call ActivityControl's exit. Back presses only show a
 * toast, so the user cannot leave mid-download. The static INSTANCE lets other code reach the
 * running screen through getInstance.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;

import java.io.File;

public class UpGradeProgressActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this object, so a
     * newer screen's reference survives an older one being destroyed.
     */
    private static Activity INSTANCE = null;
    private int max;
    private ProgressBar prob;
    private TextView upgrade_txt;
    private HttpUtils downloadHttp;
    /**
     * Expected size of the download, parsed from Config.phoneSize and used as the progress bar's
     * maximum, so received byte counts map straight onto the bar.
     */
    private int progressTotal;
    private int progressCounter;
    public static final int RESULT_Ok = 2561;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadHttp = new HttpUtils();
        setContentView(R.layout.upgradeprogress);
        INSTANCE = UpGradeProgressActivity.this;
        // findView runs before progressTotal is parsed, so the bar starts with a maximum of 0;
        // setTimerValues sets the real maximum on every progress update.
        findView();
        // Config.phoneSize must hold a decimal integer; anything else throws NumberFormatException
        // here, and onCreate stops before the download starts.
        progressTotal = Integer.parseInt(Config.phoneSize);
        // Removing a leftover file first means the download writes fresh content, and the
        // existence check in onSuccess reflects only this download.
        if(Config.apkPath != null){
            try{
                File file = new File(Config.apkPath);
                if(file.exists()){
                    file.delete();
                    Log.e("ALog", "UpGradeProgressActivity onCreate delete !!!");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        FileCacheUtil.getInstance(UpGradeProgressActivity.this);
        // The two flags after the target path turn resuming on and renaming off in the xUtils
        // download call, so the file lands exactly at Config.apkPath, where installApk looks for
        // it.
        downloadHttp.download(Config.phoneUrl, Config.apkPath, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
                Log.e("ALog", "UpGradeProgressActivity onStart");
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {

                Log.e("ALog", "UpGradeProgressActivity onSuccess");
                Log.e("ALog", "name==" + arg0.result.getName() );
                try{
                    File file = new File(Config.apkPath);
                    if(file.exists()){
                        Log.e("ALog", "apk exists");
                    }else {
                        Log.e("ALog", "apk not exists !!!");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (prob != null) {
                    prob.setVisibility(View.GONE);
                }
                if (upgrade_txt != null) {
                    upgrade_txt.setText(getResources().getString(R.string.txt_upgrade_success));
                }
                // A result code is set only when installation was started. Either way the screen
                // closes and the whole app exits after two seconds, and the result message stays
                // visible until then.
                if (installApk()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(Constants.RESULT_FROM_UPGREADE);
                            finish();
                            ActivityControl.getInstance().exit();
                        }
                    }, 2000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            ActivityControl.getInstance().exit();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // current is the byte count received so far, narrowed to int. Example: with
                // Config.phoneSize of "1000" and 250 bytes received, the bar shows a quarter
                // filled.
                setTimerValues((int)current);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ALog", "UpGradeProgressActivity onFailure");
                Log.e("ALog", "HttpException --- "+ msg);
                // The partial file is removed so a later run does not find an incomplete APK at
                // the path.
                if(Config.apkPath != null){
                    Log.e("ALog", "Config.apkPath=="+ Config.apkPath);
                    try{
                        File file = new File(Config.apkPath);
                        file.delete();
                        Log.e("ALog","delete !!!");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (prob != null) {
                    prob.setVisibility(View.GONE);
                }
                if (upgrade_txt != null) {
                    upgrade_txt.setText(getResources().getString(R.string.txt_upgrade_failed));
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        ActivityControl.getInstance().exit();
                    }
                }, 2000);
            }
        });

    }

    private void findView() {
        prob = (ProgressBar) findViewById(R.id.progressbar_upgrade);
        prob.setMax(progressTotal);
        prob.setProgress(0);
        upgrade_txt = (TextView) findViewById(R.id.upgrade_txt);
    }

    /**
     * Resets the maximum on each call because findView set it before progressTotal was known.
     */
    public void setTimerValues(int counter) {
        prob.setMax(progressTotal);
        prob.setProgress(counter);
    }

    @Override
    public void onBackPressed() {
        // The key is consumed: only the toast is shown and super.onBackPressed is never called, so
        // the screen stays open during the download.
        Toast.makeText(getApplicationContext(), "正在升级，敬请期待", Toast.LENGTH_SHORT).show();
    }

    /**
     * 安装Apk
     */
    private boolean installApk() {
        // Returns false when the APK file is missing or AppUtil.installApk throws. It returns true
        // once the install request is handed off without an exception, and onSuccess uses that to
        // decide whether to set a result code.
        Log.e("ALog", "installApk start");
        File apkfile = new File(Config.apkPath);
        if (!apkfile.exists()) {
            Log.e("ALog", "installApk return !!!");
            return false;
        }
        try {
            AppUtil.installApk(this, apkfile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Log.e("ALog", "installApk end");
        return true;
    }

    @Override
    protected void onDestroy() {
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    public static Activity getInstance() {
        return INSTANCE;
    }

}
