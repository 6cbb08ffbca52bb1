/*
 * A horizontal progress bar whose fill image is sized to progress divided by a maximum. initView
 * inflates the layout and measures it unconstrained to fix the full width once. setMax must come
 * before setCurrentProgress, which rewrites the fill's layout width.
 */
package com.neusoft.ssp.chery.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.util.ArithUtil;

public class ProgressWidget extends LinearLayout {
    private View progressView;
    private Context context;

    private long max;
    private int width;
    private ImageView imgProgress;
    private LinearLayout.LayoutParams params;

    public ProgressWidget(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        progressView = LayoutInflater.from(context).inflate(R.layout.widget_progress, null);
        imgProgress = (ImageView) progressView.findViewById(R.id.imgProgress);

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        progressView.measure(w, h);
        // Measuring with UNSPECIFIED specs gives the layout's natural width before it is attached,
        // and that width is used as the full bar.
        width = progressView.getMeasuredWidth();

        // The cast requires imgProgress to sit directly in a LinearLayout in this layout.
        params = (LinearLayout.LayoutParams) imgProgress.getLayoutParams();
        addView(progressView);
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setCurrentProgress(long progress) {
        // max stays 0 until setMax; the ratio is not capped here, so a measured width of 300 at a
        // ratio of 0.5 gives 150, and a ratio above 1 gives more than 300.
        double percentage = ArithUtil.div(progress, max);
        params.width = (int) (width * percentage);
        imgProgress.setLayoutParams(params);
    }
}
