/*
 * Entry screen for a USB connection. It plays two counter-rotating animations, loads the
 * installed-app list through Dao, records the current and previous app versions in Config, and
 * then forwards to MainActivity. An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes it finish
 * at once, so the existing task is reused rather than restarted. The static INSTANCE lets
 * UsbSuccessActivity finish this screen from its onPause.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AnimUtil;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.IntentUtil;

public class UsbWelcomeActivity extends BaseActivity {

    private static Activity INSTANCE = null;
    private ImageView imgRoundIn;
    private ImageView imgRoundOut;
    private Context context;
    private Activity activity;
    private RelativeLayout successLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       int flagIntent = getIntent().getFlags();
        // The early return skips everything below, including setting INSTANCE, so a
        // brought-to-front launch leaves any earlier instance registered.
        if ((flagIntent & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0) {
            finish();
            return;
        }
        Log.e("ALog", "UsbWelcomeActivity");
        INSTANCE = UsbWelcomeActivity.this;
        activity = UsbWelcomeActivity.this;
        addContentLayout(R.layout.activity_welcome);

        ActivityControl.getInstance().addActivity(this);
        context = this;
        Log.e("ALog", "UsbWelcomeActivity getInstalledApp start");
        // Called during onCreate, before toMain posts the navigation to MainActivity.
        Dao.getInstance(activity).getInstalledApp();// 获取已安装的应用列表
        Log.e("ALog", "UsbWelcomeActivity getInstalledApp end");
        imgRoundIn = (ImageView) findViewById(R.id.imgRoundIn);
        imgRoundOut = (ImageView) findViewById(R.id.imgRoundOut);
        successLayout=(RelativeLayout)findViewById(R.id.success_layout);
        successLayout.setVisibility(View.VISIBLE);
        imgRoundIn.startAnimation(AnimUtil.getClockwiseRoundAnim());
        imgRoundOut.startAnimation(AnimUtil.getAnticlockwiseRoundAnim());

        Config.IS_SHOW_ALL_SIZE = false;
        Config.appNowVersion = AppUtil.getNowVersion(context);
        Config.appOldVersion = AppUtil.getSelfVersion(context);
        Log.i("BLog", "usbwelcome now:"+Config.appNowVersion);
        Log.i("BLog", "usbwelcome old:"+Config.appOldVersion);
        Log.e("ALog", "UsbWelcomeActivity toMain start");
        toMain();
        Log.e("ALog", "UsbWelcomeActivity toMain end");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("CLog", "WelcomeActivity onResume");
        // successText is looked up inside successLayout on every resume; the waiting message
        // replaces it unless it already shows the connected label for the current language.
        TextView successText=(TextView)successLayout.findViewById(R.id.textView);
        if(AppUtil.isEn(this)){
        	if(!successText.getText().toString().equals("Connected CheryLink")){
            	successText.setText(R.string.txt_wait_en);
            }
        }else{
        	if(!successText.getText().toString().equals("已连接奇瑞汽车")){
            	successText.setText(R.string.txt_wait);
            }
        }
        
    }

    /**
     * The posted runnable runs on the main thread after onCreate returns. It navigates only when
     * USBAccessoryActivity is alive; otherwise this screen stays up. When the intent carries the
     * "is_from_accesory" extra, all extras are forwarded to MainActivity, otherwise none are.
     */
    private void toMain() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (USBAccessoryActivity.getInstance()!= null) {
                    Intent intent = getIntent();
                    if(intent.getStringExtra("is_from_accesory")==null){
                        Log.e("BLog", "usbWelcomeActivity intent ======= null");
                        IntentUtil.toNewActivity(activity, MainActivity.class, null, true);
                        Log.e("ALog", "UsbWelcomeActivity null 跳转到MainActivity");
                    }else{
                        Log.e("BLog", "usbWelcomeActivity intent ======="+intent.getStringExtra("is_from_accesory"));
                        IntentUtil.toNewActivity(activity, MainActivity.class, intent.getExtras(), true);
                        Log.e("ALog", "UsbWelcomeActivity intent.getExtras() 跳转到MainActivity");
                    }
                }
            }
        });
    }

    public static Activity getInstance() {
        return INSTANCE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("CLog","usbwelcomActivitiy ondestroy");
        // INSTANCE is cleared only when it still refers to this object, so a newer welcome screen
        // stays reachable.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }


	
}
