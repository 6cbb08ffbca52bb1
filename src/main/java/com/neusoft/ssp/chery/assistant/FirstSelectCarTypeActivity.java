/*
 * Lets the user pick a car type on first launch and saves the choice, or forwards to
 * WelcomeActivity when a type was saved before. onCreate reads the stored "carType" value,
 * inflates the layout, binds views and listeners, then fills the list box from row 0 of the car
 * names. Touching either type panel sets Config.carType and rebuilds the list from the matching
 * row. Releasing the confirm button writes Config.carType back under the same key and opens
 * WelcomeActivity.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.util.DownItem;
import com.neusoft.ssp.chery.assistant.util.IntentUtil;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 【描述】 首次车型选择完成 入口程序
 */
public class FirstSelectCarTypeActivity extends FragmentActivity implements
		OnTouchListener {

	LinearLayout linfirstaddcartypebox;
	RelativeLayout relfirstcartype1, relfirstcartype2;
	Button btnfirstsure;

	/**
	 * Set in onCreate to the latest instance; XmlUtil and initCarTypeList use it as the Context,
	 * so it must be assigned before either runs.
	 */
	private static Activity INSTANCE;

	public static Activity getInstance() {
		return INSTANCE;
	}

	private int cur = 0;

	/**
	 * Parallel with listCarType: entry i is the version whose car names sit in row i.
	 */
	public static List<String> listLinkVersion = new ArrayList<String>(); // 联网版本集合
	public static List<List<String>> listCarType = new ArrayList<List<String>>(); // 车型集合
	private static String[] strLinkVersion = { "1.0", "2.0" }; // 连接版本
	/**
	 * Row i holds the cars for strLinkVersion[i], so both arrays need the same length; row 0 has
	 * five names and row 1 has one.
	 */
	private static String[][] strCarType = {
			{ "艾瑞泽5", "艾瑞泽7", "新瑞虎5", "瑞虎3X", "瑞虎3" }, { "瑞虎7" } }; // 联网版本对应车型

	private XmlUtil xmlcarType;

	/**
	 * 【描述】 初始化控件
	 */
	private void findView() {

		relfirstcartype1 = (RelativeLayout) findViewById(R.id.relfirstcartype1);
		relfirstcartype2 = (RelativeLayout) findViewById(R.id.relfirstcartype2);
		btnfirstsure = (Button) findViewById(R.id.btnfirstsure);
		linfirstaddcartypebox = (LinearLayout) findViewById(R.id.linfirstaddcartypebox);

	}

	/**
	 * 【描述】 初始化车型列表
	 * 
	 * @param value
	 *            传入数组标号
	 */
	private void initCarTypeList(int value) {

		for (int i = 0; i < strLinkVersion.length; i++) { // 车型联网版本
			listLinkVersion.add(strLinkVersion[i]);
			List<String> listCT = new ArrayList<String>();
			for (int j = 0; j < strCarType[i].length; j++) {
				listCT.add(strCarType[i][j]);
			}

			listCarType.add(listCT);
		}

		// Clearing first stops rows from an earlier selection piling up when a panel is touched
		// again.
		linfirstaddcartypebox.removeAllViews(); // 清空linearlayout中控件

		// value picks the row: 0 adds five items and 1 adds a single item; any other value throws
		// IndexOutOfBoundsException.
		for (int j = 0; j < listCarType.get(value).size(); j++) {

			LinearLayout linearLayout = new LinearLayout(INSTANCE);
			DownItem downItem = new DownItem(INSTANCE);
			downItem.setCurrIndex(j);
			linearLayout.addView(downItem.getView(), new LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			downItem.TextViewCarTypeName.setText(listCarType.get(value).get(j));
			downItem.TextViewCarTypeName.setTextColor(getResources().getColor(
					R.color.white));
			downItem.TextViewCarTypeState.setVisibility(View.GONE);
			downItem.RelativeLayoutCarType
					.setBackgroundResource(R.drawable.btn_cartypebg);// 设置车型选中时背景
			// Drawable alpha runs from 0 to 255, so 100 leaves the background about 39% opaque.
			downItem.RelativeLayoutCarType.getBackground().setAlpha(100);// 设置透明度
			downItem.RelativeLayoutCarType
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});

			linfirstaddcartypebox.addView(linearLayout, j,
					new LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT));
		}

	}

	/**
	 * 【描述】 设置监听事件
	 */
	private void setLinstener() {
		relfirstcartype1.setOnTouchListener(this);
		relfirstcartype2.setOnTouchListener(this);
		btnfirstsure.setOnTouchListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = FirstSelectCarTypeActivity.this;

		xmlcarType = new XmlUtil(INSTANCE, "carType");
		String ret = xmlcarType.get("carType");

		// A non-empty saved value means a type was chosen earlier; the jump is made, but the rest
		// of onCreate still runs.
		if (!"".equals(ret)) {
			IntentUtil.toNewActivity(INSTANCE, WelcomeActivity.class, null,
					true);
		}
		setContentView(R.layout.activity_firstselectcartype);
		// Must come before setLinstener and initCarTypeList, which dereference the view fields.
		findView();
		setLinstener();
		initCarTypeList(0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {

		// Panel 1 gives "T21" with row 0, and panel 2 gives "T15" with row 1.
		case R.id.relfirstcartype1:

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				Config.carType = "T21";
				initCarTypeList(0);
				break;
			}
			break;
		case R.id.relfirstcartype2:

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:
				Config.carType = "T15";
				initCarTypeList(1);
				break;
			}
			break;

		case R.id.btnfirstsure:

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				btnfirstsure.setBackgroundResource(R.drawable.btn2_p);
				break;

			case MotionEvent.ACTION_UP:
				btnfirstsure.setBackgroundResource(R.drawable.btn2_n);
				// Saving under "carType" is what makes the next onCreate forward past this screen.
				xmlcarType.set("carType", Config.carType);
				Toast.makeText(INSTANCE, "确定 车型 " + Config.carType,
						Toast.LENGTH_SHORT).show();
				IntentUtil.toNewActivity(INSTANCE, WelcomeActivity.class, null,
						true);
				break;
			}

			break;

		}
		// Returning true consumes ACTION_DOWN, which lets the following ACTION_UP reach this
		// listener.
		return true;
	}
}
