/*
 * Collects feedback text and a reply address and mails them through SimpleMailSender from a
 * background thread, showing progress as a status-bar notification. onCreate fills one
 * MailSenderInfo with the server and account settings, and each Submit press sets the subject and
 * content on that same object before sending. The activity finishes right after Submit through
 * mhandle, while the thread keeps running to update and later cancel the notification. All
 * notifications share id 1, so each status replaces the one before it.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.neusoft.ssp.chery.assistant.mail.MailSenderInfo;
import com.neusoft.ssp.chery.assistant.mail.SimpleMailSender;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AppUtil;

public class FeedbackActivity extends BaseActivity {
    private Activity INSTANCE;
    EditText edtTxtFeedback, edtTxtEmail;
    /**
     * Assigned in setNotifycation; the worker thread's cancel(1) relies on Submit calling
     * setNotifycation before starting the thread.
     */
    NotificationManager mNotificationManager;
    SimpleMailSender sms;
    MailSenderInfo mailInfo;
    /**
     * Any message finishes the activity. The handler is created with the activity, so finish runs
     * on the main thread; Submit posts a message so the screen closes as soon as sending begins.
     */
    public Handler mhandle = new Handler() {
        public void handleMessage(Message msg) {
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_feedback);
        ActivityControl.getInstance().addActivity(this);
        edtTxtFeedback = (EditText) findViewById(R.id.edtTxtFeedback);
        edtTxtEmail = (EditText) findViewById(R.id.edtTxtEmail);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        sms = new SimpleMailSender();
        mailInfo = new MailSenderInfo();
        mailInfo.setMailServerHost("smtp.163.com");
        mailInfo.setMailServerPort("25");
        mailInfo.setValidate(true);
        mailInfo.setUserName("feedback.sender@mail.example");
        mailInfo.setPassword("YOUR_MAIL_PASSWORD");
        mailInfo.setFromAddress("feedback.sender@mail.example");
        mailInfo.setToAddress("feedback.receiver@mail.example");
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setNotifycation("发送中...");
                mhandle.obtainMessage().sendToTarget();
                // Mail is sent on its own thread because Android does not allow network I/O on the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mailInfo.setSubject("奇瑞助手意见反馈");
                            // The body is the feedback text, then a new line, then the label and
                            // the entered address; empty fields are still sent.
                            mailInfo.setContent(edtTxtFeedback.getText().toString() +
                                    "\n我的邮箱：" + edtTxtEmail.getText().toString());
                            if (sms.sendTextMail(mailInfo)) {
                                setNotifycation("发送成功");
                            } else {
                                setNotifycation("发送失败");

                            }

                            // The final status stays visible for three seconds before notification
                            // 1 is removed. An exception thrown before this point skips the cancel
                            // and leaves the last status showing.
                            Thread.sleep(3000);
                            mNotificationManager.cancel(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).start();
            }

        });
        INSTANCE = this;
        // Only the title text depends on AppUtil.isEn; the title colour is set the same way in
        // both cases.
        if (AppUtil.isEn(INSTANCE)) {
            setTitleTxt(getString(R.string.txt_feedback_en));// 设置标题
        } else {
            setTitleTxt(getString(R.string.txt_feedback));// 设置标题
        }

        setTitleTxtColor(getResources().getColor(R.color.light_green));
    }

    /**
     * Builds a notification with the app icon and info as ticker text, whose tap opens
     * MainActivity with FLAG_ACTIVITY_SINGLE_TOP, and posts it under id 1. It is called from both
     * the main thread and the worker thread, and it also sets mNotificationManager for the later
     * cancel.
     */
    public void setNotifycation(String info) {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //定义一条通知
        int icon = R.drawable.icon_app;
        String tickerText = info;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);
        getApplicationContext();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        //用mNotificationManager的notify方法通知用户生成标题栏消息通知
        mNotificationManager.notify(1, notification);//因为id不变所以新的通知会把最前面的通知覆盖掉
    }

}
