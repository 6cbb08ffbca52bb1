/*
 * Shows air-quality details for one city and, on request, a ranking of cities by AQI. onCreate
 * takes the AirQualityData from AppInfo.AirQualityInfos whose city code matches the "areaId"
 * extra, then finds the views, wires the clicks and fills them. Tapping the pollution panel runs
 * requestAQI on a worker thread, and updateUIHandler stores the best-ten list, starts the
 * worst-ten request, and switches to the rank view once both lists are in. The static flag
 * AppInfo.isAirQuality records which of the two views is showing, and the return button and back
 * key use it to either finish or go back to the detail view.
 */
package com.cn.dormeza.ssp.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.dormeza.ssp.weather.R;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.cn.dormeza.ssp.weather.common.data.AirQualityData;
import com.cn.dormeza.ssp.weather.network.RequestUrl;
import com.cn.dormeza.ssp.weather.sql.DBHelper;
import com.cn.dormeza.ssp.weather.view.WeekLinePicture;
import com.neusoft.weather.bean.AQI_Info;

import java.util.ArrayList;

public class AirQualityActivity extends Activity{
	public static Handler updateUIHandler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	private ImageView air_quality_return;
	private TextView air_quality_txt,air_aqi,air_condition,aqi_rank,pm_25_value,pm_10_value,no2_value,so2_value,predict_time,air_quality_discrib;
	private RelativeLayout layout_pollute,layout_pollute_best,layout_pollute_worst,layout_pollute_rank;
	private LinearLayout layout_air_quality;
	
	private ImageView city_best_bg,city_worst_bg;
	private ListView air_citylist;
	/**
	 * Replaced by a new adapter each time a rank tab is tapped, rather than updating the existing
	 * one.
	 */
	private RankListAdapter rListAdapter;
	
	/**
	 * Opened in onCreate and used by getDistrictByName once per bound rank row.
	 */
	private DBHelper db;
	
