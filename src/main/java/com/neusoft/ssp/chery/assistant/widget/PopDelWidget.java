/*
 * A popup that shows a single delete button, using the English layout when AppUtil.isEn is true;
 * the caller's click listener is attached to that button.
 */
package com.neusoft.ssp.chery.assistant.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.util.AppUtil;

public class PopDelWidget extends PopupWindow {
    private View view;
    private Button popDel;

    public PopDelWidget(Context context, View.OnClickListener clickListener) {
        super(context);

        //载入布局
        if (AppUtil.isEn(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.widget_pop_del_en, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.widget_pop_del, null);
        }
        setContentView(view);

        //设置外部可点击
        this.setOutsideTouchable(true);
        //PopupWindow的宽高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //Back键
        this.setFocusable(true);
        // A background drawable is what lets outside touches and Back dismiss a PopupWindow on
        // older platform versions; a transparent one keeps it invisible.
        this.setBackgroundDrawable(new ColorDrawable(context
                .getResources().getColor(R.color.transparent_color)));

        popDel = (Button) view.findViewById(R.id.popDel);

        // The popup does not dismiss itself here; any dismissal is left to the caller's listener.
        popDel.setOnClickListener(clickListener);
    }
}
