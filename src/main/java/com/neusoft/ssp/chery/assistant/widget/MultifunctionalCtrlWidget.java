/*
 * A labelled button bar with an optional icon and a progress strip whose pixel width tracks
 * progress against a maximum. initView inflates the layout, keeps its child views and computes the
 * full strip width from the display width. setMax must come before setProgress, which resizes the
 * strip by editing and reapplying its layout params.
 */
package com.neusoft.ssp.chery.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.util.ArithUtil;
import com.neusoft.ssp.chery.assistant.util.DensityUtil;

public class MultifunctionalCtrlWidget extends LinearLayout {
    private View view;
    private RelativeLayout rltProgress;
    private ImageView imgProgress, imgMultifunctional;
    private TextView txtMultifunctional;

    /**
     * Stays 0 until setMax is called.
     */
    private long max;
    /**
     * Full strip width in pixels: the whole display width minus DensityUtil.dip2px(context, 20),
     * not the widget's own measured width.
     */
    private int width;
    private RelativeLayout.LayoutParams params;


    public MultifunctionalCtrlWidget(Context context) {
        super(context);
        initView(context);
    }

    public MultifunctionalCtrlWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.widget_multifunctional, null);
        rltProgress = (RelativeLayout) view.findViewById(R.id.rltProgress);
        imgProgress = (ImageView) view.findViewById(R.id.imgProgress);
        imgMultifunctional = (ImageView) view.findViewById(R.id.imgMultifunctional);
        txtMultifunctional = (TextView) view.findViewById(R.id.txtMultifunctional);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(context, 20);
        // The cast requires imgProgress to sit directly in a RelativeLayout in this layout; the
        // same params object is changed later by setProgress.
        params = (RelativeLayout.LayoutParams) imgProgress.getLayoutParams();

        addView(view);
    }

    /**
     * 设置按钮的名字
     */
    public void setText(String name) {
        txtMultifunctional.setText(name);
    }

    /**
     * 设置图标
     */
    public void setIcon(int iconId) {
        // An id of 0 hides the icon instead of setting a background.
        if (iconId == 0) {
            imgMultifunctional.setVisibility(View.GONE);
        } else {
            imgMultifunctional.setVisibility(View.VISIBLE);
            imgMultifunctional.setBackgroundResource(iconId);
        }
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setProgress(long progress) {
        double percentage = ArithUtil.div(progress, max);
        // A ratio of 1 or more pins the strip to full width; a smaller ratio is scaled, and the
        // int cast drops the fraction.
        if (percentage < 1) {
            params.width = (int) ArithUtil.mul(percentage, width);
            // setLayoutParams must be called again for the changed width to be laid out.
            imgProgress.setLayoutParams(params);
        } else {
            params.width = width;
            imgProgress.setLayoutParams(params);
        }
    }

    /**
     * 是否显示进度
     */
    public void isShowProgress(boolean isShow) {
        if (isShow) {
            imgProgress.setVisibility(View.VISIBLE);
        } else {
            imgProgress.setVisibility(View.GONE);
        }
    }
}
