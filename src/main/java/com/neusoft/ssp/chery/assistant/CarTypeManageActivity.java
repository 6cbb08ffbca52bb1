/*
 * Lets the user pick a car type in two steps: first a link-version group, then a sub-type from a
 * built-in list. The chosen type is applied through the shared Config state, the XmlUtil stores
 * and WelUtil. getCarType maps the pending type code to a group index with getVersion. It rebuilds
 * the list with initCarTypeList only when that index changes, then setBtnEvent enables confirm
 * only when the pending choice differs from Config. Confirming or clearing sets Config.getListOK
 * to false and reloads the app list; while the flag stays false, leaving the screen is refused
 * with a toast chosen by pressBtn.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.fragment.ManageFragment;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.ClearData;
import com.neusoft.ssp.chery.assistant.util.DownItem;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.WelUtil;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;
import com.neusoft.ssp.chery.assistant.widget.AlertWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarTypeManageActivity extends BaseActivity implements OnTouchListener {

	/**
	 * Last created instance, handed out by getInstance; onDestroy clears it only when it still
	 * points at the instance being destroyed.
	 */
	private static Activity INSTANCE;

	/** 第一次进入的车型选择的重新选择设计变量 */
	private static String[] strLinkVersion = { "1.0", "2.0" };
	/**
	 * Row i belongs to strLinkVersion[i]: row 0 is the group whose type code is "T21", row 1 the
	 * group that getVersion maps T15, T17 and T18_TB to.
	 */
	private static String[][] strCarType = {
			{ "艾瑞泽5", "艾瑞泽7", "新瑞虎5", "瑞虎3x", "瑞虎3", "凯翼X5", "凯翼E3" }, { "瑞虎7", "瑞虎5x", "瑞虎8" } };

	/**
	 * initCarTypeList fills these from the arrays above, so listCarType.get(1) in onTouch only
	 * works after the list has been built once, which onCreate does through getCarType.
	 */
	public static List<String> listLinkVersion = new ArrayList<String>();
	public static List<List<String>> listCarType = new ArrayList<List<String>>();

	/**
	 * Pending choice not yet confirmed: both are compared with Config.carType and
	 * Config.subCarType to decide whether confirm is enabled and whether a full switch is needed.
	 */
	private String tempCarType, tempsubCarType;
	
	/**
	 * Only Selected reads these: it labels the two group buttons by whether the "T21" and "T15"
	 * directories exist under the assistant cache path.
	 */
	String path1;
	String path2;
	
	File f1;
	File f2;
	
	
	private WelUtil wu;

	private XmlUtil xmlcarType;
	private XmlUtil xmlSubCarType;
	private XmlUtil xmlTempCarType;
	/** 第一次进来的时候车型选择区 */
	RelativeLayout relfirstcartype1, relfirstcartype2;
	TextView tv_tisi_cartype;
	ImageView cartype_logoname;
	/** 第一次进来的时候车型选择按钮 */
	TextView tvfirstcartype1, tvfirstcartype2;
	/** 第一次进来的时候确定按钮 */
	Button btnfirstsure;
	/** 第一次进来的时候的车型列表 */
	LinearLayout linfirstaddcartypebox;

	/**
	 * Starts at -1, which getVersion never returns, so the first getCarType call always builds the
	 * list.
	 */
	private int tempVersion = -1;
	/**
	 * Records which action started the current app-list reload ("sure" or "clear"); the back
	 * handlers use it to pick the toast text, and leaving resets it to "".
	 */
	private String pressBtn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.activity_cartypemanage);
		isShowTitle(true);

		// 保存当前实例
		INSTANCE = this;

		path1 = FileCacheUtil.sdCheryAssistantPath + "/T21";
		f1 = new File(path1);
		path2 = FileCacheUtil.sdCheryAssistantPath + "/T15";
		f2 = new File(path2);

		wu = WelUtil.getInstance(this);

		xmlcarType = new XmlUtil(INSTANCE, "carType");
		xmlSubCarType = new XmlUtil(INSTANCE, "subCarType");
		xmlTempCarType = new XmlUtil(INSTANCE, "tempCarType");
		// The stored sub-type is the initial pending one; initCarTypeList replaces it with the
		// first list entry when it is not in the shown group.
		tempsubCarType = xmlSubCarType.get("subCarType");
		
		findView();
		setListener();
		
		if(AppUtil.isEn(INSTANCE)) {
			setTitleTxt(getString(R.string.txt_cartype_manage_en));
			btnfirstsure.setText(getString(R.string.txt_clear_en));
			tv_tisi_cartype.setText(getString(R.string.txt_caytype_list_en));
			cartype_logoname.setBackgroundResource(R.drawable.pic_start_c_en);
		}else {
			setTitleTxt(getString(R.string.txt_cartype_manage));
			btnfirstsure.setText(getString(R.string.txt_clearcartype_clear));
			tv_tisi_cartype.setText(getString(R.string.txt_caytype_list));		
			cartype_logoname.setBackgroundResource(R.drawable.pic_start_c);
		}
		setTitleTxtColor(getResources().getColor(R.color.light_green));
		// Starting from the current type keeps confirm disabled until the user picks something
		// different, because setBtnEvent compares against Config.
		tempCarType = Config.carType;
		getCarType();

		// Same rule as onBackPressed, but the toast texts come from string resources.
		btnLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Config.getListOK){
					pressBtn = "";
					// Turns the shared manage pager to page index 1 before this screen closes.
					ManageFragment.vPager.setCurrentItem(1);
					finish();
				}else{
					if("sure".equals(pressBtn)){
						String str = getString(R.string.txt_caytype_change);
						if (AppUtil.isEn(INSTANCE)) {
							str = getString(R.string.txt_caytype_change_en);
						}
						Toast.makeText(INSTANCE, str, Toast.LENGTH_SHORT).show();		
					}else if("clear".equals(pressBtn)){
						String str = getString(R.string.txt_caytype_clear);
						if (AppUtil.isEn(INSTANCE)) {
							str = getString(R.string.txt_caytype_clear_en);
						}
						Toast.makeText(INSTANCE, str, Toast.LENGTH_SHORT).show();
					}					
				}			
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// While getListOK is false and pressBtn is "", neither toast branch runs, so back does
		// nothing at all.
		if(Config.getListOK){
			pressBtn = "";
			ManageFragment.vPager.setCurrentItem(1);
			finish();
		}else{
			if("sure".equals(pressBtn)){
				String str = "正在切换中，请稍后";
				if (AppUtil.isEn(INSTANCE)) {
					str = "Was in the switch, please later";
				}
				Toast.makeText(INSTANCE, str, Toast.LENGTH_SHORT).show();		
			}else if("clear".equals(pressBtn)){
				String str = "正在清理中，请稍后";
				if (AppUtil.isEn(INSTANCE)) {
					str = "Is clear, please later";
				}
				Toast.makeText(INSTANCE, str, Toast.LENGTH_SHORT).show();
			}					
		}
	}
	
	private void setListener() {
		// Touch listeners, not click listeners: onTouch returns true, which consumes every event,
		// so the press look and the actions run on ACTION_DOWN and ACTION_UP.
		relfirstcartype1.setOnTouchListener(this);
		relfirstcartype2.setOnTouchListener(this);
		btnfirstsure.setOnTouchListener(this);
	}
	
	private void findView() {
		relfirstcartype1 = (RelativeLayout) findViewById(R.id.relfirstcartype1);
		relfirstcartype2 = (RelativeLayout) findViewById(R.id.relfirstcartype2);
		
		tvfirstcartype1 = (TextView) findViewById(R.id.tvfirstcartype1);
		tvfirstcartype2 = (TextView) findViewById(R.id.tvfirstcartype2);

		btnfirstsure = (Button) findViewById(R.id.btnfirstsure);

		linfirstaddcartypebox = (LinearLayout) findViewById(R.id.linfirstaddcartypebox);
		
		tv_tisi_cartype = (TextView) findViewById(R.id.tv_tisi_cartype);
		cartype_logoname = (ImageView) findViewById(R.id.cartype_logoname);
	}





	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced INSTANCE; the check keeps an older instance's
		// destroy from clearing it.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}

	public static Activity getInstance() {
		return INSTANCE;
	}

	/**
	 * 车型清理提示框
	 * 
	 */
	private void showClearCarTypeDialog(String strCarType) {
		// Builds the clear confirmation dialog; clear wipes the linked-car data and reloads the
		// app list, and cancel only closes the dialog and re-enables confirm.
		final AlertWidget alertw = new AlertWidget(INSTANCE);
		alertw.show(R.layout.alert_cartype, false);
		Window window = alertw.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		// With centered gravity, a y offset of -150 moves the dialog 150 px up from the screen
		// center.
		lp.y = 0 - 150;
		window.setAttributes(lp);

		final TextView txtTitle = ((TextView) window.findViewById(R.id.txtTitle));
		final Button btnCarTypeClear = (Button) window.findViewById(R.id.btnCarTypeClear);
		btnCarTypeClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "clear" plus getListOK = false blocks back navigation until the reload that
				// starts below resets the flag.
				pressBtn = "clear";
				Config.getListOK = false;
				File LinkCarPath = new File(FileCacheUtil.getInstance(INSTANCE).getLinkCarPathName());

				// The linked-car path is deleted first, then the download path is reset and all
				// data cleared, and only then is the app list requested again.
				AppUtil.deleteFile(LinkCarPath);
				
				
				wu.setDownloadPath();
				ClearData.clearAll2(INSTANCE);
				wu.getAppList();
				alertw.close();
				
				// Confirm stays disabled with the disabled look after a clear, whatever the
				// pending choice.
				setSureBtnEnable(false);
				btnfirstsure.setBackgroundResource(R.drawable.btn2_disable);
			}
		});
		final Button btnCarTypeCancel = (Button) window.findViewById(R.id.btnCarTypeCancel);
		btnCarTypeCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 alertw.close();
				 setSureBtnEnable(true);
			}
		});
		// The font tag colors the action word; Html.fromHtml turns it into styled text for the
		// title.
		String strMessage = "确定" + "<font color='#18edc7'>清除</font>" + strCarType + " ?";
		String strMessageEn = "Determine <font color='#18edc7'>clear</font> " + strCarType + " model ?";
		String strBtnClear;
		String strBtnCancel;
		if (AppUtil.isEn(INSTANCE)) {
			strMessage = strMessageEn;
			strBtnCancel = getString(R.string.txt_cancel_en);
			strBtnClear = getString(R.string.txt_clear_en);
		
			txtTitle.setText(Html.fromHtml(strMessage));
			btnCarTypeCancel.setText(strBtnCancel);
			btnCarTypeClear.setText(strBtnClear);
		}else {
			strBtnCancel = getString(R.string.txt_clearcartype_cancel);
			strBtnClear = getString(R.string.txt_clearcartype_clear);
			txtTitle.setText(Html.fromHtml(strMessage));
			btnCarTypeCancel.setText(strBtnCancel);
			btnCarTypeClear.setText(strBtnClear);
			
		}
		
			
	}

	/******************************************************
	 * 第一次进入的车型选择的重新选择设计函数
	 */
	// 初始化车型界面
	// "T21"---"T15"
	// 艾瑞泽5 艾瑞泽7 新瑞虎5 瑞虎3x 瑞虎3 凯翼X5 凯翼E3
	private void initCarTypeList(final int type) {
		// 从内置的车型数组读取

		for (int i = 0; i < strLinkVersion.length; i++) {
			listLinkVersion.add(strLinkVersion[i]);
			List<String> detail = new ArrayList<String>();
			for (int j = 0; j < strCarType[i].length; j++) {
				detail.add(strCarType[i][j]);
			}
			listCarType.add(detail);
		}

		// 清空缓存View
		linfirstaddcartypebox.removeAllViews();
		for (int i = 0; i < listCarType.get(type).size(); i++) {
			LinearLayout.LayoutParams mLayoutParams;
			final LinearLayout mLinearLayout = new LinearLayout(INSTANCE);
			final DownItem ditem = new DownItem(INSTANCE);
			ditem.setCurrIndex(i);

			mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			mLinearLayout.addView(ditem.getView(), mLayoutParams);

			List<String> listtemp = listCarType.get(type);
			/** 车型名称 */
			String temptypename = listtemp.get(i).toString();
			// 车型名称
			ditem.TextViewCarTypeName.setText(temptypename);

			// 车型状态
			ditem.TextViewCarTypeState.setVisibility(View.GONE);
			// 设置 布局的风格
			if (listtemp.contains(tempsubCarType)) {
				// 当前选中的车型在此列表中
				if (temptypename.equals(tempsubCarType)) {
					// 选中后修改文字的颜色值
					ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.white));
					// The selected row's background depends on its position: first row btn_7_p,
					// last row btn_8_p, any middle row btn_4_p.
					if (i == 0) {
						ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_7_p);
					} else if (i == listCarType.get(type).size() - 1) {
						ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_8_p);
					} else {
						ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_4_p);
					}
				} else {
					// 将文字的颜色值恢复到之前的颜色
					ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_cartypebg);
					ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.light_green));

				}
			} else {
				// The stored sub-type is not in this group, so the first entry becomes the pending
				// sub-type and is shown as selected; for example, switching to group 1 with a
				// group-0 sub-type stored selects its first name.
				if (i == 0) {
					tempsubCarType = temptypename;
					ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_7_p);
					ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.white));
				} else {
					// 将文字的颜色值恢复到之前的颜色
					ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_cartypebg);
					ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.light_green));
				}
			}

			ditem.RelativeLayoutCarType.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pending sub-type is taken from the tapped row's text.
					tempsubCarType = ditem.TextViewCarTypeName.getText().toString();
					
					// Group 0 always maps to "T21". In group 1 each of the three names has its own
					// code, and a name matching no branch leaves tempCarType unchanged. Within one
					// group getVersion gives the same index, so getCarType does not rebuild and
					// only refreshes the confirm button.
					switch (type) {
					case 0:{
						tempCarType = "T21";
						getCarType();
					}
						break;
					case 1: {
						if ("瑞虎7".equals(tempsubCarType)) {
							tempCarType = "T15";
						} else if ("瑞虎5x".equals(tempsubCarType)) {
							tempCarType = "T17";
						} else if ("瑞虎8".equals(tempsubCarType)) {
							tempCarType = "T18_TB";
						}else if("T15T".equals(tempsubCarType)){
							tempCarType = "T15T";
						}
						getCarType();
					}
						break;
					}
					
					// Restyles every row so exactly one looks selected. The casts assume each box
					// child is the wrapper layout, whose first child is the DownItem view, whose
					// first child is the background layout holding the name text as its first
					// child.
					for (int k = 0; k < listCarType.get(type).size(); k++) {
						if (k == ditem.getCurrIndex()) {
							// 选中后修改文字的颜色值
							ditem.TextViewCarTypeName.setTextColor(getResources().getColor(R.color.white));
							if (k == 0) {
								ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_7_p);
							} else if (k == listCarType.get(type).size() - 1) {
								ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_8_p);
							} else {
								ditem.RelativeLayoutCarType.setBackgroundResource(R.drawable.btn_4_p);
							}
						} else {
							// 将文字的颜色值恢复到之前的颜色
							((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) linfirstaddcartypebox.getChildAt(k))
									.getChildAt(0)).getChildAt(0)).getChildAt(0))
											.setTextColor(getResources().getColor(R.color.light_green));
							((ViewGroup) ((ViewGroup) linfirstaddcartypebox.getChildAt(k)).getChildAt(0)).getChildAt(0)
									.setBackgroundColor(getResources().getColor(R.color.transparent_color));
							((ViewGroup) ((ViewGroup) linfirstaddcartypebox.getChildAt(k)).getChildAt(0)).getChildAt(0)
									.setBackgroundResource(R.drawable.btn_cartypebg);
						}
					}
					Log.e("xixi", "first click ---" + (type + 1) + ".0 ---" + ditem.TextViewCarTypeName.getText());
				}
			});

			LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Inserting at index i keeps the view order equal to the list order that getCurrIndex
			// and k rely on.
			linfirstaddcartypebox.addView(mLinearLayout, i, mLayoutParams2);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (view.getId()) {

		case R.id.relfirstcartype1:
			switch (motionevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				relfirstcartype1.setBackgroundResource(R.drawable.btn1_p);
				break;
			// Choosing group 1 always sets type "T21"; getCarType rebuilds the list only if the
			// group index actually changes.
			case MotionEvent.ACTION_UP:
				tempCarType = "T21";
				getCarType();
				break;
			}
			break;

		case R.id.relfirstcartype2:
			switch (motionevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				relfirstcartype2.setBackgroundResource(R.drawable.btn1_p);
				break;
			case MotionEvent.ACTION_UP:
				// A pending sub-type that already belongs to group 2 keeps its own code (for
				// example "T17"); otherwise the group defaults to "T15".
				if (!listCarType.get(1).contains(tempsubCarType)) {
					tempCarType = "T15";
				}
				getCarType();
				break;
			}
			break;

		case R.id.btnfirstsure:
			switch (motionevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btnfirstsure.setBackgroundResource(R.drawable.btn2_p);

				break;
			case MotionEvent.ACTION_UP:
				btnfirstsure.setBackgroundResource(R.drawable.btn2_n);
				// Confirm is disabled immediately so a second tap cannot start another switch.
				setSureBtnEnable(false);

				// Same type code: only the sub-type is stored and no reload is needed. A different
				// code starts a full switch, but only when getListOK is true; if it is false,
				// nothing is saved.
				if (tempCarType.equals(Config.carType)) {
					Config.subCarType = tempsubCarType;
					xmlSubCarType.set("subCarType", Config.subCarType);

					if ("T21".equals(Config.carType)) {
						if (!"新瑞虎5".equals(Config.subCarType)) {
							Config.tempCarType = Config.subCarType;
							xmlTempCarType.set("tempCarType", Config.tempCarType);
						}
					}
					
					btnfirstsure.setBackgroundResource(R.drawable.btn2_disable);
					setSureBtnEnable(false);
					
				} else {
					if(Config.getListOK){
						pressBtn = "sure";
						Config.getListOK = false;
						
						// 暂停正在下载的任务
						if(Config.HttpHandlerMap!=null){
							// Only tasks whose status is DOWNLOADING are cancelled, marked PAUSE
							// and written back, so a later resume reads the paused state from the
							// store.
							Iterator<String> it = Config.HttpHandlerMap.keySet().iterator();
							while(it.hasNext()){
								String key = it.next();
								// Only tasks with status DOWNLOADING are cancelled and stored as status PAUSE;
								// the null checks skip keys with no task or no status.
								if(Config.DownloadTaskMap.get(key)!=null && Config.DownloadTaskMap.get(key).getStatus()!=null&&Config.DownloadTaskMap.get(key).getStatus() == Constants.DOWNLOADING){
							        Config.HttpHandlerMap.get(key).cancel();
									Config.DownloadTaskMap.get(key).setStatus(Constants.PAUSE);
									Dao.getInstance(this).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(key));
								}
							}
							
							
						}
						
						List<DownloadTaskInfo> downloadApps = Dao.getInstance(this).getDownloadApps();
						for (DownloadTaskInfo t:downloadApps) {
							// Stored downloads with status INSTALLED are deleted before all remaining ones
							// are paused.
							if(t.getStatus() == Constants.INSTALLED){
								Dao.getInstance(this).delDownloadApp(t);
							}
						}
						
						// After the INSTALLED entries are removed, every stored download left is
						// marked paused before the type changes.
						Dao.getInstance(this).setAllDownloadPause();
						
						Log.e("CarTypeSwitch", "!Config.IS_REFRESH @@@@@@@@ "+(!Config.IS_REFRESH));
						// Type and sub-type are written to Config and to their XmlUtil stores, so
						// the choice is kept in memory and in storage.
						Config.carType = tempCarType;
						xmlcarType.set("carType", Config.carType);
						
						Config.subCarType = tempsubCarType;
						xmlSubCarType.set("subCarType", Config.subCarType);

						if ("T21".equals(Config.carType)) {
							if (!"新瑞虎5".equals(Config.subCarType)) {// T21下非新瑞虎5时保存临时车型
								Config.tempCarType = Config.subCarType;
								xmlTempCarType.set("tempCarType", Config.tempCarType);
							}
						}
						
						// The download path is reset from the new Config values before the app
						// list is requested.
						wu.setDownloadPath();
						Log.e("CarTypeSwitch", "tempCarType --- " + tempCarType);
						Log.e("CarTypeSwitch", "Config.carType --- " + Config.carType);
						wu.getAppList();

					}
				}
				// Runs after every confirm, including one that changed nothing, so the control
				// settings always follow the current Config.
				getControlType(Config.subCarType);

				break;
			}
			break;
		}
		return true;

	}

	/**
	 * The parameter is only logged; the result comes from Config alone. For type "T21", the third
	 * name in group 0 gives control type "T21", the sixth name gives "K21" with a different
	 * manufacturer tag, and any other name gives "M1A". Any other type code is used as the control
	 * type unchanged.
	 */
	private void getControlType(String temp ) {
			Log.e("ControlType","getControlType ssss=="+temp);
			Config.ControlFac="Chery";

				Config.ControlType=Config.carType;
				if("T21".equals(Config.ControlType)){
					if("新瑞虎5".equals(Config.subCarType)){
						Config.ControlType="T21";
					}else if("凯翼X5".equals(Config.subCarType)){
						Config.ControlFac="Kaiyi";
						Config.ControlType="K21";
					}else{
						Config.ControlType="M1A";
					}
				}


		
		
	}

	/**
	 * Group index for the pending type code: "T15", "T17" and "T18_TB" give 1, and "T21" or any
	 * other code gives 0.
	 */
	private int getVersion() {
		int i = 0;
		if (!tempCarType.equals("T21")) {
			if (tempCarType.equals("T15") || tempCarType.equals("T17") || tempCarType.equals("T18_TB")) {
				i = 1;
			}
		}
		return i;
	}

	/**
	 * Caching the index in tempVersion stops a tap inside the current group from rebuilding the
	 * list and losing its row views.
	 */
	private void getCarType() {
		if (tempVersion != getVersion()) {
			tempVersion = getVersion();
			if (tempVersion == 0) {
				relfirstcartype1.setBackgroundResource(R.drawable.btn1_n);
				relfirstcartype2.setBackgroundResource(R.drawable.select_cartype_bg);
				tvfirstcartype1.setTextColor(getResources().getColor(R.color.white));
				tvfirstcartype2.setTextColor(getResources().getColor(R.color.light_green));
				initCarTypeList(0);
			} else if (tempVersion == 1) {
				relfirstcartype1.setBackgroundResource(R.drawable.select_cartype_bg);
				relfirstcartype2.setBackgroundResource(R.drawable.btn1_n);
				tvfirstcartype1.setTextColor(getResources().getColor(R.color.light_green));
				tvfirstcartype2.setTextColor(getResources().getColor(R.color.white));
				initCarTypeList(1);
			} else {
				relfirstcartype1.setBackgroundResource(R.drawable.btn1_n);
				relfirstcartype2.setBackgroundResource(R.drawable.select_cartype_bg);
				tvfirstcartype1.setTextColor(getResources().getColor(R.color.white));
				tvfirstcartype2.setTextColor(getResources().getColor(R.color.light_green));
				initCarTypeList(0);
			}
		}
		setBtnEvent();
	}

	/**
	 * Confirm is enabled unless both pending values equal Config. For example, pending "T21" with
	 * a different sub-type enables it, and pending "T15" while Config holds "T21" enables it
	 * whatever the sub-type.
	 */
	public void setBtnEvent() {
		if (AppUtil.isEn(INSTANCE)) {
			btnfirstsure.setText(getString(R.string.txt_sure_enn));
		}else {
			btnfirstsure.setText(getString(R.string.txt_sure));
		}
		if (tempCarType.equals(Config.carType)) {
			if (tempsubCarType.equals(Config.subCarType)) {
				btnfirstsure.setBackgroundResource(R.drawable.btn2_disable);
				setSureBtnEnable(false);
			} else {
				btnfirstsure.setBackgroundResource(R.drawable.btn2_n);
				setSureBtnEnable(true);
			}
		} else {
			btnfirstsure.setBackgroundResource(R.drawable.btn2_n);
			setSureBtnEnable(true);
		}
	}

	/**
	 * Only sets the text and background from the type code; the enabled state is not changed here.
	 */
	public void setBtnEventUI() {
		if (AppUtil.isEn(INSTANCE)) {
			btnfirstsure.setText(getString(R.string.txt_sure_enn));
		}else {
			btnfirstsure.setText(getString(R.string.txt_sure));
		}
		if (tempCarType.equals(Config.carType)) {
			btnfirstsure.setBackgroundResource(R.drawable.btn2_disable);
		} else {
			btnfirstsure.setBackgroundResource(R.drawable.btn2_n);
		}
	}

	/**
	 * Turns "T21" and "T15" into language-specific version labels; any other code is returned
	 * unchanged.
	 */
	private String getLinkVersion(String strTempCarType) {
		if ("T21".equals(strTempCarType)) {
			strTempCarType = "版本1.0";
			if (AppUtil.isEn(INSTANCE)) {
				strTempCarType = "Version 1.0";
			}
		} else if ("T15".equals(strTempCarType)) {
			strTempCarType = "版本2.0";
			if (AppUtil.isEn(INSTANCE)) {
				strTempCarType = "Version 2.0";
			}
		}
		return strTempCarType;
	}
	/**
	 * Marks each group button as selected when its data directory exists.
	 */
	private void Selected(){
		if(f1.exists()){
			tvfirstcartype1.setText("1.0（已选择）");
		}else {
			tvfirstcartype1.setText("1.0");
		}if(f2.exists()){
			tvfirstcartype2.setText("2.0（已选择）");
		}else {
			tvfirstcartype2.setText("2.0");
		}
	}
	
	
	public void setSureBtnEnable(boolean isEnable) {
		// The null check allows callers to use this before findView has assigned the button.
		if(btnfirstsure!=null) {
			btnfirstsure.setEnabled(isEnable);			
		}
	}
}
