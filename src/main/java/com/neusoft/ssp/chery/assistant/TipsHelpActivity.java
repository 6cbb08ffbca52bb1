/*
 * Shows a three-page help guide in a ScrollLayoutWidget with a row of dot indicators, choosing
 * English or Chinese layouts through AppUtil.isEn. onCreate sets the static instance and the title
 * before calling initView, which inflates the pages, builds one dot per page and adds the pages in
 * order. The page-change listener then highlights the dot whose index matches the new position.
 * getInstance returns the live instance, or null once it is destroyed.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.widget.ScrollLayoutWidget;

import java.util.ArrayList;

public class TipsHelpActivity extends Activity {
	private Button btnLeft;
	private LinearLayout lltNavigation;

	/**
	 * Static reference to the last created instance. onDestroy clears it when it still holds that
	 * instance, so getInstance returns null once the activity is destroyed.
	 */
	private static Activity activity;
	private ArrayList<ImageView> imgViews;// 点点图片
	/**
	 * Sets both the number of dots and the number of loop passes; it must match the help views,
	 * because the switch adds pages only for indices 0 to 2.
	 */
	private int pageCount = 3;
	private LayoutInflater oInflater;
	private View helpView1, helpView2, helpView3;
	private ScrollLayoutWidget mScrollLayout;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_common);
		activity = this;
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		if (AppUtil.isEn(activity)) {
			txtTitle.setText("Tips&Help");
		} else {
			txtTitle.setText(R.string.txt_use_desc);
		}
		txtTitle.setTextColor(activity.getResources().getColor(R.color.light_green));
		oInflater = LayoutInflater.from(activity);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	private void initView() {
		mScrollLayout = (ScrollLayoutWidget) findViewById(R.id.ScrollLayoutTest);
		lltNavigation = (LinearLayout) findViewById(R.id.lltNavigation);
		if (AppUtil.isEn(activity)) {
			// The English help layouts use their own view ids, so the second page's text is found
			// under tv_second5 instead of tv_second.
			helpView1 = oInflater.inflate(R.layout.welcome_help4, null);
			helpView2 = oInflater.inflate(R.layout.welcome_help5, null);
			helpView3 = oInflater.inflate(R.layout.welcome_help6, null);
			TextView tv_second = (TextView) helpView2.findViewById(R.id.tv_second5);
			String second = "2.Secondly,connect the same phone's <font color='#18edc7'>Bluetooth+USB </font>to your car. ";
			// Html.fromHtml renders the font tag, so only the Bluetooth+USB words take the
			// highlight colour.
			tv_second.setText(Html.fromHtml(second));
		} else {
			helpView1 = oInflater.inflate(R.layout.welcome_help1, null);
			helpView2 = oInflater.inflate(R.layout.welcome_help2, null);
			helpView3 = oInflater.inflate(R.layout.welcome_help3, null);
			TextView tv_second = (TextView) helpView2.findViewById(R.id.tv_second);
			String second = "2.其次，将同一手机的<font color='#18edc7'>蓝牙+USB</font>与车机连接！";
			tv_second.setText(Html.fromHtml(second));
		}

		imgViews = new ArrayList<ImageView>();
		for (int i = 0; i < pageCount; i++) {// 初始化圆点
			ImageView imageView = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are in raw pixels, so the dot spacing changes with screen density.
			params.leftMargin = 32;
			params.rightMargin = 32;
			// Page 0 is shown first, so its dot starts selected.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.pot_p);
			} else {
				imageView.setBackgroundResource(R.drawable.pot_n);
			}
			lltNavigation.addView(imageView, params);
			imgViews.add(imageView);
		}
		// The switch maps each index to one help view, which keeps the page order the same as the
		// dot order.
		for (int index = 0; index < pageCount; index++) {
			switch (index) {
			case 0:
				mScrollLayout.addView(helpView1);
				break;

			case 1:
				mScrollLayout.addView(helpView2);
				break;
			case 2:
				mScrollLayout.addView(helpView3);
				break;
			}
		}
		mScrollLayout.setOnPageChangeListener(new ScrollLayoutWidget.OnPageChangeListener() {
			@Override
			public void onPageChangeListener(int position) {
				// Resets every dot on each change, so exactly one dot is selected when position is
				// in range; a position outside 0 to pageCount-1 leaves no dot selected.
				for (int i = 0; i < pageCount; i++) {
					if (i == position) {
						imgViews.get(i).setBackgroundResource(R.drawable.pot_p);

					} else {
						imgViews.get(i).setBackgroundResource(R.drawable.pot_n);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	public static Activity getInstance() {
		return activity;
	}
}