	private String areaId,areaName;
	/**
	 * Stays null when no cached entry matches areaId; initValue then leaves the layout's default
	 * texts and showAirQualityView uses an empty title.
	 */
	AirQualityData airQualityData = null;
	WeekLinePicture my_weekline_picture;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.air_quality_main);
		ActivityControl.getInstance().addActivity(this);
		Log.v("chuxl", "AirQualityActivity....onCreate");
		db = new DBHelper(this);
		// The launching intent must carry extras with an "areaId" string, because getExtras
		// returns null otherwise and this line throws.
		areaId = this.getIntent().getExtras().getString("areaId");
		Log.v("chuxl", "air...areaId" + areaId);
		// The loop has no break, so if several entries share the code the last one wins.
		for(int i = 0;i < AppInfo.AirQualityInfos.size();i ++){
			if(AppInfo.AirQualityInfos.get(i).getmCitycode().equals(areaId)){
				airQualityData = AppInfo.AirQualityInfos.get(i);
			}
		}
		// initView must run first, because the listeners and initValue use the view fields it
		// assigns.
		initView();
		setClickListener();
		initValue();
		Log.v("chuxl", "AirQualityActivity....onCreate...end");
	}
	
	 public void initView(){
    	layout_pollute = (RelativeLayout)findViewById(R.id.layout_pollute);
    	air_quality_return = (ImageView)findViewById(R.id.air_quality_return);
    	air_quality_txt = (TextView)findViewById(R.id.air_quality_txt);
    	layout_air_quality = (LinearLayout)findViewById(R.id.layout_air_quality);
    	air_aqi = (TextView)findViewById(R.id.air_aqi);
    	air_condition = (TextView)findViewById(R.id.air_condition);
    	aqi_rank = (TextView)findViewById(R.id.aqi_rank);
    	pm_25_value = (TextView)findViewById(R.id.pm_25_value);
    	pm_10_value = (TextView)findViewById(R.id.pm_10_value);
    	no2_value = (TextView)findViewById(R.id.no2_value);
    	so2_value = (TextView)findViewById(R.id.so2_value);
    	predict_time = (TextView)findViewById(R.id.air_update_time);
    	air_quality_discrib = (TextView)findViewById(R.id.air_quality_discrib);
    	my_weekline_picture = (WeekLinePicture)findViewById(R.id.my_weekline_picture);
	 }
	 
	 public void initValue(){
		if(airQualityData != null){
			air_quality_txt.setText(airQualityData.getmCityname());
			air_aqi.setText(airQualityData.getAQI());
			// A grade longer than two characters may wrap to a second line, while shorter grades
			// stay on one.
			if(airQualityData.getPOLLUTE_GRADE().length()>2){
				air_condition.setMaxLines(2);
			}else{
				air_condition.setMaxLines(1);
			}
			air_condition.setText(airQualityData.getPOLLUTE_GRADE());
			aqi_rank.setText(airQualityData.getAQI_RANK());
			
			pm_25_value.setText(airQualityData.getPM_25());
			pm_10_value.setText(airQualityData.getPM_10());
			no2_value.setText(airQualityData.getNO2());
			so2_value.setText(airQualityData.getSO2());
			
			// The time must be at least 16 characters long, with the hour at positions 11–12 and
			// the minute at 14–15. A value shaped like "yyyy-MM-dd HH:mm:ss" shows as "HH:mm 发布",
			// and a shorter string makes substring throw.
			String s = airQualityData.getPredictTime();
			predict_time.setText(s.substring(11, 13) + ":" + s.substring(14, 16)  + " 发布");
			air_quality_discrib.setText(airQualityData.getADVISE());
		}
	 }
	 public void setClickListener(){
	    	layout_pollute.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// areaId stays null only if the intent extra was missing, in which case the
					// tap does nothing.
					if(areaId != null){
						requestAQI(areaId);
					}
				}
			});
	    	
	    	air_quality_return.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When the detail view is showing, return closes the screen. From the rank
					// list it switches back to the detail view instead.
					if(AppInfo.isAirQuality){
						AirQualityActivity.this.finish();
					}else{
						showAirQualityView();
					}
				}
			});
	 }
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == 4){//如果按了回退键
				if(AppInfo.isAirQuality){
					this.finish();
				}else{
					showAirQualityView();
				}
			}
			return false;
		}
		
		public void showAirQualityView(){
			// Marks the detail view as current so the next return or back press finishes the
			// activity.
			AppInfo.isAirQuality = true;
			if(airQualityData != null){
				areaName = airQualityData.getmCityname();
			}else{
				areaName = "";
			}
			air_quality_txt.setText(areaName);
			// layout_pollute_rank is looked up here too, since this can run before showRankListView.
			layout_pollute_rank = (RelativeLayout)findViewById(R.id.layout_pollute_rank);
			layout_pollute_rank.setVisibility(View.GONE);
			layout_air_quality.setVisibility(View.VISIBLE);
		}
		
		public void showHotCityView(){
			
		}
		
		public void showRankListView(){
			// Marks the rank list as current so return or back leads to the detail view and not
			// out of the screen.
			AppInfo.isAirQuality = false;
			air_quality_txt.setText(this.getResources().getString(R.string.air_quality_rank));
			layout_pollute_rank = (RelativeLayout)findViewById(R.id.layout_pollute_rank);
			layout_pollute_rank.setVisibility(View.VISIBLE);
			layout_air_quality.setVisibility(View.GONE);
			
			air_citylist = (ListView)findViewById(R.id.air_citylist);
			air_citylist.setDividerHeight(0);
			// The best-ten list is shown first, and the tab drawables below match that choice.
			rListAdapter = new RankListAdapter(this, AppInfo.aqi_first10);
			air_citylist.setAdapter(rListAdapter);
			
			city_best_bg = (ImageView)findViewById(R.id.city_best_bg);
			city_worst_bg = (ImageView)findViewById(R.id.city_worst_bg);
			city_best_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.pullote_good));
			city_worst_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.pullote_bad));
			
			layout_pollute_best = (RelativeLayout)findViewById(R.id.layout_pollute_best);
			layout_pollute_worst = (RelativeLayout)findViewById(R.id.layout_pollute_worst);
			
			// The two tab listeners swap the pullote_good and pullote_bad drawables so the
			// selected tab always carries pullote_good, and rebind the list to the matching
			// AppInfo list. Calling setOnClickListener again replaces the earlier listeners, so
			// repeated calls don't stack them.
			layout_pollute_best.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					city_best_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.pullote_good));
					city_worst_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.pullote_bad));
					
					rListAdapter = new RankListAdapter(AirQualityActivity.this, AppInfo.aqi_first10);
					air_citylist.setAdapter(rListAdapter);
				}
			});
			
			layout_pollute_worst.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					city_worst_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.pullote_good));
					city_best_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.pullote_bad));
					
					rListAdapter = new RankListAdapter(AirQualityActivity.this, AppInfo.aqi_last10);
					air_citylist.setAdapter(rListAdapter);
				}
			});
		}
		
		public void requestAQI(String areaId){
			// The network call runs off the UI thread, and its results come back as messages to
			// updateUIHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Needs at least one card at AppInfo.img_num. Failures are reported as AQI_FIRST10_FAILED.
						RequestUrl.requestAQIFirst10(AppInfo.cityInfos.get(AppInfo.img_num).get(0).getmCitycode(),AirQualityActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
						updateUIHandler.sendEmptyMessage(Constants.AQI_FIRST10_FAILED);
					}	
				}
			}).start();
		}
		
		//接受数据Handler
		public Handler updateUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Going by the toasts, AQI_FIRST10_SUCCESS/AQI_FIRST10_FAILED are best-ten success/failure and AQI_LAST10_SUCCESS/AQI_LAST10_FAILED are
				// worst-ten success/failure.
				switch(msg.what){
				case Constants.AQI_FIRST10_SUCCESS:
					// An empty-string obj marks "no data"; any other obj is cast to the list of
					// rank entries.
					if(!"".equals(msg.obj)){
						AppInfo.aqi_first10 = (ArrayList<AQI_Info>) msg.obj;	
						// The worst-ten request only starts after the best-ten list is stored, so
						// the two lists are fetched one after the other. If this second request
						// throws, it only prints the stack trace and sends no failure message.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									RequestUrl.requestAQILast10(AppInfo.cityInfos.get(AppInfo.img_num).get(0).getmCitycode(),AirQualityActivity.this);
								} catch (Exception e) {
									e.printStackTrace();
								}	
							}
						}).start();
					}else{
						Toast.makeText(AirQualityActivity.this, "请求AQI前10名数据为空", Toast.LENGTH_SHORT).show();
					}
					AppInfo.progressDismiss();
					break;
				case Constants.AQI_FIRST10_FAILED:
					AppInfo.progressDismiss();
					Toast.makeText(AirQualityActivity.this, "请求AQI前10名失败", Toast.LENGTH_SHORT).show();
					break;
				case Constants.AQI_LAST10_SUCCESS:
					if(!"".equals(msg.obj)){
						AppInfo.aqi_last10 = (ArrayList<AQI_Info>) msg.obj;
						// The rank view opens only here, so both aqi_first10 and aqi_last10 are
						// set before its adapters read them.
						AirQualityActivity.this.showRankListView();
					}else{
						Toast.makeText(AirQualityActivity.this, "请求AQI后10名数据为空", Toast.LENGTH_SHORT).show();
					}

					AppInfo.progressDismiss();
					break;
				case Constants.AQI_LAST10_FAILED:
					AppInfo.progressDismiss();
					Toast.makeText(AirQualityActivity.this, "请求AQI后10名失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		/**
		 * Binds a list of AQI_Info entries to listview_item rows, showing the rank, position name,
		 * AQI and the district looked up in the database.
		 */
		private class RankListAdapter extends BaseAdapter {
			ArrayList<AQI_Info> aqi_list;
			LayoutInflater mInflater;
			public RankListAdapter(Context context,ArrayList<AQI_Info> aqi_list) {
				mInflater = AirQualityActivity.this.getLayoutInflater();
				this.aqi_list = aqi_list;
			}
			
			@Override
			public int getCount() {
				return aqi_list.size();
			}

			@Override
			public Object getItem(int position) {
				return 0;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// New rows are inflated once, and their child views are cached in a ViewHolder tag
				// so recycled rows skip the findViewById calls.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.listview_item, null);
					holder = new ViewHolder();
					holder.list_city_num = (TextView) convertView.findViewById(R.id.list_city_num);
					holder.list_cityname = (TextView) convertView.findViewById(R.id.list_cityname);
					holder.list_aqi = (TextView) convertView.findViewById(R.id.list_aqi);
					holder.img_underline = (ImageView) convertView.findViewById(R.id.img_underline);
					holder.list_provincename = (TextView) convertView.findViewById(R.id.list_provincename);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Null entries keep whatever text the recycled row already had.
				if(aqi_list != null && aqi_list.get(position) != null){
					holder.list_city_num.setText(aqi_list.get(position).getAqi_rank() + "");
					holder.list_cityname.setText(aqi_list.get(position).getPositionName());
					holder.list_aqi.setText(aqi_list.get(position).getAqi() + "");
					// Each bind runs a database query through getDistrictByName, so scrolling
					// triggers repeated lookups.
					holder.list_provincename.setText(getDistrictByName(aqi_list.get(position).getPositionName()));
				}
				return convertView;
		}

	}

	/**
	 * Holds the child views of one rank row and is stored as that row's tag.
	 */
	public final class ViewHolder {
		public TextView list_city_num;
		public TextView list_cityname;
		public TextView list_aqi;
		public ImageView img_underline;
		public TextView list_provincename;
	}
	
	/**
	 * 根据区县查市
	 * @param positionName 区县名
	 */
    public String getDistrictByName(String positionName){
    	// Queries the city record for the given position name and returns the district name stored
    	// in it.
    	String city_name = db.QueryGpsCity(positionName).getmDistrictname();
    	return city_name;
    }

}
