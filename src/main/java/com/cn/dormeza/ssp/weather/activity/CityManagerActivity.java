/*
 * Manages the saved city cards in a grid. Picking a card returns its code to the caller, the cell
 * after the last card opens AddCityActivity, one button toggles delete mode, and another
 * re-requests every saved city on a worker thread. Shared state lives in AppInfo: cityInfos and
 * img_num select the current card, isDelete marks delete mode, and isRefreshing with
 * controllerThread track and stop the refresh loop. The worker posts progress to updateUIHandler.
 * The static mHandler reaches the views through static fields, which are set by the most recently
 * created instance.
 */
package com.cn.dormeza.ssp.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.activity.adapter.CityItemAdapter;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.cn.dormeza.ssp.weather.common.data.CityCardData;
import com.cn.dormeza.ssp.weather.sql.CityCardDataEdit;

import java.util.List;

/**
 * 城市管理界面
 */
public class CityManagerActivity extends Activity  {
	/**网络请求 */
	private static ImageView btn_refresh;
	private ImageView btn_return;
	private ImageView btn_delete;
	/**
	 * Static so the static mHandler can reach it; initView reassigns it on each creation.
	 */
	private static GridView city_layout;
	/**
	 * Used by the handlers as the Toast and adapter context, so it points to the latest created
	 * instance.
	 */
	private static CityManagerActivity cityManagerActivity;
	private Animation iconRoationAnimation;
	private static CityItemAdapter cityAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.city_manager);
		// 把本Activity加入列表中
		ActivityControl.getInstance().addActivity(this);
		
		cityManagerActivity = CityManagerActivity.this;
		/**初始化界面*/
		initView();
		// btn_refresh was just reassigned in initView, so this clears any animation on the new
		// view.
		if(null != btn_refresh){
			btn_refresh.clearAnimation();
		}
		doCityItemSome();
	}
	
	public void initView(){
		iconRoationAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_roation_anim);
		
		btn_return = (ImageView)findViewById(R.id.btn_return);
		city_layout = (GridView)findViewById(R.id.city_layout);
		btn_delete = (ImageView)findViewById(R.id.btn_delete);
		btn_refresh = (ImageView)findViewById(R.id.btn_refresh);
		//返回键
		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads all cached city data before handing the chosen code back with result ACTIVITY_CITY_MANAGER_RESULT.
				AppInfo.selectAllCard(CityManagerActivity.this);
				AppInfo.selectIndexData(CityManagerActivity.this);
				AppInfo.selectRealTime(CityManagerActivity.this);
				AppInfo.selectHour24Data(CityManagerActivity.this);
				// With no saved cities the tap does nothing and the screen stays open.
				if(AppInfo.cityInfos.size() > 0){
					Intent i_city = new Intent();
					// img_num must be a valid index into cityInfos; a null entry at that index
					// falls back to the first card's code.
					if(AppInfo.cityInfos.get(AppInfo.img_num) != null){
						i_city.putExtra("areaID_result", AppInfo.cityInfos.get(AppInfo.img_num).get(0).getmCitycode());
					}else{
						i_city.putExtra("areaID_result", AppInfo.cityInfos.get(0).get(0).getmCitycode());
					}
					CityManagerActivity.this.setResult(Constants.ACTIVITY_CITY_MANAGER_RESULT,i_city);
					CityManagerActivity.this.finish();
				}
			}
		});
		//删除城市
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering delete mode disables refresh and grid clicks. Leaving it turns both
				// back on.
				if (AppInfo.isDelete == false) {
					if(null != btn_refresh){
						btn_refresh.clearAnimation();
						btn_refresh.setEnabled(false);
					}
					btn_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_ok_btn));	
					AppInfo.isDelete = true;
					city_layout.setEnabled(false);
				}else{
					if(null != btn_refresh){
						btn_refresh.setEnabled(true);
					}
					btn_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_btn));	
					AppInfo.isDelete = false;
					city_layout.setEnabled(true);
				}
				// Redraws the grid so the cells reflect the new delete-mode flag.
				if(cityAdapter != null){
					cityAdapter.notifyDataSetChanged();
				}
			}
		});
		btn_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppInfo.isDelete == true){
					AppInfo.isDelete = false;
				}
				// A new thread is built on every tap but is started only when no refresh is
				// running.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// controllerThread is the stop signal: it is checked before the loop and
						// before each city, so a stop takes effect between cities.
						if(!AppInfo.controllerThread){
							CityCardDataEdit editData = new CityCardDataEdit(CityManagerActivity.this);
							List<CityCardData> cityData = editData.selectOne();
							if(cityData.size() > 0){
								for(int i = 0; i < cityData.size(); i++){
									if(AppInfo.controllerThread){
										break;
									}
									// After each city's request a CARD_REQUEST_REFRESH_BEFORE message carrying that city's
									// code is posted.
									AppInfo.isRefreshing = true; 
									AppInfo.requestAddCityAndGetData(i, cityData,CityManagerActivity.this,1);
									Message msg = new Message();
									msg.what = Constants.CARD_REQUEST_REFRESH_BEFORE;
									msg.obj = cityData.get(i).getmCitycode();
									updateUIHandler.sendMessage(msg);
								}	
							}	
							// Runs even when the loop was stopped early.
							editData.closeFiveDataTable();
						}	
					}
				});
				// If a refresh is already running, this tap stops it: setting controllerThread
				// makes the worker break before its next city, and the buttons are reset.
				if(AppInfo.isRefreshing == true){
					thread.interrupt();
					AppInfo.isRefreshing = false;
					AppInfo.controllerThread = true;
					btn_refresh.clearAnimation();
					btn_delete.setEnabled(true);
				}else{
					// controllerThread is cleared before start so the new worker's loop is not
					// skipped.
					btn_refresh.startAnimation(iconRoationAnimation);
					AppInfo.controllerThread = false;
					thread.start();
					AppInfo.isRefreshing = true;
				}
				// Relies on cityAdapter, which doCityItemSome sets during onCreate.
				cityAdapter.notifyDataSetChanged();
			}
		});
		
	}
	/**初始化城市列表*/
	public void doCityItemSome(){
		// An empty city code is passed to the first adapter; the refresh messages later rebuild it
		// with a specific code.
		cityAdapter = new CityItemAdapter(this,"");
		city_layout.setAdapter(cityAdapter);
		// Delete mode is always off when the grid is first shown.
		AppInfo.isDelete = false;
		cityAdapter.notifyDataSetChanged();
		city_layout.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The cell one past the last city is the add cell. It opens AddCityActivity with
				// request ACTIVITY_CITY_MANAGER_ACTIVITY_REQUEST.
				if(position == AppInfo.cityInfos.size()){
					Intent intent = new Intent();
					intent.setClass(CityManagerActivity.this, AddCityActivity.class);
					CityManagerActivity.this.startActivityForResult(intent, Constants.ACTIVITY_CITY_MANAGER_ACTIVITY_REQUEST);
				}else{
					Intent intent = new Intent();
					intent.putExtra("areaID_result", AppInfo.cityInfos.get(position).get(0).getmCitycode());
					CityManagerActivity.this.setResult(Constants.ACTIVITY_CITY_MANAGER_RESULT,intent);
					CityManagerActivity.this.finish();
					// finish does not stop this method, so the chosen code is still saved after
					// the result is set.
					MainStartActivity.saveCityCode(AppInfo.cityInfos.get(position).get(0).getmCitycode(),CityManagerActivity.this);
				}
			}
		});
		city_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Move events are consumed so the grid does not scroll, while down and up events
				// pass through so item clicks still fire.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request ACTIVITY_CITY_MANAGER_ACTIVITY_REQUEST with result ACTIVITY_ADD_CITY_RESULT means a city was added, so the last card becomes the current
		// one.
		if(requestCode == Constants.ACTIVITY_CITY_MANAGER_ACTIVITY_REQUEST && resultCode == Constants.ACTIVITY_ADD_CITY_RESULT){
			if(null != btn_refresh){
				btn_refresh.clearAnimation();
			}
			if(AppInfo.cityInfos.size() > 0){
				// The new city is the last card, so with three cities img_num becomes 2.
				AppInfo.img_num = AppInfo.cityInfos.size() - 1 ;
			}else if(AppInfo.cityInfos.size() == 0){
				AppInfo.img_num = 0;
			}
			Log.v("chuxl","当前城市的序号是：" + AppInfo.img_num);
			cityAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs on the main looper, because the static field is created when the class loads on the UI
	 * thread. It only uses the static view and adapter fields, so it acts on the latest instance.
	 */
	public static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// REFRESH_PAGE_FLAG ends a refresh. REFRESH_FAILED reports a failed request with the number in arg1.
				case Constants.REFRESH_PAGE_FLAG:
					if(null != btn_refresh){
						btn_refresh.clearAnimation();
					}
					if(cityAdapter != null){
						cityAdapter.notifyDataSetChanged();
					}
					break;
				case Constants.REFRESH_FAILED:
					// arg1 is shown as-is inside the message text.
					int n_325 = msg.arg1;
					Toast.makeText(cityManagerActivity, "请求" + n_325 + "天气数据失败", Toast.LENGTH_SHORT).show();
					if(btn_refresh != null){
						btn_refresh.clearAnimation();
					}
					if(cityAdapter != null){
						cityAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};
	
	/**接受线程发送的数据*/
	public Handler updateUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Ends a refresh: it stops the spinner, rebuilds the adapter, clears isRefreshing
				// and re-enables delete.
				case Constants.CARD_REFRESH_PAGE_SUCCESS:
					if(null != btn_refresh){
						btn_refresh.clearAnimation();
					}
					if(cityAdapter != null){
						// The integer in arg1 becomes the adapter's code string, for example 5
						// becomes "5".
						String cityID_312 = msg.arg1 + "";
						cityAdapter = new CityItemAdapter(cityManagerActivity, cityID_312);
						city_layout.setAdapter(cityAdapter);
						// isRefreshing is cleared only when an adapter exists, so without one the
						// next refresh tap is treated as a stop.
						AppInfo.isRefreshing = false;
					}
					btn_delete.setEnabled(true);
					break;
				case Constants.CARD_REQUEST_REFRESH_BEFORE:
					// Sent by the refresh worker after each city's request; the grid is rebuilt
					// with that city's code.
					String citycode_313 =(String)msg.obj;
					if(cityAdapter != null){
						cityAdapter = new CityItemAdapter(cityManagerActivity, citycode_313);
						city_layout.setAdapter(cityAdapter);
					}
					// The delete button stays disabled while a refresh is posting cards. CARD_REFRESH_PAGE_SUCCESS and
					// CARD_REFRESH_FAILED enable it again.
					btn_delete.setEnabled(false);
					break;
				case Constants.CARD_REFRESH_FAILED:
					btn_delete.setEnabled(true);
					int n_320 = msg.arg1;
					Toast.makeText(cityManagerActivity, "请求" + n_320 + "天气数据失败", Toast.LENGTH_SHORT).show();
					if(btn_refresh != null){
						btn_refresh.clearAnimation();
					}
					if(cityAdapter != null){
						cityAdapter.notifyDataSetChanged();
					}
					break;

			}
		}
	};

}
