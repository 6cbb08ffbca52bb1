/*
 * Base screen that supplies a shared title bar with a back button, plus a content area. Subclasses
 * call onCreate first, then addContentLayout to place their own layout, and may change the title
 * text, color or visibility.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.neusoft.ssp.chery.assistant.dialog.CustomDialog;

public class BaseActivity extends Activity {
    private RelativeLayout rltTitle, rltContent;
    private TextView txtTitle;
    public Button btnLeft;
    public static CustomDialog oneBtnDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        rltTitle = (RelativeLayout) findViewById(R.id.rltTitle);
        rltContent = (RelativeLayout) findViewById(R.id.rltContentbase);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        
        // 返回按钮点击事件
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
        txtTitle = (TextView) findViewById(R.id.txtTitle);
       
    }

    /**
     * Needs onCreate to have run first, since rltContent is set there. Inflating with a null
     * parent drops the root's layout_ attributes. ViewUtils.inject comes after addView so that
     * annotated fields in the subclass can bind to views in the newly added layout.
     */
    protected void addContentLayout(int layoutId) {
        View contentView = LayoutInflater.from(this).inflate(layoutId, null);
        rltContent.addView(contentView);
        ViewUtils.inject(this);
    }

    protected void setTitleTxt(String titleString) {
        txtTitle.setText(titleString);
    }

    protected void setTitleTxtColor(int titleColor) {
        txtTitle.setTextColor(titleColor);
    }


    /**
     * GONE, unlike INVISIBLE, also frees the space the title bar took in the layout.
     */
    protected void isShowTitle(boolean isShow) {
    	Log.e("devtrace", "isShowTitle start");
        if (isShow) {
            rltTitle.setVisibility(View.VISIBLE);
        } else {
        	Log.e("devtrace", "isShowTitle false1");
            rltTitle.setVisibility(View.GONE);
            Log.e("devtrace", "isShowTitle false2");
        }
        Log.e("devtrace", "isShowTitle end");
    }

    protected View getTitleRlt() {
        return rltTitle;
    }
}
