/*
 * Runs the weather app's main screen and answers weather requests from a connected car. On the
 * phone side, onCreate loads stored cities and readings into static AppInfo fields. It then builds
 * one pull-to-refresh page per city inside a ViewFlipper; swipes, page dots and the title all
 * follow AppInfo.img_num. On the car side, ApiWeahter registers a listener on the SSP_WEATHER_API
 * singleton, and each car request becomes a message on ApiHandler, which replies at once from
 * database tables or starts network requests through carRequest. The network answers come back to
 * per-request handlers, which build the reply objects with the *MakeUp methods. All these paths
 * share static AppInfo state: the reply target in AppInfo.UserData, completion flags, cached lists
 * and carUrlFlagMap.
 */
package com.cn.dormeza.ssp.weather.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.activity.adapter.CardAdapter;
import com.cn.dormeza.ssp.weather.activity.adapter.WeekMsgAdapter;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.cn.dormeza.ssp.weather.common.WeatherBitMap;
import com.cn.dormeza.ssp.weather.common.data.AirQualityData;
import com.cn.dormeza.ssp.weather.common.data.CityCardData;
import com.cn.dormeza.ssp.weather.common.data.RealTimeData;
import com.cn.dormeza.ssp.weather.common.data.WarnData;
import com.cn.dormeza.ssp.weather.network.CallBackAqi1Day;
import com.cn.dormeza.ssp.weather.network.CallBackCar24hThree;
import com.cn.dormeza.ssp.weather.network.CallBackCarAirQuality;
import com.cn.dormeza.ssp.weather.network.CallBackCarFiveWeather;
import com.cn.dormeza.ssp.weather.network.CallBackCarIndexData;
import com.cn.dormeza.ssp.weather.network.CallBackCarLiveWeather;
import com.cn.dormeza.ssp.weather.network.CallBackWarnToday;
import com.cn.dormeza.ssp.weather.network.CarRequestUrl;
import com.cn.dormeza.ssp.weather.network.RequestUrl;
import com.cn.dormeza.ssp.weather.sql.CityCardDataEdit;
import com.cn.dormeza.ssp.weather.sql.DBHelper;
import com.cn.dormeza.ssp.weather.sql.Hour24WeatherEdit;
import com.cn.dormeza.ssp.weather.sql.NineIndexEdit;
import com.cn.dormeza.ssp.weather.sql.RealTimeEdit;
import com.cn.dormeza.ssp.weather.sql.WarnEdit;
import com.cn.dormeza.ssp.weather.view.CommonChartView;
import com.cn.dormeza.ssp.weather.view.CustomPullScrollView;
import com.neusoft.ssp.api.SSP_WEATHER_API;
import com.neusoft.ssp.api.Weather_RequestListener;
import com.neusoft.ssp.location.gps.ClientListener;
import com.neusoft.ssp.location.gps.MyLocation;
import com.neusoft.ssp.security.SecurityUtil;
import com.neusoft.weather.bean.AQI_Info;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.IndexInfo;
import com.neusoft.weather.bean.PointForeCastInfo;
import com.neusoft.weather.bean.RichAQI_Info;
import com.neusoft.weather.bean.WarnInfo;
import com.neusoft.weather.bean.WeatherInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every per-city widget array is indexed in the same order as AppInfo.cityInfos. newArrayView
 * reallocates all of them whenever initFlipper rebuilds the pages, so an index saved before a
 * rebuild can point at a different city afterward.
 */
public class MainStartActivity extends Activity {
    private static final String TAG = "MainStartActivity";
	/**
	 * Milliseconds the logo layout stays on screen before the main layout or the add-city screen
	 * replaces it.
	 */
	private static final int LOAD_DISPLAY_TIME = 1500;
	/**
	 * Static helper created in onCreate; the pull-refresh thread uses it to look up a city by
	 * code, and gpsHandler uses it to turn a located city name into a stored city.
	 */
	private static DBHelper db;
	/**
	 * Intent extra read in onCreate before ApiWeahter runs; when it is non-null, ApiWeahter
	 * schedules a weather-call reply two seconds after the API starts.
	 */
	public static String isShow;
	private CustomPullScrollView[] mScrollView;
	private WeatherBitMap weatherBitMap;
	/**
	 * Set true by the 24-hour chart's touch listener on ACTION_DOWN and ACTION_MOVE and false on
	 * ACTION_UP, so it stays true for the whole of a drag on the chart.
	 */
	public static boolean isTouchChart24h = false;//检测24H表是否拖动
	private TextView[] update_time;
	private RelativeLayout[] main_page;
	private TextView current_city;
	//实时温度
	private TextView[] current_temperature;
	private TextView[] windPowerDirection;
	private TextView[] weather_status;
	private TextView[] min_max;
	private ImageView gps_icon;
	//相对湿度
	private TextView[] humidity_data;
	//体感温度
	private TextView[] feel_data;
	//当前日期
	private TextView[] current_date;
	private TextView[] week_day;
	private TextView[] lunar_data;
	private TextView[] current_max;
	private TextView[] current_min;
	
	
	private TextView[] txt_rise;
	private TextView[] txt_sunset;
	
	//24小时天气图
	private RelativeLayout[] chart_24h;
	private RelativeLayout[] btn_24h;
	private ImageView[] chart_show_or_hide;
	/**
	 * One flag for all pages: true means the 24-hour chart is hidden and the next tap on btn_24h
	 * shows it. Page changes and rebuilds set it back to true.
	 */
	private boolean chartShowFlag = true;
	
	//未来一周天气、指数GridView
	private GridView[] weekGridView;
	private GridView[] cardGridView;
	
	/**
	 * Views of the warning and pollution cards, created per city by initWarnCard and
	 * initPolluteCard and then attached to that page's top layout.
	 */
	private TextView[] warning_name, pollute_num, pollute_name;
	private RelativeLayout[] oLayout_warning, oLayout_polluting,oLayout_top;
	
	private LocationManager locationManager = null;
	private CommonChartView[] myCommonView;
	
	private View scroll_bottom_line1;
	
	private TextView date_year_mouth,date_week,date_lunar;
	private TextView msg_weather_condition,msg_temp_range,msg_wind_power_direction;
	private TextView msg_rise_time,msg_sunset_time;
	private TextView prompt_detail,txt_voice_speak;
	
	//自定义弹出框
	private TextView dialog_cardname;
	private static TextView dialog_cardmsg,card_content;
	
	//自定义弹出框布局
	private RelativeLayout oLayout, oLayout_detail,layout_card_detail;
	//自定义弹出框关闭按钮
	private Button close_detail;
	//自定义弹出框标题布局
	private RelativeLayout title_main;
	//自定义弹出框天气现象图片
	private ImageView weather_center_icon,card_img_right;
	
	//语音按钮
	private ImageView voice_btn;
	//各城市页面切换
	private ViewFlipper flipper;
	//横向滑动
	private GestureDetector detector;

	private AnimationDrawable AniDraw;
    
	//页面图片布局
	private LinearLayout layout_img_point,ll;
	
	//城市管理按钮
	private ImageView add_city;

	ArrayList<IndexInfo> indexInfos;
	
	//卡片弹出框图标背景
	private int[] card_diaolog_bg = { R.drawable.card_clothes_box,
			R.drawable.card_car_box, R.drawable.card_sport_box,
			R.drawable.card_ultraviolet_box, R.drawable.card_cold_box,
			R.drawable.card_wash_box, R.drawable.card_fish_box,
			R.drawable.card_air_box, R.drawable.card_umbrella_box };

	private int[] dialog_txt_color = { R.color.card_clothes_color,
			R.color.card_car_color, R.color.card_sport_color,
			R.color.card_ultraviolet_color, R.color.card_cold_color,
			R.color.card_wash_color, R.color.card_fish_color,
			R.color.card_air_color, R.color.card_umbrella_color };
	//卡片弹出框右边图标
	private int[] card_diaolog_right = { R.drawable.card_clothes,
			R.drawable.card_car, R.drawable.card_sport,
			R.drawable.card_ultraviolet, R.drawable.card_cold,
			R.drawable.card_wash, R.drawable.card_fish,R.drawable.card_air,
			R.drawable.card_umbrella };

	/**
	 * One page-indicator dot per city, rebuilt by initFlipperImg; setImage marks the dot at the
	 * current index.
	 */
	private ImageView flipper_img[] =  null;

    /**
     * Set to this activity in onCreate; handlers and the gesture listener use it as the Context
     * for database helpers and preferences.
     */
    public MainStartActivity INSTANCE;

	/**
	 * Area id sent with every car request for the AQI ranking list.
	 */
	String rankAreaId = "101070101";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before ApiWeahter, which checks isShow to decide whether to send the
		// delayed weather-call reply.
		isShow = getIntent().getStringExtra("carNotfiyOpen");
		// The car API listener is registered before any layout exists, so car requests can arrive
		// while the logo is still showing.
		ApiWeahter();
		INSTANCE = this;
		// Registering here lets notifyExitApp close this activity along with the others through
		// ActivityControl.getInstance().exit().
		ActivityControl.getInstance().addActivity(this);
		Log.v("chuxl", "isShow:"+ isShow);
		db = new DBHelper(MainStartActivity.this);
		// These five loads fill AppInfo from the database; every later step reads cities, cards,
		// real-time data and warnings from AppInfo rather than from the tables.
		AppInfo.selectAllCard(MainStartActivity.this);
		AppInfo.selectIndexData(MainStartActivity.this);
		AppInfo.selectRealTime(MainStartActivity.this);
		AppInfo.selectHour24Data(MainStartActivity.this);
		AppInfo.selectWarn(MainStartActivity.this);
		// Records the stored GPS city's code in AppInfo.gpsCityCode, if there is one, before any
		// page is built.
		IsHaveGpsCity();
		weatherBitMap = new WeatherBitMap(this);

		// An empty city list makes the first-run path below open the add-city screen instead of
		// building pages.
		if (AppInfo.cityInfos.size() > 0) {
			AppInfo.notAddCityActivityFirst = false;
		} else {
			AppInfo.notAddCityActivityFirst = true;
		}
		// With no stored city, the logo shows for LOAD_DISPLAY_TIME ms. The activity then opens
		// AddCityActivity under request ACTIVITY_TO_ADDCITY_ACTIVITY_REQUEST; onActivityResult ends the process when that returns
		// result EXIT_APP and otherwise finishes the activity.
		if (AppInfo.notAddCityActivityFirst) {
			//数据库无城市
			loadLogoImage();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent().setClass(
							MainStartActivity.this, AddCityActivity.class);
					MainStartActivity.this.startActivityForResult(intent, Constants.ACTIVITY_TO_ADDCITY_ACTIVITY_REQUEST);
					
				}
			}, LOAD_DISPLAY_TIME);
		} else {
			//数据库有城市
			
			if (AppInfo.isHasLogo) {
				// The flag is cleared first, so only the first creation in the process shows the
				// logo; later creations go straight to the main layout.
				AppInfo.isHasLogo = false;
				loadLogoImage();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// setContentView must come before initTitle and initFlipper, which look up
						// views in R.layout.main. initFlipper must come before UpdateWeatherData,
						// which needs the dots and the flipper to move to the saved city.
						setContentView(R.layout.main);
						initTitle();
						initFlipper();
						UpdateWeatherData();
						requestAirData();
						// 开启天气预警定时器
						requestWarnTimer();
					}
				}, LOAD_DISPLAY_TIME);
			} else {
				// Without the logo, the stored AppInfo.img_num picks the page, and
				// UpdateWeatherData is not called, so no refresh of the saved or GPS city starts
				// here.
				setContentView(R.layout.main);
				initTitle();
				initFlipper();
				setImage(AppInfo.img_num);
				setTitleNameAndIcon(AppInfo.img_num);
				requestAirData();
				// 开启天气预警定时器
				requestWarnTimer();
			}

		}
	}

	/**
	 * 初始化scrollView控件
	 */
	public View initScrollView(final int i) {
		
		// Builds page i: a pull-to-refresh scroll view wrapping an inflated weather_main layout.
		// Horizontal flings reach the shared GestureDetector, which switches pages.
		mScrollView[i] = new CustomPullScrollView(this);
		
		mScrollView[i].setGestureDetector(detector);

		// Starts the page scrolled 10 pixels down.
		mScrollView[i].smoothScrollTo(0, 10);
		LayoutInflater inflater = LayoutInflater.from(this);
		main_page[i] = (RelativeLayout) inflater.inflate(R.layout.weather_main, null);
		
		mScrollView[i].addChild(main_page[i],1);
		// A pull runs on a new thread. It looks up the city by the code on its first card,
		// re-requests air quality for all cities and refreshes that one city. updateUIHandler ends
		// the pull state on PULL_REFRESH_SUCCESS or PULL_REFRESH_FAILED.
		mScrollView[i].setonRefreshListener(new CustomPullScrollView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						new Thread(new Runnable() {
							@Override
							public void run() {
							
								List<CityCardData> addCityInfo = new ArrayList<CityCardData>();
								CityCardData cityInfo = db
										.QueryHotCity(AppInfo.cityInfos.get(i)
												.get(0).getmCitycode());
								addCityInfo.add(cityInfo);
								requestAirData();
								AppInfo.requestAddCityAndGetData(0,
										addCityInfo, MainStartActivity.this, 1);
							}
						}).start();
					}
				});
		// Order matters: initWeatherTop finds the text views that initTopVaule fills, and
		// initBottomView finds the grids that doWeekSome and doCardSome attach adapters to.
		initWeatherTop(i);
		initTopVaule(i);
		initBottomView(i) ;
		doWeekSome(i);
		doCardSome(i);
		return mScrollView[i];
	}
	
	
	/**
	 * 初始化标题
	 */
	public void initTitle() {
		// Binds title widgets; the city name and GPS icon start from city 0 and the dots are
		// rebuilt from the current city list.
		add_city = (ImageView) findViewById(R.id.add_city);
		voice_btn = (ImageView)findViewById(R.id.btn_voice_speak);
		txt_voice_speak = (TextView)findViewById(R.id.txt_voice_speak);
		current_city = (TextView) findViewById(R.id.current_city);
		gps_icon = (ImageView) findViewById(R.id.gps_icon);
		layout_img_point = (LinearLayout) findViewById(R.id.layout_img_point);
		// Sets the title from city 0; callers that know the current page call setTitleNameAndIcon
		// again with AppInfo.img_num.
		setTitleNameAndIcon(0);
		initFlipperImg();
		add_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainStartActivity.this,
						CityManagerActivity.class);
				startActivityForResult(intent, Constants.ACTIVITY_MAIN_ACTIVITY_REQUEST);
			}
		});
		// If a voice animation from an earlier title setup is still running, it is stopped and the
		// button reset before a new click listener is attached.
		if (AniDraw != null && AniDraw.isRunning()) {
			AniDraw.stop();
			txt_voice_speak.setVisibility(View.GONE);
			voice_btn.setBackgroundResource(R.drawable.voice_btn);
		}
		voice_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click toggles the voice animation: a running animation is stopped, its
				// label hidden and the plain button restored; otherwise the label is shown and the
				// animation started.
				voice_btn.setBackgroundResource(R.drawable.voice_animation);
				AniDraw = (AnimationDrawable) voice_btn.getBackground();

				if (AniDraw.isRunning()) {
					AniDraw.stop();
					txt_voice_speak.setVisibility(View.GONE);
					voice_btn.setBackgroundResource(R.drawable.voice_btn);
				} else {
					txt_voice_speak.setVisibility(View.VISIBLE);
					AniDraw.start();
				}
			}
		});
	}
	
	/**
	 * Binds page i's bottom section: the week and index grids, the 24-hour chart and the button
	 * that shows or hides it.
	 */
	public void initBottomView(final int i) {
		weekGridView[i] = (GridView) mScrollView[i].findViewById(R.id.week_temp);
		cardGridView[i] = (GridView) mScrollView[i].findViewById(R.id.card_all);
		
		
		btn_24h[i] = (RelativeLayout) mScrollView[i].findViewById(R.id.btn_24h);
		chart_show_or_hide[i] =  (ImageView) mScrollView[i].findViewById(R.id.img_more);
		chart_show_or_hide[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_24h_down));
		chart_24h[i] = (RelativeLayout)  mScrollView[i].findViewById(R.id.chart_main);
		
		// Returns false so the chart still receives every event; the listener only records whether
		// a touch is in progress.
		chart_24h[i].setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.v("ccc", "ACTION_UP...");
					isTouchChart24h = false;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Log.v("ccc", "ACTION_MOVE...");
					isTouchChart24h = true;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.v("ccc", "ACTION_DOWN...");
					isTouchChart24h = true;
				}
				return false;
			}
		});
		
		myCommonView[i] = (CommonChartView) mScrollView[i].findViewById(R.id.myCommonView);
		
		scroll_bottom_line1 = mScrollView[i].findViewById(R.id.scroll_bottom_line1);
		// Rotating the divider by 180 degrees flips its drawable vertically.
		scroll_bottom_line1.setRotation(180f);
		
		// Toggles the chart and swaps the arrow icon. The flag is shared by all pages, so a page
		// can need two taps after another page's chart was opened.
		btn_24h[i].setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (chartShowFlag) {
					chart_show_or_hide[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_24h_up));
					chart_24h[i].setVisibility(View.VISIBLE);
					chartShowFlag = false;
				} else {
					chart_show_or_hide[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_24h_down));
					chart_24h[i].setVisibility(View.GONE);
					chartShowFlag = true;
				}
			}
		});
	}
	
	
	
	/**
	 * 天气数据刷新完毕结束下拉刷新
	 */
	protected void OnReceiveData(int i) {
		// Ends page i's pull-refresh animation; the checks skip the call when no pages exist yet
		// or page i was never built.
		if(mScrollView.length > 0 && mScrollView[i] != null) {
			mScrollView[i].onRefreshComplete();
		}
		
	}
	
	private WeekMsgAdapter wAdapter;
	public void doWeekSome(final int i) {
		// Each page gets its own adapter, but wAdapter keeps only the last one created; onFling
		// calls notifyDataSetChanged on that one.
		wAdapter = new WeekMsgAdapter(this);
		weekGridView[i].setAdapter(wAdapter);
		for (int j = 0; j < AppInfo.cityInfos.size(); j++) {
			weekGridView[i]
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The tapped position is used directly as an index into the current
							// city's card list.
							showDayDetailDialog(position);
						}
					});
		}
	}
	
	private CardAdapter cAdapter;
	public void doCardSome(int i) {
		// As with the week grid, cAdapter keeps only the most recent page's adapter.
		cAdapter = new  CardAdapter(this);
		cardGridView[i].setAdapter(cAdapter);
		
		cardGridView[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
							showCardDialog(position);
					}
				});
		
	}
	
	/**
	 * Builds a fresh dialog per tap. position picks the background, text color and right icon from
	 * the nine-entry tables, and the card name and index text from AppInfo.
	 */
	public void showCardDialog(int position) {
		oLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.card_dialog, null);
		layout_card_detail = (RelativeLayout) oLayout.findViewById(R.id.layout_card_detail);
		dialog_cardname = (TextView)oLayout.findViewById(R.id.dialog_cardname);
		dialog_cardmsg = (TextView)oLayout.findViewById(R.id.dialog_cardmsg);
		card_content = (TextView)oLayout.findViewById(R.id.card_content);
		card_img_right = (ImageView)oLayout.findViewById(R.id.card_img_right);
		
		layout_card_detail.setBackgroundDrawable(getResources().getDrawable(card_diaolog_bg[position]));
		int txtColor = getResources().getColor(dialog_txt_color[position]);
		dialog_cardname.setTextColor(txtColor);
		dialog_cardmsg.setTextColor(txtColor);
		card_content.setTextColor(txtColor);

		dialog_cardname.setText(AppInfo.card_name[position]);
		card_img_right.setBackgroundDrawable(getResources().getDrawable(card_diaolog_right[position]));
		// The dialog size comes from dimension resources, not from the inflated layout.
		int s_width = getResources().getDimensionPixelSize(R.dimen.dialog_card_width);
		int s_height = getResources().getDimensionPixelSize(R.dimen.dialog_card_height);
		dialog_cardmsg.setText(AppInfo.showIndex(position));
		dialogCardDetail = new Dialog(MainStartActivity.this, R.style.dialog_card);
		dialogCardDetail.setContentView(oLayout);
		dialogCardDetail.getWindow().setLayout(s_width,s_height);
		dialogCardDetail.show();
		// Tapping outside the card dismisses it.
		dialogCardDetail.setCanceledOnTouchOutside(true);
		
	}
	
	private Dialog dialogCardDetail,dialogDayDetail;
	
	public void showDayDetailDialog(int position) {
		// Reads the tapped day from the card list of the currently shown city, AppInfo.img_num.
		CityCardData cInfo = AppInfo.cityInfos.get(AppInfo.img_num).get(position);
		oLayout_detail = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.detail_main, null);
		
		close_detail = (Button) oLayout_detail.findViewById(R.id.close_detail);
		title_main = (RelativeLayout) oLayout_detail
				.findViewById(R.id.title_main);
		weather_center_icon = (ImageView) oLayout_detail
				.findViewById(R.id.weather_center_icon);
		date_year_mouth = (TextView) oLayout_detail
				.findViewById(R.id.date_year_mouth);
		date_week = (TextView) oLayout_detail.findViewById(R.id.date_week);
		date_lunar = (TextView) oLayout_detail.findViewById(R.id.date_lunar);
		msg_weather_condition = (TextView) oLayout_detail
				.findViewById(R.id.msg_weather_condition);
		msg_temp_range = (TextView) oLayout_detail
				.findViewById(R.id.msg_temp_range);
		msg_wind_power_direction = (TextView) oLayout_detail
				.findViewById(R.id.msg_wind_power_direction);
		prompt_detail = (TextView) oLayout_detail
				.findViewById(R.id.prompt_detail);
		msg_rise_time = (TextView) oLayout_detail
				.findViewById(R.id.msg_rise_time);
		msg_sunset_time = (TextView) oLayout_detail
				.findViewById(R.id.msg_sunset_time);
		String weatherPhen;
		String judgeSun;
		if (AppInfo.RealTimeData != null) {
			int img_num = AppInfo.img_num;
			if (AppInfo.RealTimeData.get(img_num) != null) {
				weatherPhen = AppInfo.RealTimeData.get(img_num)
						.getWeatherPhen();
				if (weatherPhen != null && !weatherPhen.split(",")[0].equals("null")) {
					weatherPhen = weatherPhen.split(",")[0];
				}
				judgeSun = AppInfo.cityInfos.get(img_num).get(1).getSunSet();
			}

		}

		// Dates are formatted only when they are exactly 19 characters long, as in "YYYY-MM-DD
		// hh:mm:ss": characters 0-4, 5-7 and 8-10 become year, month and day, each followed by its
		// Chinese unit. Any other length shows an empty string.
		String publishTime = cInfo.getDate();
		if (publishTime != null) {
			if (publishTime.length() == 19) {
				publishTime = publishTime.substring(0, 4) + "年"
						+ publishTime.substring(5, 7) + "月"
						+ publishTime.substring(8, 10) + "日";
				date_year_mouth.setText(publishTime);
			} else {
				publishTime = "";
				date_year_mouth.setText(publishTime);
			}
		} else {
			publishTime = "";
			date_year_mouth.setText(publishTime);
		}

		String week = "";
		if (cInfo.getWeek() != null) {
			week = AppInfo.getWeekStr(cInfo.getWeek());
		} else {
			week = "";
		}
		date_week.setText(week);

		// Lunar date text is prefixed with the word for lunar calendar; a missing value shows
		// nothing.
		if (cInfo.getTraditionCalendar() != null) {
			String lunar = cInfo.getTraditionCalendar();
			date_lunar.setText("农历" + lunar);
		} else {
			date_lunar.setText("");
		}

		if (cInfo.getSunRise() != null) {
			String rise_time = cInfo.getSunRise();
			msg_rise_time.setText(rise_time);
		} else {
			msg_rise_time.setText("");
		}

		if (cInfo.getSunSet() != null) {
			String sunset_time = cInfo.getSunSet();
			msg_sunset_time.setText(sunset_time);
		} else {
			msg_sunset_time.setText("");
		}

		// Weather phenomena are stored as "id,name". The name is shown when the day value has a
		// comma and a real id; day "1,A" with night "1,A" shows "A", while night "2,B" gives
		// "A转B".
		if (cInfo.getmDWeatherPhen() != null && cInfo.getmNWeatherPhen() != null) {
			if (cInfo.getmDWeatherPhen().split(",").length > 1 && !cInfo.getmDWeatherPhen().split(",")[0].equals("null")) {
				if (cInfo.getmDWeatherPhen()
						.equals(cInfo.getmNWeatherPhen())) {
					msg_weather_condition.setText(cInfo
							.getmDWeatherPhen().split(",")[1]);
				} else {
					msg_weather_condition.setText(cInfo
							.getmDWeatherPhen().split(",")[1]
							+ "转"
							+ cInfo.getmNWeatherPhen().split(",")[1]);
				}
			} else {
				msg_weather_condition.setText("");
			}
			
		} else {
			msg_weather_condition.setText("");
		}

		if (cInfo.getMinTemp() != null && cInfo.getMaxTemp() != null) {
			msg_temp_range.setText(cInfo.getMinTemp() + "~"
					+ cInfo.getMaxTemp() + "℃");
		} else {
			msg_temp_range.setText("");
		}

		// AppInfo builds the wind text from the day and night directions and powers.
		String wind = AppInfo.showWindDirectionAndPower(cInfo.getmDWindDirection(), cInfo.getmNWindDirection(), cInfo.getmDWindPower(), cInfo.getmNWindPower());
		msg_wind_power_direction.setText(wind);

		if (cInfo.getHoliday() != null) {
			String holiday = cInfo.getHoliday();
			prompt_detail.setText(holiday);
		} else {
			prompt_detail.setText("");
		}
		
		String day_weatherPhen;
		day_weatherPhen = cInfo.getmDWeatherPhen();
		// The icon uses the id before the comma. After sunset, as judged by AppInfo.IsSunset, the
		// night variant is used; a missing sunset uses the day icon; a missing or placeholder
		// phenomenon uses id "0".
		if (day_weatherPhen != null) {
			if (day_weatherPhen.length() > 1 && !day_weatherPhen.split(",")[0].equals("null")) {
				if (cInfo.getSunSet() != null) {
					String sunset = cInfo.getSunSet();
					boolean isSunset = AppInfo.IsSunset(sunset);
					if (!isSunset) {
						weather_center_icon.setImageBitmap(WeatherBitMap
								.getWhiteWeatherBitmap(day_weatherPhen.split(",")[0]));
					} else {
						weather_center_icon.setImageBitmap(WeatherBitMap
								.getNightWhiteWeatherBitmap(day_weatherPhen.split(",")[0]));
					}
				} else {
					weather_center_icon.setImageBitmap(WeatherBitMap
							.getWhiteWeatherBitmap(day_weatherPhen.split(",")[0]));
				}
			} else {
				weather_center_icon.setImageBitmap(WeatherBitMap
						.getWhiteWeatherBitmap("0"));
			}
		} else {
			weather_center_icon.setImageBitmap(WeatherBitMap
					.getWhiteWeatherBitmap("0"));
		}

		// The listener reads the field when clicked, by which time it holds the dialog created at
		// the end of this method.
		close_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDayDetail.dismiss();
			}
		});

		// An earlier day dialog is dismissed before the field is replaced, so only one stays on
		// screen.
		if (dialogDayDetail != null) {
			dialogDayDetail.dismiss();
		}

		// The day dialog fills the screen, unlike the fixed-size card dialog.
		dialogDayDetail = new Dialog(this, R.style.dialog_card);
		dialogDayDetail.setContentView(oLayout_detail);
		dialogDayDetail.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialogDayDetail.show();
	}
	
	public void initWeatherTop(final int i) {
			
		// Binds page i's top text views; they must exist before initTopVaule writes to them.
		update_time[i] = (TextView) mScrollView[i]
				.findViewById(R.id.update_time);
		current_temperature[i] = (TextView) mScrollView[i]
				.findViewById(R.id.current_temperature);
		weather_status[i] = (TextView) mScrollView[i]
				.findViewById(R.id.weather_status);
		min_max[i] = (TextView) mScrollView[i].findViewById(R.id.min_max);
		windPowerDirection[i] = (TextView) mScrollView[i]
				.findViewById(R.id.wind);
		humidity_data[i] = (TextView) mScrollView[i]
				.findViewById(R.id.humidity_data);
		feel_data[i] = (TextView) mScrollView[i].findViewById(R.id.feel_data);
		txt_rise[i] = (TextView) mScrollView[i].findViewById(R.id.txt_rise);
		txt_sunset[i] = (TextView) mScrollView[i].findViewById(R.id.txt_sunset);
		current_date[i] = (TextView) mScrollView[i]
				.findViewById(R.id.current_date);
		week_day[i] = (TextView) mScrollView[i].findViewById(R.id.week_day);
		lunar_data[i] = (TextView) mScrollView[i].findViewById(R.id.lunar_data);
		current_max[i] = (TextView) mScrollView[i]
				.findViewById(R.id.current_max);
		current_min[i] = (TextView) mScrollView[i]
				.findViewById(R.id.current_min);
		// Creates the pollution and warning cards for city i before they are added to the top
		// layout below.
		initWarningCard(i);
		oLayout_top[i] =  (RelativeLayout) mScrollView[i].findViewById(R.id.weather_main_top);
		RelativeLayout.LayoutParams headLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The top block's height is the display height minus the bottom area, title bar and chart
		// padding, so the current conditions fill the first screen of the page.
		headLayout.height = AppInfo.getDisplayHeight(MainStartActivity.this)
				- getResources().getDimensionPixelOffset(R.dimen.bottom_height)
				- getResources().getDimensionPixelOffset(R.dimen.activity_title_height)
				- getResources().getDimensionPixelOffset(R.dimen.chart_padding_down);
		oLayout_top[i].setLayoutParams(headLayout);
		// The pollution card goes in first because the warning card's layout rule places it above
		// R.id.layout_card_polluting.
		oLayout_top[i].addView(oLayout_polluting[i], 0);
		oLayout_top[i].addView(oLayout_warning[i], 1);
	}
	
	public void initTopVaule(final int i) {
		
		// Index 1 of a city's card list is read as today's forecast for sunrise, sunset,
		// temperatures, wind, date and lunar text.
		if (AppInfo.cityInfos.get(i) != null) {
			if (AppInfo.cityInfos.get(i).get(1).getSunRise() != null) {
				txt_rise[i].setText(AppInfo.cityInfos.get(i).get(1).getSunRise());
			} else {
				txt_rise[i].setText("");
			}
			if (AppInfo.cityInfos.get(i).get(1).getSunSet() != null) {
				txt_sunset[i].setText(AppInfo.cityInfos.get(i).get(1).getSunSet());
			} else {
				txt_sunset[i].setText("");
			}
			if (AppInfo.cityInfos.get(i).get(1).getMinTemp() != null
					&& AppInfo.cityInfos.get(i).get(1).getMaxTemp() != null) {
				min_max[i].setText(AppInfo.cityInfos.get(i).get(1).getMinTemp()
						+ "~"
						+ AppInfo.cityInfos.get(i).get(1).getMaxTemp() + "℃");
			} else {
				min_max[i].setText("");
			}

			String dire1 = AppInfo.cityInfos.get(i).get(1).getmDWindDirection();
			String dire2 = AppInfo.cityInfos.get(i).get(1).getmNWindDirection();
			String power1 = AppInfo.cityInfos.get(i).get(1).getmDWindPower();
			String power2 = AppInfo.cityInfos.get(i).get(1).getmNWindPower();
			String sunSet = AppInfo.cityInfos.get(i).get(1).getSunSet();
			String wind = "";
			// Before sunset the day wind is shown, after it the night wind; with no sunset time
			// the day wind is used. Direction "N" with power "3" shows "N3 级".
			if (sunSet != null) {
				boolean isSunset = AppInfo.IsSunset(sunSet);
				if (!isSunset) {
					wind = dire1 + power1 + " 级";
				} else {
					wind = dire2 + power2 + " 级";
				}
			} else {
				wind = dire1 + power1 + " 级";
			}
			windPowerDirection[i].setText(wind);

			String date = AppInfo.cityInfos.get(i).get(1).getDate();
			if (date != null) {
				// A 19-character date gives "MM/DD" from characters 5-7 and 8-10.
				if (date.length() == 19) {
					String dateV = date.substring(5, 7) + "/"
							+ date.substring(8, 10);
					current_date[i].setText(dateV);
				} else {
					current_date[i].setText("");
				}
			} else {
				current_date[i].setText("");
			}

			if (AppInfo.cityInfos.get(i).get(1).getWeek() != null) {
				week_day[i].setText(AppInfo.getWeekStr(AppInfo.cityInfos
						.get(i).get(1).getWeek()));
			} else {
				week_day[i].setText("");
			}
			if (AppInfo.cityInfos.get(i).get(1).getTraditionCalendar() != null) {
				lunar_data[i].setText(AppInfo.cityInfos.get(i).get(1)
						.getTraditionCalendar());
			} else {
				lunar_data[i].setText("");
			}
			if (AppInfo.cityInfos.get(i).get(1).getMaxTemp() != null) {
				current_max[i].setText(AppInfo.cityInfos.get(i).get(1)
						.getMaxTemp() + "℃");
			} else {
				current_max[i].setText("");
			}
			if (AppInfo.cityInfos.get(i).get(1).getMinTemp() != null) {
				current_min[i].setText(AppInfo.cityInfos.get(i).get(1)
						.getMinTemp() + "℃");
			} else {
				current_min[i].setText("");
			}
		}
		// Real-time values for page i come from AppInfo.RealTimeData at the same index.
		if (AppInfo.RealTimeData != null && AppInfo.RealTimeData.get(i) != null) {
			if (AppInfo.RealTimeData.get(i).getFeelTemp() != null) {
				feel_data[i].setText(AppInfo.RealTimeData.get(i)
						.getFeelTemp() + "℃");
			} else {
				feel_data[i].setText("");
			}
			if (AppInfo.RealTimeData.get(i).getHumidity() != null) {
				humidity_data[i].setText(AppInfo.RealTimeData.get(i)
						.getHumidity() + "%");

			} else {
				humidity_data[i].setText("%");
			}
			String publishTime = "";
			// The update label keeps only hh:mm from characters 11-13 and 14-16 of the predict
			// time; the input must be at least 16 characters long.
			if (AppInfo.RealTimeData.get(i).getPredictTime() != null) {
				publishTime = AppInfo.RealTimeData.get(i)
						.getPredictTime();
				publishTime = publishTime.substring(11, 13) + ":"
						+ publishTime.substring(14, 16);
				update_time[i].setText(publishTime
						+ " 发布");
			} else {
				update_time[i].setText(publishTime + " 发布");
			}

			String temp;
			if (AppInfo.RealTimeData.get(i).getLiveTemp() != null) {
				temp = AppInfo.RealTimeData.get(i).getLiveTemp();
				current_temperature[i].setText(temp + "");

				Log.v("chuxl", "实时温度 :" + temp);
			} else {
				current_temperature[i].setText("");
			}

			String day_weatherPhen = "";
			RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			statusParams.addRule(
					RelativeLayout.ALIGN_BOTTOM, R.id.current_temperature);
			statusParams.addRule(
					 RelativeLayout.RIGHT_OF, R.id.current_temperature);
			statusParams
					.bottomMargin = getResources().getDimensionPixelOffset(
							R.dimen.weather_phen_bottom);
			Log.v("chuxl", "getWeatherPhen = "
					+ AppInfo.RealTimeData.get(i).getWeatherPhen());
			// Only the part after the comma is displayed; an id of "null" or a value without a
			// comma leaves the status empty.
			if (AppInfo.RealTimeData.get(i).getWeatherPhen() != null && !AppInfo.RealTimeData.get(i).getWeatherPhen().split(",")[0].equals("null")
					&& AppInfo.RealTimeData.get(i).getWeatherPhen().split(",").length > 1) {
				if (!AppInfo.RealTimeData.get(i).getWeatherPhen().split(",")[1].equals("null"))
				day_weatherPhen = AppInfo.RealTimeData.get(i)
						.getWeatherPhen().split(",")[1];
				if (!AppInfo.RealTimeData.get(i).getWeatherPhen().split(",")[0].equals("null")) {
					String day_weatherID = AppInfo.RealTimeData.get(i).getWeatherPhen().split(",")[0];
				}
			}
			weather_status[i].setText(day_weatherPhen);
			String sunsetv = "";
			if (mScrollView[i] != null && AppInfo.cityInfos.size() > 0
					&& AppInfo.cityInfos.get(i) != null) {
				sunsetv = AppInfo.cityInfos.get(i).get(1).getSunSet();
			}

			// The status width depends on the text length. Under 4 characters: 33dip on one line,
			// width weather_phen_size33 × length × 2. From 4 to 5: 20dip on one line, width size20
			// × length. Otherwise two lines at 20dip, width size20 × half the length rounded up,
			// so 7 characters use 4.
			if (day_weatherPhen.length() < 4) {
				statusParams
						.width = getResources().getDimensionPixelOffset(R.dimen.weather_phen_size33)
								* day_weatherPhen.length() * 2;
				weather_status[i].setMaxLines(1);
				weather_status[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
			} else if (day_weatherPhen.length() >= 4
					&& day_weatherPhen.length() < 6) {
				statusParams
						.width = getResources().getDimensionPixelOffset(R.dimen.weather_phen_size20)
								* day_weatherPhen.length();
				weather_status[i].setMaxLines(1);
				weather_status[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			} else {
				int max = 0;
				if (day_weatherPhen.length() % 2 == 0) {
					max = day_weatherPhen.length() / 2;
				} else {
					max = day_weatherPhen.length() / 2 + 1;
				}
				statusParams
						.width = getResources().getDimensionPixelOffset(R.dimen.weather_phen_size20)
								* max;
				weather_status[i].setMaxLines(2);
				weather_status[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			}
			weather_status[i].setLayoutParams(statusParams);
		}

	}
	
	
	
	/**
	 * 初始化天气预警，污染控件
	 */
	public void initWarningCard(int i) {
			// The pollution card is created first so it exists when the page adds both cards at
			// indexes 0 and 1.
			initPolluteCard(i);
			initWarnCard(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the city manager and the first-run add-city screen; any other request code is
		// ignored.
		switch (requestCode) {
		case Constants.ACTIVITY_MAIN_ACTIVITY_REQUEST:
			if (resultCode == Constants.ACTIVITY_CITY_MANAGER_RESULT) {
				// Assumes the result intent carries extras whenever the result code matches; the
				// chosen area code is refreshed through updateUIHandler on the main thread.
				String areaCode = data.getExtras().getString("areaID_result");
				if (areaCode != null) {
					requestAirData();
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("areaCode",areaCode);
					message.what = Constants.MAIN_PAGE_DATA;
					message.setData(bundle);
					updateUIHandler.sendMessage(message);
				}
			}

			break;
		case  Constants.ACTIVITY_TO_ADDCITY_ACTIVITY_REQUEST:
			if(resultCode == Constants.EXIT_APP) {
				// Ends the whole process when the add-city screen reports an exit; any other
				// result just finishes this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
				Log.v("cxl", "城市选择退出");
			} else {
				finish();
			}
			break;
		}
	}
	
	/**
	 * Shows a full-screen logo layout with a version label; AppInfo.isInner appends an extra
	 * suffix to the version.
	 */
	private void loadLogoImage() {
		ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.logo,
				null);
		TextView version = (TextView) ll.findViewById(R.id.logo_version);
		if (AppInfo.isInner) {
			version.setText("版本:" + getVersion(this) + "(内网)");
		} else {
			version.setText("版本:" + getVersion(this));
		}
		ll.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.weather_logo));
		setContentView(ll);
	}
	
	/**
	 * 初始化Flipper页面
	 */
	public void initFlipper() {
		// All widget arrays are reallocated before pages are added, because initScrollView writes
		// into them by index.
		newArrayView();
		flipper = (ViewFlipper) findViewById(R.id.main_viewflipper);
		detector = new GestureDetector(this, new GestureListener(this, flipper));
		// Old pages are removed so the flipper holds exactly one page per city after a rebuild.
		if(flipper.getChildCount() > 0) {
			flipper.removeAllViews();
		}
		for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
			flipper.addView(initScrollView(i));
			flipper.clearAnimation();
		}
		
		if (flipper != null) {
			// Shows the page of the current city; with no cities, the flipper is left empty.
			flipper.setDisplayedChild(AppInfo.img_num);
		}
		
		
	}
	
	
	/**
	 * 初始化双重组件数组 
	 */
	public void newArrayView() {
        // Every array gets one slot per stored city; any array left out would keep its old size
        // and break indexing after cities are added or removed.
        int num = AppInfo.cityInfos.size();
		mScrollView = new CustomPullScrollView[num];
		update_time = new TextView[num];
		main_page = new RelativeLayout[num];
		current_temperature = new TextView[num];
		weather_status = new TextView[num];
		min_max = new TextView[num];
		windPowerDirection = new TextView[num];
		humidity_data = new TextView[num];
		feel_data = new TextView[num];
		current_date = new TextView[num];
		week_day = new TextView[num];
		lunar_data = new TextView[num];
		txt_rise = new TextView[num];
		txt_sunset = new TextView[num];
		current_max = new TextView[num];
		current_min = new TextView[num];
		
		chart_24h = new RelativeLayout[num];
		btn_24h = new RelativeLayout[num];
		chart_show_or_hide = new ImageView[num];
		
		weekGridView = new GridView[num];
		cardGridView = new GridView[num];
		
		myCommonView = new CommonChartView[num];
		
		oLayout_warning = new RelativeLayout[num];
		oLayout_polluting = new RelativeLayout[num];
		oLayout_top = new RelativeLayout[num];
		
		warning_name = new TextView[num];
		pollute_num = new TextView[num];
		pollute_name =  new TextView[num];
	}
	
	/**
	 * 设置城市页面小圆点图标
	 */
	void setImage(int j) {
		// Marks dot j as the current city and all others as the rest; flipper_img must already
		// hold one dot per city.
		for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
			if (i != j) {
				flipper_img[i]
						.setImageResource(R.drawable.point_next_city);

			} else {
				flipper_img[i]
						.setImageResource(R.drawable.point_this_city);
			}
		}
	}
	
	/**
	 * 设置标题及图标
	 */
	void setTitleNameAndIcon(int j) {
		for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
			// The name comes from the city's first card; when it contains a dot, only the part
			// after the first dot is shown ("A.B" shows "B"). Without a dot, the second card's
			// name is used.
			String cityname = AppInfo.cityInfos.get(j).get(0).getmCityname();
			if (cityname.contains(".")) {
				cityname = cityname.split("[.]")[1];
				current_city.setText(cityname);
			} else {
				current_city.setText(AppInfo.cityInfos.get(j).get(1).getmCityname());
			}

			// The GPS icon shows only when the first card marks the city as the GPS city (value
			// 1).
			if (AppInfo.cityInfos.get(j).get(0).getIsGPSCity() == 1) {
				gps_icon.setVisibility(View.VISIBLE);
			} else {
				gps_icon.setVisibility(View.GONE);
			}

		}
	}
	
	public void initFlipperImg() {

		// Dots are square, with both sides set from title_point_width.
		final LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		imgParam.width = getResources().getDimensionPixelOffset(
				R.dimen.title_point_width);
		imgParam.height = getResources().getDimensionPixelOffset(
				R.dimen.title_point_width);

		flipper_img = new ImageView[AppInfo.cityInfos.size()];

		// The old dots are removed first so the bar matches the current city count.
		layout_img_point.removeAllViews();
		if (flipper_img.length != 0) {
			for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
				flipper_img[i] = new ImageView(this);
				flipper_img[i].setLayoutParams(imgParam);
				flipper_img[i].setImageResource(R.drawable.point_next_city);
				layout_img_point.addView(flipper_img[i], i);
			}
			// The first dot starts as current; callers then move the mark with setImage.
			flipper_img[0].setImageResource(R.drawable.point_this_city);
		}
		// A single city hides its only dot.
		if (AppInfo.cityInfos.size() == 1) {
			flipper_img[0].setVisibility(View.GONE);
		}
	}
	
	
	public void showAirQualityData(AirQualityData airData) {
		// Updates only when the pollution-card array matches the current city count, so each index
		// lines up with a city. The city is matched by comparing codes as strings.
		if(oLayout_polluting.length == AppInfo.cityInfos.size()) {
			for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
				CityCardData cInfo = AppInfo.cityInfos.get(i).get(0);
				if (cInfo.getmCitycode().equals(airData.getmCitycode() + "")) {
					Log.v("chuxl", "areaID" + airData.getmCitycode());
					if (airData != null && oLayout_polluting[i] != null
							&& pollute_name[i] != null && pollute_num[i] != null) {
						// The card starts disabled in initPolluteCard and becomes enabled and
						// visible with the first answer for its city.
						oLayout_polluting[i].setEnabled(true);
						oLayout_polluting[i].setVisibility(View.VISIBLE);
						pollute_name[i].setText(airData.getPOLLUTE_GRADE());
						pollute_num[i].setText(airData.getAQI() + "");
					}
				}
			}
		}

	}
	
	 public void requestAirData() {
	        // Requests run on a background thread; the cached list is cleared on the UI thread.
	        // One air-quality request is sent per stored city code, with this activity passed to
	        // RequestUrl.
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (AppInfo.AirQualityInfos.size() > 0) {
									AppInfo.AirQualityInfos.clear();
								}
							}
						});
						for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
							if (AppInfo.cityInfos != null && AppInfo.cityInfos.get(i) != null) {
                                RequestUrl.requestAirQuality(AppInfo.cityInfos.get(i).get(0).getmCitycode(), MainStartActivity.this);
                            }

						}
	
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }).start();
	    }
	
	/**
	 * The API is a singleton; ApiWeahter gives it this activity as context and registers all car
	 * callbacks on it.
	 */
	private SSP_WEATHER_API api = SSP_WEATHER_API.getInstance();
	public String saveCityCode;
	public void ApiWeahter() {
		api.setContext(this);
		api.setListener(new Weather_RequestListener() {

			@Override
			public void notifyWakeUpId(String uniqID) {
				// The car's wake-up id becomes SecurityUtil.KEY, and the wake-up is acknowledged
				// with 0.
				SecurityUtil.KEY = uniqID;
				api.replyWakeUpId(0);
			}

			/**
			 * 当日天气
			 */
			@Override
			public void notifyTodayWeather(Object target, String cityCode) {
				// An empty city code from the car falls back to the code last saved in preferences
				// under CITY_CODE, and then to a fixed default code.
				if (cityCode == null || cityCode.equals("")) {
					SharedPreferences pref = getSharedPreferences("SP", Context.MODE_PRIVATE);
					String s = pref.getString("CITY_CODE", "");
					if (s == null || "".equals(s)) {
						saveCityCode = "101010100";
					} else {
						saveCityCode = s;
					}
				} else {
					saveCityCode = cityCode;
				}
				Log.v("chuxl", "请求" + saveCityCode + "今天天气数据开始："
						+ AppInfo.getTime("HH:mm:ss"));
				Message message = new Message();
				message.what = Constants.TODAY_WEATHER_DATA;

				// A code that does not parse as an integer leaves cityID at -1, so the flags and
				// requests below use "-1" as their key.
				int cityID = -1;
				try {
					cityID = Integer.parseInt(saveCityCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The five completion flags for this city are reset to 0 (pending) before the
				// request starts. isTodayRequestFinished unboxes them, so all five keys must exist
				// before any answer arrives.
				AppInfo.carUrlFlagMap.put(cityID + "fiveflag", 0);
				AppInfo.carUrlFlagMap.put(cityID + "liveflag", 0);
				AppInfo.carUrlFlagMap.put(cityID + "airflag", 0);
				AppInfo.carUrlFlagMap.put(cityID + "warnflag", 0);
				AppInfo.carUrlFlagMap.put(cityID + "yesterflag", 0);
				// Each car callback packs the city id into arg1 and the reply target into obj, and
				// posts the message to ApiHandler so that the work runs on the main thread.
				message.arg1 = cityID;
				message.obj = target;
				ApiHandler.sendMessage(message);
			}

			/**
			 * 多日预报天气
			 */
			@Override
			public void notifyWeatherForecast(Object target, String cityCode) {
				Log.e(TAG, "请求多日天气");
				Message message = new Message();
				message.what = Constants.FORECAST_WEATHER_DATA;

				int cityID = -1;

				try {
					cityID = Integer.parseInt(cityCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				message.arg1 = cityID;
				message.obj = target;
				ApiHandler.sendMessage(message);
			}

			/**
			 * 24小时天气预报
			 */
			@Override
			public void notify24HourData(Object target, String cityCode) {
				Log.e(TAG, "请求24小时天气");
				Message message = new Message();
				message.what = Constants.HOUR24_WEATHER_DATA;

				int cityID = -1;

				try {
					cityID = Integer.parseInt(cityCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				message.arg1 = cityID;
				message.obj = target;
				ApiHandler.sendMessage(message);
			}

			/**
			 * 9个指数
			 */
			@Override
			public void notifyIndexData(Object target, String cityCode) {
				Log.e(TAG, "请求指数数据");
				Message message = new Message();
				message.what = Constants.INDEX_WEATHER_DATA;

				int cityID = -1;

				try {
					cityID = Integer.parseInt(cityCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				message.arg1 = cityID;
				message.obj = target;
				ApiHandler.sendMessage(message);
			}
			
			/**
			 * 今日空气质量
			 */
			@Override
			public void notifyAirQuality(Object target, String cityCode) {
				Log.e(TAG, "请求空气质量");
				Message message = new Message();
				message.what = Constants.AIR_QUALITY_DATA;

				int cityID = -1;

				try {
					cityID = Integer.parseInt(cityCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				message.arg1 = cityID;
				message.obj = target;
				ApiHandler.sendMessage(message);
			}


			@Override
			public void notifyWeatherDetail(Object target, String cityCode, int day) {
				Log.e(TAG, "请求某日天气详情");
				Message message = new Message();
				message.what = Constants.WEATHER_DETAIL_DATA;

				int cityID = -1;

				try {
					cityID = Integer.parseInt(cityCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				message.arg1 = cityID;

				// The requested day is kept in AppInfo.whichDay because RequestDetailHandler reads
				// it later to pick which forecast pair to send.
				AppInfo.whichDay = day;
				message.obj = target;
				ApiHandler.sendMessage(message);
			}
			
			@Override
			public void notifyAqiRank(Object target, int rankNum) {
				Log.e(TAG, "请求空气质量排名");
				Message message = new Message();
				message.what = Constants.AQI_RANK_DATA;
				message.obj = target;
				// The ranking request carries its rank number in arg2 instead of a city id.
				message.arg2 = rankNum;
				ApiHandler.sendMessage(message);
			}

			/**
			 * 天气预警信息
			 */
			@Override
			public void notifyWarningData(Object target, String cityCode) {
				Log.e(TAG, "请求预警数据");
				Message message = new Message();
				message.what = Constants.WARNING_WEATHER_DATA;

				int cityID = -1;

				try {
					cityID = Integer.parseInt(cityCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				message.arg1 = cityID;
				message.obj = target;
				ApiHandler.sendMessage(message);
			}
			
			/**
			 * GPS城市当日天气
			 */
			@Override
			public void notifyGPSTodayWeather(Object target) {
				Log.e(TAG, "请求GPS城市的当日天气");
				Message message = new Message();
				message.what = Constants.GPS_WEATHER_DATA;
				message.obj = target;
				ApiHandler.sendMessage(message);
			}
			

			@Override
			public void notifyExitApp() {
				// Shows the exit toast on the UI thread, since this callback may run on another
				// thread; it then stops the matching services and closes every registered
				// activity.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MainStartActivity.this, "天气退出", 500).show();
					}
				});
				closeService();
				//关闭activity
				ActivityControl.getInstance().exit();
			}

			@Override
			public void notifyConnectStatus(int status) {
				Log.v("chuxl", "notifyConnectStatus" + status);
				// Status 0 opens ShadowActivity over the app; any other status closes it if it is
				// open.
				if (status == 0) {
					Intent intent = new Intent().setClass(MainStartActivity.this, ShadowActivity.class);
					startActivity(intent);
				}else {
					if (ShadowActivity.INSTANCE != null) {
						ShadowActivity.INSTANCE.finish();
					}
				}
			}

		});
		// Starts the API only after the listener is set, so no callback arrives before it can be
		// handled.
		api.startWork();

		if (isShow != null) {
			// When the activity was opened from the car notification, a reply with flowID 0 is
			// sent on a timer thread two seconds after start-up.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					Hashtable info = new Hashtable();
					info.put("flowID", 0);
					api.replyWeatherCall(info);
				}
			}, 2000);

		}
	}
	
	/**
	 * Runs on the main thread and handles results for the phone screen: city-manager returns,
	 * pull-to-refresh outcomes, seven-day AQI, warnings and air quality for the cards.
	 */
	public Handler updateUIHandler = new Handler() {
		int cityID;

		public void handleMessage(Message msg) {
			cityID = msg.arg1;
			switch (msg.what) {

			case Constants.MAIN_PAGE_DATA:
				// After the city manager, everything is reloaded from the database, because cities
				// may have been added, removed or reordered.
				AppInfo.selectAllCard(MainStartActivity.this);
				AppInfo.selectIndexData(MainStartActivity.this);
				AppInfo.selectRealTime(MainStartActivity.this);
				AppInfo.selectHour24Data(MainStartActivity.this);
				AppInfo.selectWarn(MainStartActivity.this);
				flipper_img = new ImageView[AppInfo.cityInfos.size()];
				initFlipperImg();
				Bundle bundle = msg.getData();
				String areaCode = bundle.getString("areaCode");
				for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
					// Finds the page of the returned area code and rebuilds all pages on it; if no
					// city has that code, the pages are not rebuilt.
					if (AppInfo.cityInfos.get(i).get(0).getmCitycode().equals(areaCode)) {
						AppInfo.img_num = i;
						initFlipper();
						setImage(AppInfo.img_num);
						setTitleNameAndIcon(AppInfo.img_num);
						chartShowFlag = true;
						OnReceiveData(AppInfo.img_num);

					}
				}
				// Warning cards are then shown or hidden for every city from AppInfo.warnMap,
				// keyed by the city code plus "warn".
				if (AppInfo.cityInfos != null
						&& AppInfo.cityInfos.size() > 0
						&& AppInfo.warnMap != null) {
					for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
						WarnData wData = AppInfo.warnMap
								.get(AppInfo.cityInfos
										.get(i).get(0).getmCitycode()
										+ "warn");
						if (oLayout_warning != null
								&& warning_name != null) {
							if (wData != null) {
								oLayout_warning[i]
										.setVisibility(View.VISIBLE);
								warning_name[i].setText(wData
										.getWarnGrade());
							} else {
								oLayout_warning[i]
										.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			case Constants.PULL_REFRESH_FAILED:
				OnReceiveData(AppInfo.img_num);
				Toast.makeText(MainStartActivity.this, "刷新失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case Constants.PULL_REFRESH_SUCCESS:
				// A successful pull refresh rebuilds the dots and all pages from the refreshed
				// AppInfo data, keeps the current page, and requests air quality again.
				flipper_img = new ImageView[AppInfo.cityInfos.size()];
				initFlipperImg();
				initFlipper();
				setImage(AppInfo.img_num);
				setTitleNameAndIcon(AppInfo.img_num);
				chartShowFlag = true;
				requestAirData();
				OnReceiveData(AppInfo.img_num);
				break;
			case Constants.SEVEN_AQI_SUCCESS:
				AppInfo.progressDismiss();
				List list = (List) msg.obj;
				// The seven-day AQI list replaces the previous contents of AppInfo.aqi7_list.
				if (AppInfo.aqi7_list.size() > 0) {
					AppInfo.aqi7_list.clear();
				}
				AppInfo.aqi7_list.addAll(list);
				break;
			case Constants.SEVEN_AQI_FAILED:
				AppInfo.progressDismiss();
				Toast.makeText(MainStartActivity.this, "请求过去一周AQI失败",
						Toast.LENGTH_SHORT).show();
				break;

			case Constants.WARN_FAILED:
				cityID = msg.arg1;
				AppInfo.selectAllCard(MainStartActivity.this);
				AppInfo.selectIndexData(MainStartActivity.this);
				AppInfo.selectRealTime(MainStartActivity.this);
				AppInfo.selectHour24Data(MainStartActivity.this);
				// A failed warning request deletes any stored warning for that city before the
				// warnings are reloaded, so its card hides.
				WarnEdit db_warn = new WarnEdit(MainStartActivity.this);
				String wData = db_warn.isExistData(cityID + "");
				if (wData != null) {
					db_warn.delOneWarnData(cityID + "");
				}
				db_warn.closeWarnTable();
				AppInfo.selectWarn(MainStartActivity.this);
				updateMainPageWarn();
				break;
			case Constants.WARN_SUCCESS:
				AppInfo.selectAllCard(MainStartActivity.this);
				AppInfo.selectIndexData(MainStartActivity.this);
				AppInfo.selectRealTime(MainStartActivity.this);
				AppInfo.selectHour24Data(MainStartActivity.this);
				WarnInfo warnInfo = (WarnInfo) msg.obj;
				// A received warning is stored under the city code from arg1, the warnings are
				// reloaded, and the cards are updated.
				WarnData data = new WarnData();
				data.setmCitycode(cityID + "");
				data.setPredictTime(warnInfo.getTime());
				data.setWarnCity(warnInfo.getCity());
				data.setWarnContent(warnInfo.getContent());
				data.setWarnGrade(warnInfo.getLevel());
				data.setWarnStatus(warnInfo.getStatus());
				data.setWarnTitle(warnInfo.getTitle());
				AppInfo.insertWarnData(MainStartActivity.this, data);
				AppInfo.selectWarn(MainStartActivity.this);
				updateMainPageWarn();
				break;
			case Constants.AIR_QUALITY_FAILED:
				AppInfo.progressDismiss();
				Toast.makeText(MainStartActivity.this, "请求空气质量失败",
						Toast.LENGTH_SHORT).show();
				if (oLayout_polluting != null) {
					// A failed air-quality request hides the pollution card on every page, not
					// only the requesting city's.
					for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
						oLayout_polluting[i].setVisibility(View.GONE);
					}
				}
				break;
			case Constants.AIR_QUALITY_SUCCESS:
				RichAQI_Info aqi_info = (RichAQI_Info) msg.obj;
				// Builds an AirQualityData from the network answer, with every number stored as a
				// string.
				AirQualityData airData = new AirQualityData();
				airData.setmCitycode(cityID + "");
				airData.setmCityname(aqi_info.getPositionName());
				airData.setPredictTime(aqi_info.getTime());
				airData.setPM_25(aqi_info.getPM2_5() + "");
				airData.setAQI(aqi_info.getAQI() + "");
				airData.setPM_10(aqi_info.getPM10() + "");
				airData.setSO2(aqi_info.getSO2() + "");
				airData.setNO2(aqi_info.getNO2() + "");
				airData.setCO(aqi_info.getCO() + "");
				airData.setO3(aqi_info.getO3() + "");
				airData.setPOLLUTE_GRADE(aqi_info.getPolluteGrade());
				airData.setGRADE_COLOR(aqi_info.getGradeColor());
				airData.setEFFECT(aqi_info.getEffect());
				airData.setADVISE(aqi_info.getAdvise());
				airData.setAQI_RANK(aqi_info.getCurrentRank() + "");
				showAirQualityData(airData);
				// The new reading replaces that city's entry in the in-memory list and is also
				// written to the database.
				if (AppInfo.AirQualityInfos.size() > 0) {
					for (int i = 0; i < AppInfo.AirQualityInfos.size(); i++) {
						if (AppInfo.AirQualityInfos.get(i).getmCitycode()
								.equals(cityID + "")) {
							AppInfo.AirQualityInfos.remove(i);
						}
					}
				}
				AppInfo.AirQualityInfos.add(airData);
				AppInfo.insertAirQualityData(MainStartActivity.this, airData);
				break;
			}
		}
	};
	public Handler ApiHandler = new Handler() {
		int cityID = -1;

		public void handleMessage(Message msg) {
			cityID = msg.arg1;
			final Object obj = msg.obj;
			// The city id as a string is the code passed to every request below; its value is -1
			// when the car's code did not parse.
			final String code = cityID + "";
			if (AppInfo.UserData != null) {
				AppInfo.UserData = null;
			}
			// Replies sent from this activity pass AppInfo.UserData: one sent here at once goes to
			// this request's target, and a request asked of the server takes its target along
			// (carRequest), which is put back in AppInfo.UserData when its answer is handled.
			AppInfo.UserData = obj;

			switch (msg.what) {
			case Constants.INDEX_WEATHER_DATA:
				NineIndexEdit db_index = new NineIndexEdit(MainStartActivity.this);
				// Cached indices for this city are read, and the table is closed before deciding
				// whether to reply or fetch.
				AppInfo.indexDatas = db_index.selectIndexData(cityID + "");
				db_index.closeNineIndexTable();
				// Cached indices are replied with only if the first row's predict time begins with
				// today's date in yyyy-MM-dd form. Otherwise the indices are fetched.
				if (AppInfo.indexDatas.size() <= 0
						|| AppInfo.indexDatas.get(0).getPredictTime() == null
						|| "".equals(AppInfo.indexDatas.get(0).getPredictTime())
						|| !AppInfo.indexDatas.get(0).getPredictTime()
								.substring(0, 10)
								.equals(AppInfo.getTime("yyyy-MM-dd"))) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							carRequest(RequestIndexHandler, obj).requestCarIndexData(code, null);
						}
					}).start();
				} else {
					// Replies from the cache with every tip left empty, then drops
					// AppInfo.indexDatas so the next request reads the table again.
					SSP_WEATHER_API.IndexInfo indexInfo = api.newIndexInfo();
					indexInfo.dressIndex = AppInfo.indexDatas.get(0)
							.getDressIndex();
					indexInfo.dressTip = "";
					indexInfo.carwashIndex = AppInfo.indexDatas.get(0)
							.getCarWashIndex();
					indexInfo.carwashTip = "";
					indexInfo.sportsIndex = AppInfo.indexDatas.get(0)
							.getSportsIndex();
					indexInfo.sportsTip = "";
					indexInfo.uv_intensityIndex = AppInfo.indexDatas
							.get(0).getUvIntendsityIndex();
					indexInfo.uv_intensityTip = "";
					indexInfo.coldIndex = AppInfo.indexDatas.get(0)
							.getColdIndex();
					indexInfo.coldTip = "";
					indexInfo.makeupIndex = AppInfo.indexDatas.get(0)
							.getMakeupIndex();
					indexInfo.makeupTip = "";
					indexInfo.fishIndex = AppInfo.indexDatas.get(0)
							.getFishIndex();
					indexInfo.fishTip = "";
					indexInfo.dryingIndex = AppInfo.indexDatas.get(0)
							.getDryingIndex();
					indexInfo.dryingTip = "";
					indexInfo.umbrellaIndex = AppInfo.indexDatas
							.get(0).getUmbrellaIndex();
					indexInfo.umbrellaTip = "";
					api.replyWeatherIndexInfo(AppInfo.UserData, 0, indexInfo);
					AppInfo.indexDatas = null;
				}

				break;
			case Constants.HOUR24_WEATHER_DATA:
				CityCardDataEdit carDB = new CityCardDataEdit(MainStartActivity.this);
				// A 24-hour reply needs both today's card and the stored hourly rows; if either is
				// missing, a five-day fetch starts and Request24hHandler follows it with the
				// hourly fetch.
				AppInfo.todayDatas = carDB
						.carSelectCardById(cityID + "");
				carDB.closeFiveDataTable();

				Hour24WeatherEdit db_hour = new Hour24WeatherEdit(
						MainStartActivity.this);
				AppInfo.hour24Datas = db_hour
						.select24HourData(cityID + "");
				db_hour.close24HourTable();

				if (AppInfo.todayDatas == null
						|| AppInfo.hour24Datas == null) {

					new Thread(new Runnable() {

						@Override
						public void run() {
							carRequest(Request24hHandler, obj).requestCarFiveWeather(code, null);
						}
					}).start();
				} else {
					
					int length = AppInfo.hour24Datas.size();
					String[] pre_time = new String[length];
					int[] weather_phen = new int[length];
					int[] temper = new int[length];
					for (int i = 0; i < length; i++) {
						// Each point takes the hour from characters 11-13, the weather id before
						// the comma, and the temperature cut to an int: "12.7" gives 12 and "-3.5"
						// gives -3.
						pre_time[i] = AppInfo.hour24Datas.get(i)
								.getPredictTime().substring(11, 13);
						weather_phen[i] = Integer.parseInt(AppInfo.hour24Datas
								.get(i).getWeatherPhen().split(",")[0]);
						temper[i] = (int) Double.parseDouble(AppInfo.hour24Datas
								.get(i).getLiveTemp());
					}
					String time_sun_up = "";
					if (AppInfo.todayDatas.getSunRise() != null) {
						time_sun_up = AppInfo.todayDatas.getSunRise();
					}
					// A missing sunrise is sent as an empty string; the sunset is sent as stored.
					api.reply24HData(AppInfo.UserData, 0, time_sun_up,
							AppInfo.todayDatas.getSunSet(),
							AppInfo.hour24Datas.size(), pre_time, weather_phen,
							temper);
					AppInfo.todayDatas = null;
					AppInfo.hour24Datas = null;
				}

				break;
			case Constants.FORECAST_WEATHER_DATA:
				CityCardDataEdit db_five = new CityCardDataEdit(MainStartActivity.this);
				// Stored forecast cards are replied with directly; an empty result fetches
				// five-day and then yesterday's data through RequestFiveHandler.
				AppInfo.sixDatas = db_five.selectCardById(cityID + "");
				db_five.closeFiveDataTable();
				if (AppInfo.sixDatas.size() > 0) {
					api.replySixDayWeather(AppInfo.UserData, 0,
							DBSixDataMakeUp(AppInfo.sixDatas));
					AppInfo.sixDatas = null;
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							carRequest(RequestFiveHandler, obj).requestCarFiveWeather(code, null);
						}
					}).start();
				}
				break;
			case Constants.TODAY_WEATHER_DATA:
				CityCardDataEdit db = new CityCardDataEdit(MainStartActivity.this);
				// Today's card and the real-time row are loaded into AppInfo first; requestToday
				// reads them to choose between the stored and the fetched path.
				AppInfo.todayDatas = db.carSelectCardById(cityID + "");
				db.closeFiveDataTable();

				RealTimeEdit real_edit = new RealTimeEdit(MainStartActivity.this);
				AppInfo.realDatas = real_edit
						.selectRealTimeData(cityID + "");
				real_edit.closeRealTimeTable();
				new Thread(new Runnable() {
					@Override
					public void run() {
						requestToday(code, obj);
					}

				}).start();

				break;
			case Constants.AIR_QUALITY_DATA:
				// Air quality for the car is always fetched; RequestAirQualityHandler replies once
				// both the current reading and the 24-hour AQI list have answered.
				new Thread(new Runnable() {
					@Override
					public void run() {
						carRequest(RequestAirQualityHandler, obj).requestCarAirQualityAndAQI(code, null);
					}
				}).start();

				break;
			case Constants.WARNING_WEATHER_DATA:
				WarnEdit db_warn = new WarnEdit(MainStartActivity.this);
				// A stored warning is sent with status 0; with none stored, status 1 is sent with
				// every field empty.
				WarnData wData = db_warn.selectWarnDataByCode(cityID + "");
				db_warn.closeWarnTable();
				SSP_WEATHER_API.WarnData warnData = api.newWarnData();
				if (wData != null) {
					warnData.publishTime = wData.getPredictTime();
					warnData.warnStatus = wData.getWarnStatus();
					warnData.effectCity = wData.getWarnCity();
					warnData.warnGrade = wData.getWarnGrade();
					warnData.warnTitle = wData.getWarnTitle();
					warnData.warnContent = wData.getWarnContent();
					api.replyWarnInfo(AppInfo.UserData, 0, warnData);
				} else {
					warnData.publishTime = "";
					warnData.warnStatus = "";
					warnData.effectCity = "";
					warnData.warnGrade = "";
					warnData.warnTitle = "";
					warnData.warnContent = "";
					api.replyWarnInfo(AppInfo.UserData, 1, warnData);
				}

				break;
			case Constants.AQI_RANK_DATA:
				final int rank = msg.arg2;
				new Thread(new Runnable() {

					@Override
					public void run() {
						carRequest(RequestAqiListHandler, obj).requestAqiRankTen(rank, rankAreaId, null);
					}
				}).start();

				break;
			case Constants.WEATHER_DETAIL_DATA:
				CityCardDataEdit day_db = new CityCardDataEdit(MainStartActivity.this);
				// The stored day is looked up at whichDay + 1, so car day 0 reads stored day 1.
				AppInfo.todayDatas = day_db.CarSelectOneDayDetail(
						cityID + "", AppInfo.whichDay + 1);
				day_db.CarSelectOneDayDetail(cityID + "", 2);
				day_db.closeFiveDataTable();
				if (AppInfo.todayDatas != null) {
					SSP_WEATHER_API.WeatherDetailData weatherData = api.newWeatherDetailData();
					String publisTime = AppInfo.todayDatas.getDate();
					// The date is assumed to be at least 10 characters long and is reduced to
					// "YYYY-MM-DD".
					publisTime = publisTime.substring(0, 4) + "-"
							+ publisTime.substring(5, 7) + "-"
							+ publisTime.substring(8, 10);
					weatherData.publisTime = publisTime;
					weatherData.week = AppInfo
							.getWeekStr(AppInfo.todayDatas.getWeek());
					weatherData.lunar = AppInfo.todayDatas
							.getTraditionCalendar();
					weatherData.holiday = AppInfo.todayDatas.getHoliday();
					weatherData.discribe = "说明";

					// The detail needs day and night phenomena with commas; equal values send one
					// name, different ones "day转night".
					if (AppInfo.todayDatas.getmDWeatherPhen().equals(
							AppInfo.todayDatas.getmNWeatherPhen())) {
						weatherData.weatherPhen = AppInfo.todayDatas
								.getmDWeatherPhen().split(",")[1];
					} else {
						weatherData.weatherPhen = AppInfo.todayDatas
								.getmDWeatherPhen().split(",")[1]
								+ "转"
								+ AppInfo.todayDatas.getmNWeatherPhen()
										.split(",")[1];
					}
					weatherData.maxTemp = AppInfo.todayDatas.getMaxTemp();
					weatherData.minTemp = AppInfo.todayDatas.getMinTemp();
					// Equal directions send direction plus day power plus "级"; different ones send
					// "day转night" followed by the day power.
					if (AppInfo.todayDatas.getmDWindDirection().equals(
							AppInfo.todayDatas.getmNWindDirection())) {
						weatherData.wind = AppInfo.todayDatas
								.getmDWindDirection()
								+ AppInfo.todayDatas.getmDWindPower() + "级";
					} else {
						weatherData.wind = AppInfo.todayDatas
								.getmDWindDirection()
								+ "转"
								+ AppInfo.todayDatas.getmNWindDirection()
								+ AppInfo.todayDatas.getmDWindPower() + "级";
					}
					if (AppInfo.todayDatas.getSunRise() == null) {
						weatherData.sunRise = "";
					} else {
						weatherData.sunRise = AppInfo.todayDatas.getSunRise();
					}

					if (AppInfo.todayDatas.getSunSet() == null) {
						weatherData.sunSet = "";
					} else {
						weatherData.sunSet = AppInfo.todayDatas.getSunSet();
					}
					api.replyWeatherDetailInfo(AppInfo.UserData, 0,
							weatherData);
				} else {
					// Without stored detail data, day 0 fetches yesterday's forecast and any other
					// day the five-day forecast; RequestDetailHandler replies when the answer
					// arrives.
					new Thread(new Runnable() {

						@Override
						public void run() {
							CarRequestUrl url = carRequest(RequestDetailHandler, obj);
							if (AppInfo.whichDay == 0) {
								url.requestCarYesterWeather(code, null);
							} else {
								url.requestCarFiveWeather(code, null);
							}
						}
					}).start();
				}

				break;
			case Constants.GPS_WEATHER_DATA:
				CityCardDataEdit edit = new CityCardDataEdit(MainStartActivity.this);
				// Uses the stored GPS city if one exists; otherwise it locates the phone through
				// getGps and replies from gpsHandler.
				AppInfo.todayDatas = edit.selectGpsCityData();
				// 关闭表格
				edit.closeFiveDataTable();
				if (AppInfo.todayDatas != null) {
					final String gspSaveCityCode = AppInfo.todayDatas.getmCitycode();
					// Resets the five completion flags for the GPS city's code, as
					// notifyTodayWeather does for other cities.
					AppInfo.carUrlFlagMap.put(gspSaveCityCode + "fiveflag", 0);
					AppInfo.carUrlFlagMap.put(gspSaveCityCode + "liveflag", 0);
					AppInfo.carUrlFlagMap.put(gspSaveCityCode + "airflag", 0);
					AppInfo.carUrlFlagMap.put(gspSaveCityCode + "warnflag", 0);
					AppInfo.carUrlFlagMap
							.put(gspSaveCityCode + "yesterflag", 0);
					RealTimeEdit real_edit1 = new RealTimeEdit(MainStartActivity.this);
					AppInfo.realDatas = real_edit1
							.selectRealTimeData(gspSaveCityCode);
					real_edit1.closeRealTimeTable();
					if (gspSaveCityCode == null) {
						getGps();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								requestToday(gspSaveCityCode, obj);
							}
						}).start();
					}
				} else {
					getGps();
				}

				break;
			case Constants.CAR_EXIT_APP:
				// Ends the process at once on the car's exit message.
				android.os.Process.killProcess(android.os.Process.myPid());
			break;
			}
		}
	};

	private MyLocation myLocation;
	/** Set while the car's GPS request waits for the phone's city. */
	private boolean gpsAsked;
	/** The target of the car's GPS request, answered once the phone's city is found. */
	private Object gpsTarget;

	/** Finds the phone's city and hands it to gpsHandler (GPS_SUCCESS, or GPS_FAILED when the fix names none). */
	public void getGps() {
		// The location client and its listener are created once. A fix only produces a message
		// while gpsAsked is set, and the first fix clears it, so later fixes are ignored until the
		// next getGps call.
		if (myLocation == null) {
			myLocation = MyLocation.getInstance(this);
			myLocation.setClientListener(new ClientListener() {
				public void onGetLocation(String city) {
					if (gpsAsked) {
						gpsAsked = false;
						gpsHandler.obtainMessage(TextUtils.isEmpty(city) ? Constants.GPS_FAILED : Constants.GPS_SUCCESS, city).sendToTarget();
					}
				}

				public void onGetLocLat(double latitude, double longitude) {
				}

				public void onGetLocTime(String time) {
				}
			});
		}
		gpsAsked = true;
		// The reply target is kept here because AppInfo.UserData can be replaced by other car
		// requests before the location arrives.
		gpsTarget = AppInfo.UserData;
		myLocation.getGps();
	}

	/**
	 * The car's today weather: a stored city's live and today data (read into AppInfo) get the air
	 * and the warning; any other city is fetched whole.
	 */
	private void requestToday(String code, Object target) {
		// Stored today and real-time data only need air and warning answers, so warnFlag is reset
		// to 0 to make isAirAndWarnRequestFinished wait for the new warning.
		boolean stored = AppInfo.todayDatas != null && AppInfo.realDatas != null;
		if (stored) {
			AppInfo.warnFlag = 0;
		}
		// The stored path answers to CarRequestTodayHandler; the fetched path answers to
		// RequestCarTodayHandler and also requests five-day and live weather.
		CarRequestUrl url = carRequest(stored ? CarRequestTodayHandler : RequestCarTodayHandler, target);
		if (!stored) {
			url.requestCarFiveWeather(code, null);
			url.requestCarLiveWeather(code, null);
		}
		// Both paths request air quality and the warning for the same code.
		url.requestCarAirQuality(code, null, 1);
		url.requestWarnToday(code, null, 1);
	}

	/**
	 * A CarRequestUrl of this request's own with its answers handed to handler as messages, as the
	 * car's handlers below read them, with the request's target in AppInfo.UserData.
	 */
	private CarRequestUrl carRequest(Handler handler, Object target) {
		// Each request gets its own CarRequestUrl, with all seven callbacks routed to one
		// CarAnswers. Concurrent requests therefore keep separate handlers and targets.
		CarAnswers answers = new CarAnswers(handler, target);
		CarRequestUrl.getInstance();
		CarRequestUrl url = new CarRequestUrl();
		url.setCallBackCarFiveWeather(answers);
		url.setCallBackCarLiveWeather(answers);
		url.setCallBackCarAirQuality(answers);
		url.setCallBackWarnToday(answers);
		url.setCallBackCar24hThree(answers);
		url.setCallBackCarIndexData(answers);
		url.setCallBackAqi1Day(answers);
		return url;
	}

	/** One answer, one message: what = the code, arg1 = the city code, arg2 = the flag, obj = the data. */
	private static class CarAnswers implements CallBackCarFiveWeather, CallBackCarLiveWeather, CallBackCarAirQuality,
			CallBackWarnToday, CallBackCar24hThree, CallBackCarIndexData, CallBackAqi1Day {
		/**
		 * Handler that receives every answer of one request.
		 */
		private final Handler handler;
		/**
		 * Car reply target captured when the request started; it is restored into AppInfo.UserData
		 * before each answer is handled.
		 */
		private final Object target;

		CarAnswers(Handler handler, Object target) {
			this.handler = handler;
			this.target = target;
		}

		/** Handles msg on the handler's thread with this request's target in AppInfo.UserData. */
		private void send(final Message msg) {
			// Posting moves the answer to the handler's thread. dispatchMessage then handles it in
			// the same task that sets AppInfo.UserData, so no other message can change the target
			// in between.
			handler.post(new Runnable() {
				public void run() {
					AppInfo.UserData = target;
					handler.dispatchMessage(msg);
				}
			});
		}

		public void carFiveWeather(int status, ArrayList<CityForeCastInfo> list, int arg1, int arg2) {
			send(handler.obtainMessage(status, arg1, arg2, list));
		}

		public void CarLiveWeather(int status, WeatherInfo weatherInfo, int arg2) {
			// Live weather carries its city code in the callback's last argument, which becomes
			// arg1 here.
			send(handler.obtainMessage(status, arg2, 0, weatherInfo));
		}

		public void CarAirQuality(int status, RichAQI_Info aqi_Info, int arg1, int arg2) {
			send(handler.obtainMessage(status, arg1, arg2, aqi_Info));
		}

		public void WarnToday(int code, String text, int arg2) {
			// The warning callback's code becomes the message's what, and its text becomes obj.
			send(handler.obtainMessage(code, arg2, 0, text));
		}

		public void Car24hThree(int status, ArrayList<PointForeCastInfo> list, int arg2) {
			send(handler.obtainMessage(status, arg2, 0, list));
		}

		public void CarIndexData(int flag, IndexInfo indexInfo, int arg2) {
			send(handler.obtainMessage(flag, arg2, 0, indexInfo));
		}

		public void Aqi1Day(int status, ArrayList<AQI_Info> list, int arg1, int arg2) {
			send(handler.obtainMessage(status, arg1, arg2, list));
		}
	}

	private int warnCount = 0;
	/**
	 * 初始化天气预警图标 
	 */
	public void initWarnCard(final int i) {
		
		// The warning card sits at the right edge above the pollution card, with the same padding
		// on the right and bottom.
		int padding = getResources().getDimensionPixelSize(R.dimen.warning_card_padding);
		RelativeLayout.LayoutParams warnCardlayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		warnCardlayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		warnCardlayout.addRule(RelativeLayout.ABOVE, R.id.layout_card_polluting);
		warnCardlayout.setMargins(0, 0, padding, padding);
		oLayout_warning[i] = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.warn_card, null);
		warning_name[i] = (TextView) oLayout_warning[i].findViewById(R.id.warning_name);
		warning_name[i].setVisibility(View.VISIBLE);
		// The card stays hidden unless AppInfo.warnMap holds a warning under the city code plus
		// "warn".
		oLayout_warning[i].setVisibility(View.GONE);
		oLayout_warning[i].setLayoutParams(warnCardlayout);
		if (AppInfo.warnMap != null
				&& AppInfo.warnMap.get(AppInfo.cityInfos.get(i)
						.get(0).getmCitycode() + "warn") != null) {
			oLayout_warning[i].setVisibility(View.VISIBLE);
			warning_name[i].setText(AppInfo.warnMap.get(AppInfo.cityInfos
					.get(i).get(0).getmCitycode() + "warn").getWarnGrade());
		}
		oLayout_warning[i].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the warning screen for this page's city code.
				Intent nIntent = new Intent();
				nIntent.putExtra("areaId", AppInfo.cityInfos
						.get(i).get(0).getmCitycode());
				nIntent.setClass(MainStartActivity.this, WarnActivity.class);
				startActivity(nIntent);
				}
		});
	}
	
	
	/**
     * 初始化污染图标 
     */
	public void initPolluteCard(final int i) {
		
		// The pollution card is aligned to the bottom-right corner of the top layout.
		int padding = getResources().getDimensionPixelSize(R.dimen.warning_card_padding);
		RelativeLayout.LayoutParams polluteCardlayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		polluteCardlayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		polluteCardlayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		polluteCardlayout.setMargins(0, 0, padding, padding);
		oLayout_polluting[i] = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pollute_card, null);
		// Disabled until showAirQualityData receives a reading for this city.
		oLayout_polluting[i].setEnabled(false);
		pollute_num[i] = (TextView) oLayout_polluting[i].findViewById(R.id.pollute_num);
		pollute_name[i] = (TextView) oLayout_polluting[i].findViewById(R.id.pollute_name);
		pollute_num[i].setVisibility(View.VISIBLE);
		oLayout_polluting[i].setLayoutParams(polluteCardlayout);
		// Reloads the stored air-quality list. The card is pre-filled from index i only when the
		// list has one entry per city, so the positions line up.
		AppInfo.selectAirQuality(this);
		if (AppInfo.AirQualityInfos != null
				&& AppInfo.AirQualityInfos.size() == AppInfo.cityInfos.size()) {
			pollute_name[i].setText(AppInfo.AirQualityInfos
					.get(i).getPOLLUTE_GRADE());
			pollute_num[i].setText(AppInfo.AirQualityInfos.get(i)
					.getAQI());
		}
		oLayout_polluting[i].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the air-quality screen for this page's city, then requests seven-day AQI
				// on a background thread for the city of the current page, AppInfo.img_num.
				Intent nIntent = new Intent();
				nIntent.putExtra("areaId", AppInfo.cityInfos.get(i)
						.get(0).getmCitycode() + "");
				Log.v("chuxl", "areaId:101010100");
				Log.v("chuxl", "nIntent:" + nIntent);
				nIntent.setClass(MainStartActivity.this, AirQualityActivity.class);
				startActivity(nIntent);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							RequestUrl
									.requestSevenAQI(
											AppInfo.cityInfos
													.get(AppInfo.img_num)
													.get(0).getmCitycode(),
											AppInfo.cityInfos
													.get(AppInfo.img_num)
													.get(0).getmCityname(),
											MainStartActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
							Log.v("chuxl", "异常：" + e);
						}
					}
				}).start();
			}
		});
	}
	
	private Timer warnTimer;

	public void requestWarnTimer() {
		Log.v("warn", "requestWarnTimer...start");
		warnTimer = new Timer();
		// Runs once at once and then every 600 000 ms (10 minutes) on the timer's thread. Each run
		// requests the warning for the city on the current page at that moment.
		warnTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				RequestUrl.requestWarnInfo(
						AppInfo.cityInfos
								.get(AppInfo.img_num).get(0)
								.getmCitycode(),
						MainStartActivity.this);
				Log.v("warn", "requestWarnTimer:" + warnCount);
				Log.v("warn", "citycode:"
						+ AppInfo.cityInfos
								.get(AppInfo.img_num).get(0)
								.getmCitycode());
				// Counts timer runs for the log only.
				warnCount++;
			}
		}, 0, 1000 * 60 * 10);

	}
	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 // Back is a two-press exit. firstTime starts at 0, so the first press is always more than
		 // 2000 ms later: it shows a toast and records the time. A second press within 2000 ms
		 // kills the process; one at 2500 ms only shows the toast again.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {  
				//获取当前按键时间  
	            long secondTime = System.currentTimeMillis();  
	            //判断两次按键时间差  
	            if (secondTime - firstTime > 2000) {  
	                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	                firstTime = secondTime;//更新firstTime  
	                return true;  
	            } else {                                                //两次按键小于2秒时，退出应用  
	            	Toast toast = Toast.makeText(getApplicationContext(),  
		                    "晴空天气已退出", Toast.LENGTH_SHORT); 
	            	toast.show();
	                android.os.Process.killProcess(android.os.Process.myPid());  
	            }  
			}
			return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * 设置定位请求标志
	 */
	public void gpsPosition(int gpscors) {
		// Sets the GPS request flags and stores the given value in AppInfo.gpscors.
		AppInfo.isGps = true;
		AppInfo.isCancelGps = false;
		AppInfo.gpscors =gpscors;
	}

	/**
	 * 得到定位数据
	 */
	public Handler gpsHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GPS_SUCCESS:
				// Marks the request as a GPS request, so the completion checks reply through
				// replyGpsTodayWeather.
				AppInfo.isRequestGps = true;
				String myinfo = msg.obj.toString();
				// The last character of the located name is dropped before the name is looked up
				// among stored cities, so the name must be at least one character long.
				CityCardData caData = db.QueryGpsCity(myinfo.substring(0,
						myinfo.length() - 1));
				CityCardDataEdit edit = new CityCardDataEdit(INSTANCE);
				AppInfo.todayDatas = edit.carSelectCardById(caData
						.getmCitycode());
				// Resets the five completion flags for the located city before the new requests
				// start.
				AppInfo.carUrlFlagMap.put(caData.getmCitycode() + "fiveflag",
						0);
				AppInfo.carUrlFlagMap.put(caData.getmCitycode() + "liveflag",
						0);
				AppInfo.carUrlFlagMap.put(caData.getmCitycode() + "airflag", 0);
				AppInfo.carUrlFlagMap
						.put(caData.getmCitycode() + "warnflag", 0);
				AppInfo.carUrlFlagMap.put(caData.getmCitycode() + "yesterflag",
						0);
				edit.closeFiveDataTable();
				RealTimeEdit edit1 = new RealTimeEdit(INSTANCE);
				AppInfo.realDatas = edit1.selectRealTimeData(caData
						.getmCitycode());
				edit1.closeRealTimeTable();
				// The target saved by getGps is used, not AppInfo.UserData, which may belong to a
				// later request by now.
				final Object target = gpsTarget;
				new Thread(new Runnable() {
					@Override
					public void run() {
						requestToday(caData.getmCitycode(), target);
					}
				}).start();

				break;
			case Constants.MOIBLE_GPS_SUCCESS:
				String city = msg.obj.toString();
				// For the phone's own location, only the city code is recorded; that city's data
				// is fetched only when it differs from saveCityCode, and not at all while
				// saveCityCode is null.
				CityCardData gpsCity = db.QueryGpsCity(city.substring(0,
						city.length() - 1));
				AppInfo.gpsCityCode = gpsCity.getmCitycode();
				if (saveCityCode != null) {
					if (!saveCityCode.equals(gpsCity.getmCitycode())) {
						AppInfo.requestGpsCityAndGetData(gpsCity, INSTANCE, 1);
					}
				}
				break;
			case Constants.MOIBLE_GPS_FAILED:
				Toast.makeText(INSTANCE, "定位失败", Toast.LENGTH_SHORT).show();
				break;
			case Constants.GPS_FAILED:
				// With no location, the car gets status 1 with empty live and today data, AQI -1
				// and an empty grade.
				AppInfo.warnStr = "";
				AppInfo.aqiValue = -1;
				AppInfo.aqiGrade = "";
				api.replyGpsTodayWeather(gpsTarget, 1,
						"", AppInfo.warnStr, DBRealDataMakeUp(null),
						DBTodayDataMakeUp(null), AppInfo.aqiValue,
						AppInfo.aqiGrade);
				break;
			}
		}

	};
	
	
	/**
	 * Only logs and toasts GPS status changes; a disabled provider dismisses AppInfo's progress
	 * indicator.
	 */
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			Log.v("chuxl", "onLocationChanged==");
		}

		@Override
		public void onProviderDisabled(String arg0) {
			AppInfo.progressDismiss();
		}

		@Override
		public void onProviderEnabled(String arg0) {
			Log.v("chuxl", "onProviderEnabled==");
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
			Log.v("chuxl", "onStatusChanged==");
			switch (arg1) {
			case LocationProvider.OUT_OF_SERVICE:
				// 当GPS不在服务区时
				Toast.makeText(
						MainStartActivity.this,
						"当前GPS状态为服务区外状态",
						Toast.LENGTH_SHORT).show();
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				// 当GPS暂停服务时
				Toast.makeText(
						MainStartActivity.this,
						"当前GPS状态为暂停服务状态",
						Toast.LENGTH_SHORT).show();
				break;
			case LocationProvider.AVAILABLE:
				Toast.makeText(
						MainStartActivity.this,
						"当前GPS状态为可见状态",
						Toast.LENGTH_SHORT).show();
				// 当GPS可见或者可用时
				break;
			}
		}
	};
	
	/**
	 * One-entry placeholder list for failed six-day replies: empty text and -1 for temperatures
	 * and ids.
	 */
	public  List<SSP_WEATHER_API.SixWeahterData> setSixDayDataNull() {
		List<SSP_WEATHER_API.SixWeahterData> isixData = new ArrayList<SSP_WEATHER_API.SixWeahterData>();
		SSP_WEATHER_API.SixWeahterData sixData = api.newSixWeahterData();
		sixData.date ="";
		sixData.week ="";
		sixData.maxTemp =-1;
		sixData.minTemp =-1;
		sixData.dayId =-1;
		sixData.nightId =-1;
		sixData.windPower = "";
		sixData.windDirection = "";
		isixData.add(sixData);
		return isixData;
		
	}
	
	/**
	 * 制作五天底部数据
	 */
	public List<SSP_WEATHER_API.SixWeahterData> DBSixDataMakeUp(List<CityCardData> caData) {
		// Converts stored cards to the car's six-day entries. The first element is read for
		// logging, so the list must not be empty.
		List<SSP_WEATHER_API.SixWeahterData> sixDatas = new ArrayList<SSP_WEATHER_API.SixWeahterData>();
		Log.v("chuxl", "getmDWeatherPhen：" + caData.get(0).getmDWeatherPhen());
		Log.v("chuxl", "getmNWeatherPhen：" + caData.get(0).getmNWeatherPhen());
		int length = caData.size();
		for (int i = 0; i < length; i++) {
			SSP_WEATHER_API.SixWeahterData six = api.newSixWeahterData();
			String windPower = "";
			String windDire = "";
			// Equal day and night powers give "3级"; different ones give "3级转4级". A missing power
			// leaves the text empty.
			if (caData.get(i).getmDWindPower() != null && caData.get(i).getmNWindPower() != null) {
				if (caData.get(i).getmDWindPower()
						.equals(caData.get(i).getmNWindPower())) {
					windPower = caData.get(i).getmDWindPower() + "级";
				} else {
					windPower = caData.get(i).getmDWindPower() + "级"
							+ "转" + caData.get(i).getmNWindPower() + "级";
				}
			} else {
				windPower = "";
			}

			if (caData.get(i).getmDWindDirection() != null && caData.get(i).getmNWindDirection() != null) {
				if (caData.get(i).getmDWindDirection()
						.equals(caData.get(i).getmNWindDirection())) {
					windDire = caData.get(i).getmDWindDirection();
				} else {
					windDire = caData.get(i).getmDWindDirection() + "转"
							+ caData.get(i).getmNWindDirection();
				}
			} else {
				windDire = "";
			}

			// Dates longer than 11 characters become "MM/DD"; shorter or missing dates send an
			// empty string.
			if (caData.get(i).getDate() != null && !"".equals(caData.get(i).getDate())
					&& caData.get(i).getDate().length()>11) {
				String time1 = caData.get(i).getDate().substring(5, 7);
				String time2 = caData.get(i).getDate().substring(8, 10);
				six.date = time1 + "/" + time2;
			} else {
				six.date = "";
			}

			if (caData.get(i).getWeek() != null) {
				six.week = AppInfo.getWeekStr(caData.get(i).getWeek());
			} else {
				six.week = "";
			}

			// Temperatures must be integer strings; empty or null values become 0, and any other
			// non-integer text throws NumberFormatException.
			if (caData.get(i).getMaxTemp() != null && !"".equals(caData.get(i).getMaxTemp())) {
				six.maxTemp = Integer.parseInt(caData.get(i).getMaxTemp());
			} else {
				six.maxTemp = 0;
			}

			if (caData.get(i).getMinTemp() != null && !"".equals(caData.get(i).getMinTemp())) {
				six.minTemp = Integer.parseInt(caData.get(i).getMinTemp());
			} else {
				six.minTemp = 0;
			}
			
			// The day and night ids are the part before the comma; a value without a comma, or the
			// literal "null", sends 0.
			if (caData.get(i).getmDWeatherPhen() != null && !caData.get(i).getmDWeatherPhen().equals("null")) {
				if (caData.get(i).getmDWeatherPhen().split(",").length>1) {
					six.dayId = Integer.parseInt(caData.get(i).getmDWeatherPhen().split(",")[0]);
				}else {
					six.dayId = 0;
				}
			} else {
				six.dayId = 0;
			}

			if (caData.get(i).getmNWeatherPhen() != null && !caData.get(i).getmNWeatherPhen().equals("null")) {
				if (caData.get(i).getmNWeatherPhen().split(",").length>1) {
					six.nightId = Integer.parseInt(caData.get(i).getmNWeatherPhen().split(",")[0]);
				}else {
					six.nightId = 0;
				}
			} else {
				six.nightId = 0;
			}

			six.windPower = windPower;
			six.windDirection = windDire;
			sixDatas.add(six);

		}

		return sixDatas;
	}

    /**
     * 制作首页当日实时天气
     */
    public SSP_WEATHER_API.LiveWeahterData DBRealDataMakeUp(RealTimeData liveInfo) {
		// Builds the car's live data from a stored real-time row; a null row sends empty text and
		// weather id -1.
		if (liveInfo != null) {
			String time = liveInfo.getPredictTime();
			SSP_WEATHER_API.LiveWeahterData liveData = api.newLiveData();
			if (time != null) {
				// The predict time becomes "MM-DD hh:mm" and must be at least 16 characters long.
				time = time.substring(5, 7) + "-" + time.substring(8, 10) + " "
						+ time.substring(11, 13) + ":"
						+ time.substring(14, 16);
				liveData.publisTime = time;
			} else {
				liveData.publisTime = "";
			}
			if (liveInfo.getLiveTemp() != null) {
				liveData.currentTemp = liveInfo.getLiveTemp() + "";
			} else {
				liveData.currentTemp = "";
			}
			if (liveInfo.getWeatherPhen() != null && !liveInfo.getWeatherPhen().split(",")[0].equals("null")) {
				if (liveInfo.getWeatherPhen().split(",").length>1) {
					liveData.weatherID = Integer.parseInt(liveInfo.getWeatherPhen().split(",")[0]);
				}else {
					liveData.weatherID = 0;
				}
			} else {
				liveData.weatherID = 0;
			}
			
			if(liveInfo.getmCityname() != null) {
				liveData.cityName = liveInfo.getmCityname();
			}else {
				liveData.cityName ="";
			}
			
			if(liveInfo.getHumidity() != null) {
				liveData.humidity = liveInfo.getHumidity()+"";
			}else {
				liveData.humidity ="";
			}
			return liveData;
		} else {
			SSP_WEATHER_API.LiveWeahterData liveData = api.newLiveData();
			liveData.publisTime = "";
			liveData.currentTemp = "";
			liveData.weatherID = -1;
			liveData.cityName = "";
			liveData.humidity = "";
			return liveData;
		}
	}
    
    /**
     * 制作当日天气数据
     */
    public SSP_WEATHER_API.TodayWeahterData DBTodayDataMakeUp(CityCardData todayInfo) {
		// Builds today's data from a stored card; a null card sends every field empty.
		if (todayInfo != null) {
			SSP_WEATHER_API.TodayWeahterData todayData = api.newTodayData();
			String nWeatherPhen = null;
			String windDirection = null;

			// The phenomenon is sent only when a night value exists. Names come from after the
			// comma: equal day and night values send one name, different ones "day转night", and a
			// day value without a comma sends "".
			if (todayInfo.getmNWeatherPhen() == null
					|| todayInfo.getmNWeatherPhen().equals("null")) {
				nWeatherPhen = null;
			} else {
				if (todayInfo.getmDWeatherPhen().split(",").length>1) {
					if (todayInfo.getmDWeatherPhen().equals(
							todayInfo.getmNWeatherPhen())) {
						nWeatherPhen = todayInfo.getmDWeatherPhen().split(",")[1];
					} else {
						nWeatherPhen = todayInfo.getmDWeatherPhen()
								.split(",")[1] + "转"
								+ todayInfo.getmNWeatherPhen().split(",")[1];
					}
				} else {
					nWeatherPhen = "";
				}
			}
			// Wind needs both directions: "N" and "S" with day power "3" gives "N转S3级", and equal
			// directions give "N3级". The night power is never used.
			if (todayInfo.getmDWindDirection() == null
					|| todayInfo.getmNWindDirection() == null) {
				windDirection = null;
			} else {
				if (todayInfo.getmDWindDirection().equals(
						todayInfo.getmNWindDirection())) {
					windDirection = todayInfo.getmDWindDirection()
							+ todayInfo.getmDWindPower() + "级";
				} else {
					windDirection = todayInfo.getmDWindDirection() + "转"
							+ todayInfo.getmNWindDirection()
							+ todayInfo.getmDWindPower() + "级";
				}
			}

			todayData.weatherPhen = nWeatherPhen;
			if(todayInfo.getTraditionCalendar() != null) {
				todayData.lunar = todayInfo.getTraditionCalendar();
			}else {
				todayData.lunar ="";
			}
			
			if(todayInfo.getMaxTemp() != null) {
				todayData.maxTemp = todayInfo.getMaxTemp()+"";
			}else {
				todayData.maxTemp ="";
			}
			if(todayInfo.getMinTemp() != null) {
				todayData.minTemp = todayInfo.getMinTemp()+"";
			}else {
				todayData.minTemp ="";
			}
			todayData.wind = windDirection;
			return todayData;
		} else {
			SSP_WEATHER_API.TodayWeahterData caData = api.newTodayData();
			caData.weatherPhen = "";
			caData.lunar = "";
			caData.maxTemp = "";
			caData.minTemp = "";
			caData.wind = "";
			return caData;
		}
	}

	/**
	 * 制作小时实时天气数据
	 */
	public SSP_WEATHER_API.LiveWeahterData LiveDataMakeUp(WeatherInfo liveInfo) {
		// Builds the car's live data from a network answer; a null answer sends empty text and
		// weather id -1.
		if (liveInfo != null) {
			String time = liveInfo.getTime();
			SSP_WEATHER_API.LiveWeahterData liveData = api.newLiveData();
			if (time != null) {
				// The time becomes "MM-DD  hh:mm", with two spaces, unlike the single space used
				// for stored data.
				time = time.substring(5, 7) + "-" + time.substring(8, 10)
						+ "  " + time.substring(11, 13) + ":"
						+ time.substring(14, 16);
				liveData.publisTime = time;
			} else {
				liveData.publisTime = "";
			}
			liveData.currentTemp = liveInfo.getTemperature() + "";
			if (liveInfo.getWeatherPhen() != null && !liveInfo.getWeatherPhen().split(",")[0].equals("null")) {
				if (liveInfo.getWeatherPhen().split(",").length>1) {
					liveData.weatherID = Integer.parseInt(liveInfo.getWeatherPhen().split(",")[0]);
				}else {
					liveData.weatherID = 0;
				}
			} else {
				liveData.weatherID = 0;
			}
			liveData.cityName = liveInfo.getName();
			liveData.humidity = liveInfo.getHumidity() + "";
			return liveData;
		} else {
			SSP_WEATHER_API.LiveWeahterData liveData = api.newLiveData();
			liveData.publisTime = "";
			liveData.currentTemp = "";
			liveData.weatherID = -1;
			liveData.cityName = "";
			liveData.humidity = "";
			return liveData;
		}
	}

	/**
	 * 制作当天天气数据
	 */
	public SSP_WEATHER_API.TodayWeahterData TodayDataMakeUp(ArrayList<CityForeCastInfo> todayInfo) {
		// Reads entry 0 as day and entry 1 as night, so the list needs at least two entries: the
		// day temperature is the maximum and the night one the minimum.
		if (todayInfo != null) {
			SSP_WEATHER_API.TodayWeahterData todayData = api.newTodayData();
			String nWeatherPhen = "";
			String windDirection = "";

			if (todayInfo.get(0).getWeather_phen() != null && !todayInfo.get(0).getWeather_phen().split(",")[0].equals("null")) {
				if (todayInfo.get(0).getWeather_phen().split(",").length>1) {
					if (todayInfo.get(0).getWeather_phen()
							.equals(todayInfo.get(1).getWeather_phen())) {
						nWeatherPhen = todayInfo.get(0).getWeather_phen().split(",")[1];
					} else {
						nWeatherPhen = todayInfo.get(0).getWeather_phen()
								.split(",")[1]
								+ "转"
								+ todayInfo.get(1).getWeather_phen()
										.split(",")[1];
					}
				}
			}
			
			// The wind direction text assumes entry 0 has a direction; the power always comes from
			// the day entry.
			if (todayInfo.get(0).getWind_dir()
					.equals(todayInfo.get(1).getWind_dir())) {
				windDirection = todayInfo.get(0).getWind_dir()
						+ todayInfo.get(0).getWind_power() + "级";
			} else {
				windDirection = todayInfo.get(0).getWind_dir() + "转"
						+ todayInfo.get(1).getWind_dir()
						+ todayInfo.get(0).getWind_power() + "级";
			}
			todayData.weatherPhen = nWeatherPhen;
			todayData.lunar = todayInfo.get(0).getLunar_calendar();
			todayData.maxTemp = todayInfo.get(0).getTemp() + "";
			todayData.minTemp = todayInfo.get(1).getTemp() + "";
			todayData.wind = windDirection;
			return todayData;
		} else {
			SSP_WEATHER_API.TodayWeahterData todayData = api.newTodayData();
			todayData.weatherPhen = "";
			todayData.lunar = "";
			todayData.maxTemp = "";
			todayData.minTemp = "";
			todayData.wind = "";
			return todayData;
		}
	}

	/**
	 * 由白天和夜间预报制作当天天气数据
	 */
	public SSP_WEATHER_API.TodayWeahterData TodayDataMakeUp(CityForeCastInfo dayInfo, CityForeCastInfo nightInfo) {
		// Same result as the list form, but built from two explicit entries; both phenomena must
		// contain a comma.
		SSP_WEATHER_API.TodayWeahterData todayData = api.newTodayData();
		if (dayInfo != null && nightInfo != null) {
			String nWeatherPhen;
			if (dayInfo.getWeather_phen().equals(nightInfo.getWeather_phen())) {
				nWeatherPhen = dayInfo.getWeather_phen().split(",")[1];
			} else {
				nWeatherPhen = dayInfo.getWeather_phen().split(",")[1] + "转"
						+ nightInfo.getWeather_phen().split(",")[1];
			}
			String windDirection;
			if (dayInfo.getWind_dir().equals(nightInfo.getWind_dir())) {
				windDirection = dayInfo.getWind_dir()
						+ dayInfo.getWind_power() + "级";
			} else {
				windDirection = dayInfo.getWind_dir() + "转"
						+ nightInfo.getWind_dir()
						+ dayInfo.getWind_power() + "级";
			}
			todayData.weatherPhen = nWeatherPhen;
			todayData.lunar = dayInfo.getLunar_calendar();
			todayData.maxTemp = dayInfo.getTemp() + "";
			todayData.minTemp = nightInfo.getTemp() + "";
			todayData.wind = windDirection;
		} else {
			todayData.weatherPhen = "";
			todayData.lunar = "";
			todayData.maxTemp = "";
			todayData.minTemp = "";
			todayData.wind = "";
		}
		return todayData;
	}

	/**
	 * Fills the day half of a card: maximum temperature, day phenomenon and day wind from entry i.
	 */
	public void setWeatherDay(CityCardData caData,List<CityForeCastInfo> citydata, int i) {
		caData.setMaxTemp(citydata.get(i).getTemp() + "");
		caData.setmDWeatherPhen(citydata.get(i).getWeather_phen());
		caData.setmDWindDirection(citydata.get(i).getWind_dir());
		caData.setmDWindPower(citydata.get(i).getWind_power());
	}

	/**
	 * Fills the night half: minimum temperature, night phenomenon and night wind, together with
	 * the date and week taken from the night entry.
	 */
	public void setWeatherNight(CityCardData caData,
			List<CityForeCastInfo> citydata, int i) {
		caData.setMinTemp(citydata.get(i).getTemp() + "");
		caData.setmNWeatherPhen(citydata.get(i).getWeather_phen());
		caData.setDate(citydata.get(i).getTime());
		caData.setWeek(citydata.get(i).getWeek());
		caData.setmNWindDirection(citydata.get(i).getWind_dir());
		caData.setmNWindPower(citydata.get(i).getWind_power());
	}

	/**
	 * Pairs consecutive forecast entries into cards and appends them to caData. It returns false
	 * and adds nothing unless yesterOrtoday is 0 or 1.
	 */
	public boolean DataToList(List<CityCardData> caData) {
		CityCardData cardData = null;
		CityCardData cardData1 = null;
		CityCardData cardData2 = null;
		CityCardData cardData3 = null;
		CityCardData cardData4 = null;
		CityCardData cardData5 = null;
		// With 0, yesterday's entries 1-2 and 3-4 make two cards and five-day entries 2-3 through
		// 8-9 make up to four more. A day entry without its night partner is never added.
		if (AppInfo.yesterOrtoday == 0) {
			for (int i = 1; i < AppInfo.yester_list.size(); i++) {
				switch (i) {
				case 1:
					cardData = new CityCardData();
					setWeatherDay(cardData, AppInfo.yester_list, i);
					break;
				case 2:
					setWeatherNight(cardData, AppInfo.yester_list,i);
					caData.add(cardData);
					break;
				case 3:
					cardData1 = new CityCardData();
					setWeatherDay(cardData1, AppInfo.yester_list,i);
					break;
				case 4:
					setWeatherNight(cardData1, AppInfo.yester_list,i);
					caData.add(cardData1);
					break;
					
				}
			}
			for (int i = 0; i < AppInfo.five_list.size(); i++) {
				switch (i) {
				case 2:
					cardData2 = new CityCardData();
					setWeatherDay(cardData2, AppInfo.five_list,i);
					break;
				case 3:
					setWeatherNight(cardData2, AppInfo.five_list,i);
					caData.add(cardData2);
					break;
				case 4:
					cardData3 = new CityCardData();
					setWeatherDay(cardData3, AppInfo.five_list,i);
					break;
				case 5:
					setWeatherNight(cardData3, AppInfo.five_list,i);
					caData.add(cardData3);
					break;
				case 6:
					cardData4 = new CityCardData();
					setWeatherDay(cardData4, AppInfo.five_list,i);
					break;
				case 7:
					setWeatherNight(cardData4, AppInfo.five_list,i);
					caData.add(cardData4);
					break;
				case 8:
					cardData5 = new CityCardData();
					setWeatherDay(cardData5, AppInfo.five_list,i);
					break;
				case 9:
					setWeatherNight(cardData5, AppInfo.five_list,i);
					caData.add(cardData5);
					break;
				}
			}
			return true;
		} else if (AppInfo.yesterOrtoday == 1) {

			for (int i = 1; i < AppInfo.yester_list.size(); i++) {
				switch (i) {
				case 1:
					cardData = new CityCardData();
					setWeatherDay(cardData, AppInfo.yester_list,i);
					break;
				case 2:
					setWeatherNight(cardData, AppInfo.yester_list,i);
					caData.add(cardData);
					break;

				}
			}
			for (int i = 0; i < AppInfo.five_list.size(); i++) {
				switch (i) {
				case 0:
					cardData1 = new CityCardData();
					setWeatherDay(cardData1, AppInfo.five_list,i);
					break;
				case 1:
					setWeatherNight(cardData1, AppInfo.five_list,i);
					caData.add(cardData1);
					break;
				case 2:
					cardData2 = new CityCardData();
					setWeatherDay(cardData2, AppInfo.five_list,i);
					break;
				case 3:
					setWeatherNight(cardData2, AppInfo.five_list,i);
					caData.add(cardData2);
					break;
				case 4:
					cardData3 = new CityCardData();
					setWeatherDay(cardData3, AppInfo.five_list,i);
					break;
				case 5:
					setWeatherNight(cardData3, AppInfo.five_list,i);
					caData.add(cardData3);
					break;
				case 6:
					cardData4 = new CityCardData();
					setWeatherDay(cardData4, AppInfo.five_list,i);
					break;
				case 7:
					setWeatherNight(cardData4, AppInfo.five_list,i);
					caData.add(cardData4);
					break;
				case 8:
					cardData5 = new CityCardData();
					setWeatherDay(cardData5, AppInfo.five_list,i);
					break;
				case 9:
					setWeatherNight(cardData5, AppInfo.five_list,i);
					caData.add(cardData5);
					break;
				}
			}
			return true;
		}
		return false;
	}

	public void replyDetailTodayToCar(ArrayList<CityForeCastInfo> todayList,
			ArrayList<CityForeCastInfo> yesList) {
		if (todayList != null && yesList != null) {
			// Uses yesterday's entry 3 as the day half and today's entry 0 as the night half;
			// yesList needs at least four entries.
			CityForeCastInfo tomorrow = yesList.get(3);
			CityForeCastInfo today = todayList.get(0);
			api.replyWeatherDetailInfo(
					AppInfo.UserData,0,
					detailDataMakeUp(tomorrow, today));
			// On success yesterOrtoday is reset to -1; the failure reply sends status 1 with empty
			// detail.
			AppInfo.yesterOrtoday = -1;
		} else {
			api.replyWeatherDetailInfo(
					AppInfo.UserData, 1,
					detailDataMakeUp(null, null));
		}
	}

	public void replyDetailToCar(ArrayList<CityForeCastInfo> fiveList, int i) {
		if (fiveList != null) {
			CityForeCastInfo today = null;
			CityForeCastInfo tomorrow = null;
			// Picks the forecast pair for the requested day: 0 gives entries 1-2 and 1 gives 0-1,
			// while 2, 3 and 4 give 2-3, 4-5 and 6-7. Any other value sends empty detail with
			// status 0.
			switch (i) {
			case 1:
				today = fiveList.get(0);
				tomorrow = fiveList.get(1);
				break;
			case 2:
				today = fiveList.get(2);
				tomorrow = fiveList.get(3);
				break;
			case 3:
				today = fiveList.get(4);
				tomorrow = fiveList.get(5);
				break;
			case 4:
				today = fiveList.get(6);
				tomorrow = fiveList.get(7);
				break;
			case 0:
				today = fiveList.get(1);
				tomorrow = fiveList.get(2);
				break;
			}
			api.replyWeatherDetailInfo(AppInfo.UserData, 0,
					detailDataMakeUp(today, tomorrow));
		}
		// yesterOrtoday is reset to -1 even when the list is null and nothing is replied.
		AppInfo.yesterOrtoday = -1;
	}
	
	public void replyAirListToCar(ArrayList<AQI_Info> aqiInfoList) {
		// Each entry carries rank, city name and AQI; a null list sends status 1 with one zeroed
		// entry.
		if (aqiInfoList != null) {
			List<SSP_WEATHER_API.CityAqiValue> cityAqiValues = new ArrayList<SSP_WEATHER_API.CityAqiValue>();
			for (int i = 0; i < aqiInfoList.size(); i++) {
				SSP_WEATHER_API.CityAqiValue cityAqi = api.newCityAqiValue();
				//排名
				cityAqi.cityRank = aqiInfoList.get(i).getAqi_rank();
				//城市
				cityAqi.cityName = aqiInfoList.get(i).getPositionName();
				//aqi
				cityAqi.aqiValue = aqiInfoList.get(i).getAqi();
				cityAqiValues.add(cityAqi);
			}
			api.replyAQIRank(AppInfo.UserData, 0,
					cityAqiValues.size(),cityAqiValues);
		} else {
			List<SSP_WEATHER_API.CityAqiValue> cityAqiValues = new ArrayList<SSP_WEATHER_API.CityAqiValue>();
			for (int i = 0; i < 1; i++) {
				SSP_WEATHER_API.CityAqiValue cityAqi = api.newCityAqiValue();
				//排名
				cityAqi.cityRank = 0;
				//城市
				cityAqi.cityName = "";
				//aqi
				cityAqi.aqiValue = 0;
				cityAqiValues.add(cityAqi);
			}
			api.replyAQIRank(AppInfo.UserData, 1,
					cityAqiValues.size(),cityAqiValues);
		}
	}

	/**
	 * The first entry supplies the date, week, lunar text, holiday, maximum temperature, first
	 * phenomenon, first wind and sunset. The second supplies the minimum temperature, second
	 * phenomenon, second wind direction and sunrise.
	 */
	public SSP_WEATHER_API.WeatherDetailData detailDataMakeUp(
			CityForeCastInfo today, CityForeCastInfo tomorrow) {
		SSP_WEATHER_API.WeatherDetailData detailWeather = api
				.newWeatherDetailData();
		if (today != null && tomorrow != null) {
			String publisTime = today.getTime();
			if (publisTime != null) {
				// Only 19-character times are reduced to "YYYY-MM-DD"; any other length sends an
				// empty date.
				if (publisTime.length() == 19) {
					publisTime = publisTime.substring(0, 4) + "-"
							+ publisTime.substring(5, 7) + "-"
							+ publisTime.substring(8, 10);
					detailWeather.publisTime = publisTime;
				} else {
					publisTime = "";
					detailWeather.publisTime = publisTime;
				}
			} else {
				publisTime = "";
				detailWeather.publisTime = publisTime;
			}
			if (today.getWeek() != null) {
				detailWeather.week = AppInfo
						.getWeekStr(today.getWeek());
			} else {
				detailWeather.week = "";
			}

			if (today.getLunar_calendar() != null) {
				detailWeather.lunar = today.getLunar_calendar();
			} else {
				detailWeather.lunar = "";
			}

			if (today.getHoliday() == null) {
				detailWeather.holiday = "";
			} else {
				detailWeather.holiday = today.getHoliday();
			}
			detailWeather.discribe = "说明";

			if (today.getWeather_phen() != null
					&& tomorrow.getWeather_phen() != null) {
				// A first phenomenon without a comma, or with id "null", sends an empty
				// phenomenon.
				if (today.getWeather_phen().split(",").length>1 && !today.getWeather_phen().split(",")[0].equals("null")) {
					if (today.getWeather_phen().equals(
							tomorrow.getWeather_phen())) {
						detailWeather.weatherPhen = today.getWeather_phen()
								.split(",")[1];
					} else {
						detailWeather.weatherPhen = today.getWeather_phen()
								.split(",")[1]
								+ "转"
								+ tomorrow.getWeather_phen().split(",")[1];
					}
				}else {
					detailWeather.weatherPhen = "";
				}
			} else {
				detailWeather.weatherPhen = "";
			}
			detailWeather.maxTemp = today.getTemp() + "";
			detailWeather.minTemp = tomorrow.getTemp() + "";
			if ( today.getWind_dir() != null && tomorrow.getWind_dir() != null) {
				if (today.getWind_dir().equals(tomorrow.getWind_dir())) {
					detailWeather.wind = today.getWind_dir()
							+ today.getWind_power() + "级";
				} else {
					detailWeather.wind = today.getWind_dir() + "转"
							+ tomorrow.getWind_dir() + today.getWind_power()
							+ "级";
				}
			} else {
				detailWeather.wind = "";
			}
			if(tomorrow.getTime_sun_up()==null) {
				detailWeather.sunRise = "";
			}else {
				detailWeather.sunRise = tomorrow.getTime_sun_up();
			}
			
			if(today.getTime_sun_fall() == null) {
				detailWeather.sunSet = "";
			}else {
				detailWeather.sunSet = today.getTime_sun_fall();
			}
		} else {
			// With either entry missing, every text field is sent empty.
			detailWeather.discribe = "";
			detailWeather.holiday = "";
			detailWeather.lunar = "";
			detailWeather.maxTemp = "";
			detailWeather.minTemp = "";
			detailWeather.publisTime = "";
			detailWeather.sunRise = "";
			detailWeather.sunSet = "";
			detailWeather.weatherPhen = "";
			detailWeather.week = "";
			detailWeather.wind = "";
		}
		return detailWeather;
	}

	public void IsHaveGpsCity() {
		// Records the stored GPS city's code in AppInfo.gpsCityCode when one exists, then closes
		// the table.
		CityCardDataEdit edit = new CityCardDataEdit(MainStartActivity.this);
		if (edit.selectGpsCity() != null ) {
			AppInfo.gpsCityCode = edit.selectGpsCity();
		}
		//关闭表格
		edit.closeFiveDataTable();
	}

	/**
	 * 空气质量和AQI列表两个请求都完成后回复结果
	 */
	public void IsCarAirQualityRequestFinished() {
		// Replies once the air reading and the 24-hour AQI list have both answered (1 success, -1
		// failure; 0 means pending). Both succeeding sends the data, unless either object is
		// missing, which sends status 1. One failure sends status 0 with a zeroed placeholder for
		// the failed part. Both failing sends status 1.
		if (AppInfo.airFlag == 1 && AppInfo.aqiFlag == 1) {
			if (AppInfo.airInfo != null && AppInfo.aqiValueList != null) {
				api.replyAirQualityInfo(AppInfo.UserData, 0,
						AppInfo.airInfo, AppInfo.aqiValueList);
				AppInfo.airFlag = 0;
				AppInfo.aqiFlag = 0;
				AppInfo.airInfo = null;
				AppInfo.aqiValueList = null;
			} else {
				api.replyAirQualityInfo(AppInfo.UserData, 1,
						AirToNUll(), AqiValueToNUll());
				AppInfo.airFlag = 0;
				AppInfo.aqiFlag = 0;
			}
		}else if(AppInfo.airFlag == 1 && AppInfo.aqiFlag == -1) {
			api.replyAirQualityInfo(AppInfo.UserData, 0,
					AppInfo.airInfo, AqiValueToNUll());
			AppInfo.airFlag = 0;
			AppInfo.aqiFlag = 0;
			AppInfo.airInfo = null;
		}else if(AppInfo.airFlag == -1 && AppInfo.aqiFlag == 1) {
			api.replyAirQualityInfo(AppInfo.UserData, 0,
					AirToNUll(), AppInfo.aqiValueList);
			AppInfo.airFlag = 0;
			AppInfo.aqiFlag = 0;
			AppInfo.aqiValueList = null;
		}else if(AppInfo.airFlag == -1 && AppInfo.aqiFlag == -1) {
			api.replyAirQualityInfo(AppInfo.UserData, 1,
					AirToNUll(), AqiValueToNUll());
			AppInfo.airFlag = 0;
			AppInfo.aqiFlag = 0;
		}else {
			Log.v("chuxl", "请求未完成");
		}
	}
	
	/**
	 * Zeroed air-quality placeholder used in failure and partial replies.
	 */
	public SSP_WEATHER_API.AirQualityInfo AirToNUll() {
		SSP_WEATHER_API.AirQualityInfo info = api.newAirQualityInfo();
		info.pm25 = 0;
		info.aqi = 0;
		info.pm10 = 0;
		info.so2 = 0;
		info.no2 = 0;
		info.co = 0;
		info.o3 = 0;
		info.air_grade ="";
		info.aqi_rank = 0;
		info.aqi_discribe = "";
		return info;
	}
	
	/**
	 * One-entry AQI list with an empty time and value 0.
	 */
	public List<SSP_WEATHER_API.AqiValue> AqiValueToNUll() {
		List<SSP_WEATHER_API.AqiValue> aValues = new ArrayList<SSP_WEATHER_API.AqiValue>();
		SSP_WEATHER_API.AqiValue value = api.newAqiValue();
		value.aqi_time = "";
		value.aqi_value = 0;
		aValues.add(value);
		return aValues;
	}

	/**
	 * Replies to a today-weather request only once the air, live, warn and five-day flags for this
	 * city are each 1 (success) or -1 (failure); 0 means still pending. When yesterOrtoday is 0 and
	 * the five-day answer succeeded, the yesterday flag must be set too. The flags are unboxed from
	 * carUrlFlagMap, so all five keys must already be in the map, as notifyTodayWeather and the
	 * GPS_WEATHER_DATA branch put them.
	 */
	public void isTodayRequestFinished(String flag) {
		ArrayList<CityForeCastInfo> fiveDatas = (ArrayList<CityForeCastInfo>) AppInfo.carUrlFlagMap
				.get(flag + "fivelist");
		ArrayList<CityForeCastInfo> yesDatas = (ArrayList<CityForeCastInfo>) AppInfo.carUrlFlagMap
				.get(flag + "yesterlist");
		WeatherInfo liveDatas = (WeatherInfo) AppInfo.carUrlFlagMap.get(flag
				+ "livedata");
		RichAQI_Info aqiDate = (RichAQI_Info) AppInfo.carUrlFlagMap.get(flag
				+ "aqiInfo");
		String warnString = (String) AppInfo.carUrlFlagMap.get(flag
				+ "warnStr");
		if ((((Integer) AppInfo.carUrlFlagMap.get(flag + "airflag")) == 1)
				|| (((Integer) AppInfo.carUrlFlagMap.get(flag + "airflag")) == -1)) {
			if ((((Integer) AppInfo.carUrlFlagMap.get(flag + "liveflag")) == 1)
					|| (((Integer) AppInfo.carUrlFlagMap.get(flag + "liveflag")) == -1)) {

				if ((((Integer) AppInfo.carUrlFlagMap.get(flag + "warnflag")) == 1)
						|| (((Integer) AppInfo.carUrlFlagMap.get(flag + "warnflag")) == -1)) {
					if ((((Integer) AppInfo.carUrlFlagMap.get(flag + "fiveflag")) == 1)
							|| (((Integer) AppInfo.carUrlFlagMap.get(flag + "fiveflag")) == -1)) {
						if (AppInfo.yesterOrtoday == 0
								&& ((Integer) AppInfo.carUrlFlagMap.get(flag + "fiveflag")) == 1
								&& ((Integer) AppInfo.carUrlFlagMap.get(flag + "yesterflag")) == 0) {
							Log.v("chuxl", flag + "请求未完成");
							return;
						}
						// With yesterOrtoday 0, today's values come from yesterday's entry 3 (day)
						// and five-day entry 0 (night); otherwise from five-day entries 0 and 1.
						// Missing lists send empty today data.
						SSP_WEATHER_API.TodayWeahterData todayWeatherData = null;
						if (AppInfo.yesterOrtoday == 0) {
							if (((Integer) AppInfo.carUrlFlagMap.get(flag + "yesterflag")) == 1) {
								if (fiveDatas != null && yesDatas != null) {
									CityForeCastInfo tomorrow = yesDatas.get(3);
									CityForeCastInfo today = fiveDatas.get(0);
									todayWeatherData = TodayDataMakeUp(
											tomorrow, today);
								} else {
									todayWeatherData = TodayDataMakeUp(null,
											null);
								}
							} else {
								todayWeatherData = TodayDataMakeUp(null, null);
							}

						} else {
							if (fiveDatas != null) {
								todayWeatherData = TodayDataMakeUp(
										fiveDatas.get(0), fiveDatas.get(1));
							} else {
								todayWeatherData = TodayDataMakeUp(null, null);
							}
						}
						SSP_WEATHER_API.LiveWeahterData realWeatherData = null;
						if (liveDatas != null) {
							realWeatherData = LiveDataMakeUp(liveDatas);
						} else {
							realWeatherData = LiveDataMakeUp(null);
						}
						// A missing air answer sends AQI 0 and an empty grade; a missing warning
						// sends an empty string.
						int AQI = 0;
						String aqiGrade = "";
						if (aqiDate != null) {
							AQI = aqiDate.getAQI();
							aqiGrade = aqiDate.getPolluteGrade();
						}
						if (warnString == null) {
							warnString = "";
						}
						int airflag = (Integer) AppInfo.carUrlFlagMap.get(flag + "airflag");
						int liveflag = (Integer) AppInfo.carUrlFlagMap.get(flag + "liveflag");
						int warnflag = (Integer) AppInfo.carUrlFlagMap.get(flag + "warnflag");
						int fiveflag = (Integer) AppInfo.carUrlFlagMap.get(flag + "fiveflag");
						int yesterflag = (Integer) AppInfo.carUrlFlagMap.get(flag + "yesterflag");
						// 全部失败，或没有任何一项请求成功时回复失败
						boolean flagB = false;
						// Status 1 is sent when all four answers failed, or when none of air, live
						// and warning succeeded and the forecast also did not succeed. Example:
						// air -1, live -1, warning 1 gives status 0.
						if (airflag == -1 && liveflag == -1
								&& warnflag == -1 && fiveflag == -1) {
							flagB = true;
						} else if (airflag != 1 && liveflag != 1
								&& warnflag != 1
								&& (fiveflag != 1 || (AppInfo.yesterOrtoday == 0 && yesterflag != 1))) {
							flagB = true;
						}

						// The flags are reset to 0 only after replyTodayWeather; the GPS reply
						// leaves them as they are.
						if (AppInfo.isRequestGps) {
							api.replyGpsTodayWeather(AppInfo.UserData,
									flagB ? 1 : 0, flag, warnString,
									realWeatherData, todayWeatherData, AQI,
									aqiGrade);
						} else {
							api.replyTodayWeather(AppInfo.UserData,
									flagB ? 1 : 0, flag, warnString,
									realWeatherData, todayWeatherData, AQI,
									aqiGrade);
							Log.v("chuxl", "请求" + flag + "今天天气数据结束："
									+ AppInfo.getTime("HH:mm:ss"));
							AppInfo.carUrlFlagMap.put(flag + "fiveflag", 0);
							AppInfo.carUrlFlagMap.put(flag + "liveflag", 0);
							AppInfo.carUrlFlagMap.put(flag + "airflag", 0);
							AppInfo.carUrlFlagMap.put(flag + "warnflag", 0);
							AppInfo.carUrlFlagMap.put(flag + "yesterflag", 0);
						}

					} else {
						Log.v("chuxl", flag + "请求未完成");
					}
				} else {
					Log.v("chuxl", flag + "请求未完成");
				}
			} else {
				Log.v("chuxl", flag + "请求未完成");
			}
		} else {
			Log.v("chuxl", flag + "请求未完成");
		}
	}

	public void isAirAndWarnRequestFinished(String cityid) {
		// The reply waits for both the air and the warning answer.
		if (AppInfo.airFlag == 0 || AppInfo.warnFlag == 0) {
			Log.v("chuxl", "...请求未完成");
			return;
		}
		if (AppInfo.realDatas != null && AppInfo.todayDatas != null) {
			if (AppInfo.airFlag == 0) {
				Log.v("chuxl", "...请求未完成");
			} else {
				// With stored data, the reply always has status 0 and is built from the database
				// rows. A GPS request is sent through the GPS reply, and isRequestGps is cleared.
				if (AppInfo.isRequestGps) {
					AppInfo.isRequestGps = false;
					api.replyGpsTodayWeather(AppInfo.UserData,
							0, cityid, AppInfo.warnStr,
							DBRealDataMakeUp(AppInfo.realDatas),
							DBTodayDataMakeUp(AppInfo.todayDatas),
							AppInfo.aqiValue, AppInfo.aqiGrade);
				} else {
					api.replyTodayWeather(AppInfo.UserData, 0,
							cityid, AppInfo.warnStr,
							DBRealDataMakeUp(AppInfo.realDatas),
							DBTodayDataMakeUp(AppInfo.todayDatas),
							AppInfo.aqiValue, AppInfo.aqiGrade);
				}
				AppInfo.airFlag = 0;
				AppInfo.warnFlag = 0;
				AppInfo.todayDatas = null;
				AppInfo.realDatas = null;
			}

		} else {
			// Here airFlag and warnFlag are already nonzero, so missing stored data always gives
			// status 1 with empty live and today data.
			boolean flag = false;
			if (AppInfo.airFlag == 0 && AppInfo.warnFlag == 0
					&& AppInfo.todayDatas != null && AppInfo.realDatas != null) {
				flag = false;
			} else if (AppInfo.airFlag == 0 || AppInfo.warnFlag == 0
					|| AppInfo.todayDatas == null || AppInfo.realDatas == null) {
				flag = true;
			}

			if (AppInfo.isRequestGps) {
				AppInfo.isRequestGps = false;
				api.replyGpsTodayWeather(AppInfo.UserData, flag ? 1
						: 0, cityid, AppInfo.warnStr,
						DBRealDataMakeUp(AppInfo.realDatas),
						DBTodayDataMakeUp(AppInfo.todayDatas),
						AppInfo.aqiValue, AppInfo.aqiGrade);
			} else {
				api.replyTodayWeather(AppInfo.UserData, flag ? 1
						: 0, cityid, AppInfo.warnStr,
						DBRealDataMakeUp(AppInfo.realDatas),
						DBTodayDataMakeUp(AppInfo.todayDatas),
						AppInfo.aqiValue, AppInfo.aqiGrade);
			}
			// Resets both flags and drops the stored rows so the next request starts clean.
			AppInfo.airFlag = 0;
			AppInfo.warnFlag = 0;
			AppInfo.todayDatas = null;
			AppInfo.realDatas = null;
		}

	}

	/**
	 * Collects answers for a city fetched whole. Each answer stores its flag (1 or -1) and its
	 * data in carUrlFlagMap under the city code from arg1, then checks whether the reply can go
	 * out.
	 */
	public Handler RequestCarTodayHandler = new Handler() {
		public void handleMessage(Message msg) {

			int flag = msg.arg1;
			// Captured now because the yesterday request below starts on another thread after this
			// message has been handled.
			final Object target = AppInfo.UserData;
			switch (msg.what) {
			case Constants.FIVE_WEATHER_SUCCESS:
				// arg2 from the five-day answer sets yesterOrtoday. When it is 0, yesterday's
				// forecast is also fetched, and isTodayRequestFinished waits for that too.
				AppInfo.yesterOrtoday = msg.arg2;

				if (AppInfo.five_list != null) {
					AppInfo.five_list = null;
				}
				AppInfo.five_list = (ArrayList<CityForeCastInfo>) msg.obj;
				AppInfo.carUrlFlagMap.put(flag + "fiveflag", 1);
				AppInfo.carUrlFlagMap.put(flag + "fivelist",
						AppInfo.five_list);
				if (AppInfo.yesterOrtoday == 0) {

					new Thread(new Runnable() {

						@Override
						public void run() {
							carRequest(RequestCarTodayHandler, target).requestCarYesterWeather(flag + "", null);
						}
					}).start();

				}
				isTodayRequestFinished(flag + "");
				break;
			case Constants.FIVE_WEATHER_FAILED:
				AppInfo.carUrlFlagMap.put(flag + "fiveflag", -1);
				AppInfo.carUrlFlagMap.put(flag + "fivelist", null);
				isTodayRequestFinished(flag + "");
				break;
			case Constants.LIVE_WEATHER_SUCCESS:
				AppInfo.liveData = (WeatherInfo) msg.obj;
				AppInfo.carUrlFlagMap.put(flag + "liveflag", 1);
				AppInfo.carUrlFlagMap.put(flag + "livedata", AppInfo.liveData);
				isTodayRequestFinished(flag + "");
				break;
			case Constants.LIVE_WEATHER_FAILED:
				AppInfo.carUrlFlagMap.put(flag + "liveflag", -1);
				AppInfo.carUrlFlagMap.put(flag + "livedata", null);
				isTodayRequestFinished(flag + "");
				break;
			case Constants.YESTERDAY_WEATHER_SUCCESS:
				if (AppInfo.yester_list != null) {
					AppInfo.yester_list = null;
				}
				AppInfo.yester_list = (ArrayList<CityForeCastInfo>) msg.obj;
				AppInfo.carUrlFlagMap.put(flag + "yesterflag", 1);
				AppInfo.carUrlFlagMap.put(flag + "yesterlist",
						AppInfo.yester_list);
				isTodayRequestFinished(flag + "");
				break;
			case Constants.YESTERDAY_WEATHER_FAILED:
				AppInfo.carUrlFlagMap.put(flag + "yesterflag", -1);
				AppInfo.carUrlFlagMap.put(flag + "yesterlist", null);
				isTodayRequestFinished(flag + "");
				break;
			case Constants.AIR_QUALITY_SUCCESS:
				RichAQI_Info aqiInfo = (RichAQI_Info) msg.obj;
				AppInfo.aqiValue = aqiInfo.getAQI();
				AppInfo.aqiGrade = aqiInfo.getPolluteGrade();
				AppInfo.carUrlFlagMap.put(flag + "airflag", 1);
				AppInfo.carUrlFlagMap.put(flag + "aqiInfo", aqiInfo);
				isTodayRequestFinished(flag + "");
				break;
			case Constants.AIR_QUALITY_FAILED:
				AppInfo.carUrlFlagMap.put(flag + "airflag", -1);
				AppInfo.carUrlFlagMap.put(flag + "aqiInfo", null);
				isTodayRequestFinished(flag + "");
				break;
			case Constants.WARN_SUCCESS:
				// A successful warning also sets the global AppInfo.warnFlag, which the
				// stored-data path reads.
				AppInfo.warnFlag = 1;
				String warnString = (String) msg.obj;
				AppInfo.carUrlFlagMap.put(flag + "warnflag", 1);
				AppInfo.carUrlFlagMap.put(flag + "warnStr", warnString);
				isTodayRequestFinished(flag + "");
				break;
			case Constants.WARN_FAILED:
				AppInfo.carUrlFlagMap.put(flag + "warnflag", -1);
				// Both warning failures store -1; WARN_FAILED carries a failure text and WARN_NULL an empty one.
				AppInfo.carUrlFlagMap.put(flag + "warnStr", "请求预警失败");
				isTodayRequestFinished(flag + "");
				break;
			case Constants.WARN_NULL:
				AppInfo.carUrlFlagMap.put(flag + "warnflag", -1);
				AppInfo.carUrlFlagMap.put(flag + "warnStr", "");
				isTodayRequestFinished(flag + "");
				break;
			}
		}
	};

	/**
	 * Same warning and air handling as CarRequestTodayHandler, but the air answer is an
	 * AirQualityData whose AQI string is parsed to an int. Every message, known or not, triggers
	 * the completion check.
	 */
	public Handler DBTodayHandler = new Handler() {
		public void handleMessage(Message msg) {
			int flag = msg.arg1;
			switch (msg.what) {
			case Constants.WARN_SUCCESS:
				String warnString = (String) msg.obj;
				AppInfo.warnFlag = 1;
				AppInfo.warnStr = warnString;
				break;

			case Constants.WARN_NULL:
				// Code WARN_NULL sets warnFlag to 2, not 1 or -1.
				AppInfo.warnFlag = 2;
				AppInfo.warnStr = "";
				break;
			case Constants.WARN_FAILED:
				AppInfo.warnFlag = -1;
				AppInfo.warnStr = "请求预警失败";
				break;

			case Constants.AIR_QUALITY_SUCCESS:
				AppInfo.airFlag = 1;
				AirQualityData arInfo = (AirQualityData) msg.obj;
				// Assumes the stored AQI text is an integer; other text throws
				// NumberFormatException.
				AppInfo.aqiValue = Integer.parseInt(arInfo.getAQI());
				AppInfo.aqiGrade = arInfo.getPOLLUTE_GRADE();
				break;
			case Constants.AIR_QUALITY_FAILED:
				AppInfo.airFlag = -1;
				AppInfo.aqiValue = -1;
				AppInfo.aqiGrade = "";
				break;
			}
			isAirAndWarnRequestFinished(flag + "");
		}
	};

	public Handler RequestAqiListHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Both the first-ten and the last-ten rankings are answered the same way; a failure
			// sends the zeroed entry with status 1.
			switch (msg.what) {
			case Constants.AQI_FIRST10_SUCCESS:
				ArrayList<AQI_Info> aqiInfos = (ArrayList<AQI_Info>) msg.obj;
				replyAirListToCar(aqiInfos);
				break;
			case Constants.AQI_FIRST10_FAILED:
				replyAirListToCar(null);
				break;
			case Constants.AQI_LAST10_SUCCESS:
				ArrayList<AQI_Info> cityInfos = (ArrayList<AQI_Info>) msg.obj;
				replyAirListToCar(cityInfos);
				break;
			case Constants.AQI_LAST10_FAILED:
				replyAirListToCar(null);
				break;
			}
		}
	};

	public Handler RequestAirQualityHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.AIR_QUALITY_SUCCESS_AIR:
			// The air-only and the plain success codes are handled alike: the reading becomes
			// AppInfo.airInfo and waits for the 24-hour AQI list.
			case Constants.AIR_QUALITY_SUCCESS:
				RichAQI_Info arInfo = (RichAQI_Info) msg.obj;
				SSP_WEATHER_API.AirQualityInfo info = api.newAirQualityInfo();
				AppInfo.airFlag = 1;
				info.pm25 = arInfo.getPM2_5();
				info.aqi = arInfo.getAQI();
				info.pm10 = arInfo.getPM10();
				info.so2 = arInfo.getSO2();
				info.no2 = arInfo.getNO2();
				info.co = arInfo.getCO();
				info.o3 = arInfo.getO3();
				info.air_grade = arInfo.getPolluteGrade();
				info.aqi_rank = arInfo.getCurrentRank();
				info.aqi_discribe = arInfo.getEffect();
				AppInfo.airInfo = info;
				IsCarAirQualityRequestFinished();
				break;
			case Constants.AIR_QUALITY_FAILED_AIR:
			case Constants.AIR_QUALITY_FAILED:
				AppInfo.airFlag = -1;
				IsCarAirQualityRequestFinished();
				break;
			case Constants.AQI_24H_SUCCESS:
				AppInfo.aqiFlag = 1;
				ArrayList<AQI_Info> sevenDayAQIInfo = (ArrayList<AQI_Info>) msg.obj;
				AppInfo.aqiValueList = new ArrayList<SSP_WEATHER_API.AqiValue>();
				for (int i = 0; i < sevenDayAQIInfo.size(); i++) {
					SSP_WEATHER_API.AqiValue value = api.newAqiValue();
					// Each AQI point keeps only the hour, from characters 11-13 of its time.
					value.aqi_time = sevenDayAQIInfo.get(i).getTime()
							.substring(11, 13);
					value.aqi_value = sevenDayAQIInfo.get(i).getAqi();
					AppInfo.aqiValueList.add(value);
				}
				IsCarAirQualityRequestFinished();
				break;
			case Constants.AQI_24H_FAILED:
				AppInfo.aqiFlag = -1;
				IsCarAirQualityRequestFinished();
				break;
			}
		}
	};

	public Handler Request24hHandler = new Handler() {

		public void handleMessage(Message msg) {
			final String code = msg.arg1 + "";
			// Captured before the follow-up hourly request starts on another thread.
			final Object target = AppInfo.UserData;

			switch (msg.what) {

			// Stores the five-day list and sets yesterOrtoday to 1 for the 24-hour reply built in
			// case HOUR24_WEATHER_SUCCESS.
			case Constants.FIVE_WEATHER_SUCCESS:
				AppInfo.five_list = (ArrayList<CityForeCastInfo>) msg.obj;
				AppInfo.yesterOrtoday = 1;
				new Thread(new Runnable() {

					@Override
					public void run() {
						carRequest(Request24hHandler, target).requestCar24hThree(code, null);
					}
				}).start();

				break;

			case Constants.FIVE_WEATHER_FAILED:
				// A failed five-day fetch sends status 1 with zero points.
				api.reply24HData(AppInfo.UserData, 1, "", "", 0,
						new String[0], new int[0], new int[0]);
				break;

			case Constants.HOUR24_WEATHER_FAILED:
				// A failed hourly fetch still sends status 0, with sunrise from five-day entry 1,
				// sunset from entry 0, and no points.
				api.reply24HData(
						AppInfo.UserData,
						0,
						AppInfo.five_list.get(1).getTime_sun_up(),
						AppInfo.five_list.get(0).getTime_sun_fall(), 0,
						new String[0], new int[0], new int[0]);
				break;

			case Constants.YESTERDAY_WEATHER_SUCCESS:
				AppInfo.yester_list = (ArrayList<CityForeCastInfo>) msg.obj;
				new Thread(new Runnable() {

					@Override
					public void run() {
						carRequest(Request24hHandler, target).requestCar24hThree(code, null);
					}
				}).start();

				break;
			case Constants.YESTERDAY_WEATHER_FAILED:
				// Replies only if an earlier hourly list exists; it sends that list's size with
				// empty arrays.
				if (AppInfo.hour24DataList != null) {
					api.reply24HData(AppInfo.UserData, 0, "",
							"", AppInfo.hour24DataList.size(),
							new String[0], new int[0], new int[0]);
				}

				break;
			case Constants.HOUR24_WEATHER_SUCCESS:
				AppInfo.hour24DataList = (ArrayList) msg.obj;
				int length = AppInfo.hour24DataList.size();
				String[] pre_time = new String[length];
				int[] weather_phen = new int[length];
				int[] temper = new int[length];
				for (int i = 0; i < length; i++) {
					// Points are built as in ApiHandler's cached path, but the temperature here is
					// a number cast to int.
					pre_time[i] = AppInfo.hour24DataList.get(i).getTime()
							.substring(11, 13);
					weather_phen[i] = Integer
							.parseInt(AppInfo.hour24DataList.get(i)
									.getWeather_phen().split(",")[0]);
					temper[i] = (int) AppInfo.hour24DataList.get(i)
							.getTemperature();
				}

				// yesterOrtoday 0 takes the sunrise from five-day entry 0 and the sunset from
				// yesterday's entry 3; 1 takes them from five-day entries 1 and 0. Any other value
				// sends status 1.
				if (AppInfo.yesterOrtoday == 0) {

					CityForeCastInfo tomorrow = AppInfo.yester_list
							.get(3);
					api.reply24HData(
							AppInfo.UserData,
							0,
							AppInfo.five_list.get(0).getTime_sun_up(),
							tomorrow.getTime_sun_fall(), length, pre_time,
							weather_phen, temper);
				} else if (AppInfo.yesterOrtoday == 1) {
					api.reply24HData(
							AppInfo.UserData,
							0,
							AppInfo.five_list.get(1).getTime_sun_up(),
							AppInfo.five_list.get(0).getTime_sun_fall(),
							length, pre_time, weather_phen, temper);
				} else {
					api.reply24HData(AppInfo.UserData, 1,
							"", "", length, new String[0],
							new int[0], new int[0]);
				}
				break;

			}

		}
	};

	public Handler RequestDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			final Object target = AppInfo.UserData;
			switch (msg.what) {

			case Constants.YESTERDAY_WEATHER_FAILED:
				api.replyWeatherDetailInfo(AppInfo.UserData, 1,
						detailDataMakeUp(null, null));
				break;
			case Constants.YESTERDAY_WEATHER_SUCCESS:
				AppInfo.yester_list = (ArrayList<CityForeCastInfo>) msg.obj;
				// For day 0, yesterday's entries 1-2 are sent; for day 1, today is paired from the
				// five-day and yesterday lists.
				if (AppInfo.whichDay == 0) {
					replyDetailToCar(AppInfo.yester_list, 0);
				} else if (AppInfo.whichDay == 1) {
					replyDetailTodayToCar(AppInfo.five_list,
							AppInfo.yester_list);
				}

				break;

			case Constants.FIVE_WEATHER_FAILED:
				api.replyWeatherDetailInfo(AppInfo.UserData, 1,
						detailDataMakeUp(null, null));
				break;
			case Constants.FIVE_WEATHER_SUCCESS:
				AppInfo.five_list = (ArrayList<CityForeCastInfo>) msg.obj;
				AppInfo.yesterOrtoday = msg.arg2;
				// For day 1, yesterOrtoday 0 first fetches yesterday's forecast and replies when
				// it arrives, while 1 replies at once with entries 0-1; days 2 to 4 reply at once.
				switch (AppInfo.whichDay) {
				case 1:
					if (AppInfo.yesterOrtoday == 0) {
						final String code = msg.arg1 + "";
						new Thread(new Runnable() {

							@Override
							public void run() {
								carRequest(RequestDetailHandler, target).requestCarYesterWeather(code, null);
							}
						}).start();

					} else if (AppInfo.yesterOrtoday == 1) {
						replyDetailToCar(AppInfo.five_list, 1);
					}
					break;
				case 2:
					replyDetailToCar(AppInfo.five_list, 2);
					break;
				case 3:
					replyDetailToCar(AppInfo.five_list, 3);
					break;
				case 4:
					replyDetailToCar(AppInfo.five_list, 4);
					break;
				default:
					break;
				}

				break;
			}
		}
	};

	public Handler RequestIndexHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failures send every index field empty with status 1.
			case Constants.INDEX_WEATHER_FAILED:
				api.replyWeatherIndexInfo(AppInfo.UserData, 1,
						IndexDataMakeUp(null));
				break;
			case Constants.INDEX_WEATHER_SUCCESS:
				IndexInfo index = (IndexInfo) msg.obj;
				api.replyWeatherIndexInfo(AppInfo.UserData, 0,
						IndexDataMakeUp(index));
				break;
			}
		}
	};

	/**
	 * Collects the air and warning answers for a city with stored data, keeping the flags in
	 * AppInfo; every message triggers isAirAndWarnRequestFinished with the city code from arg1.
	 */
	public Handler CarRequestTodayHandler = new Handler() {
		public void handleMessage(Message msg) {
			int flagString = msg.arg1;
			switch (msg.what) {

			case Constants.WARN_SUCCESS:
				AppInfo.warnFlag = 1;
				String warnString = (String) msg.obj;
				AppInfo.warnStr = warnString;
				break;

			case Constants.WARN_NULL:
				AppInfo.warnFlag = 2;
				AppInfo.warnStr = "";
				break;
			case Constants.WARN_FAILED:
				AppInfo.warnFlag = -1;
				AppInfo.warnStr = "请求预警失败";
				break;

			case Constants.AIR_QUALITY_SUCCESS:
				RichAQI_Info arInfo = (RichAQI_Info) msg.obj;
				AppInfo.airFlag = 1;
				AppInfo.aqiValue = arInfo.getAQI();
				AppInfo.aqiGrade = arInfo.getPolluteGrade();
				break;
			case Constants.AIR_QUALITY_FAILED:
				AppInfo.airFlag = -1;
				AppInfo.aqiValue = -1;
				AppInfo.aqiGrade = "";
				break;
			}
			isAirAndWarnRequestFinished(flagString + "");
		}
	};

	public Handler RequestFiveHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final Object target = AppInfo.UserData;

			switch (msg.what) {
			case Constants.FIVE_WEATHER_FAILED:
				// A five-day failure replies only when a reply target is set.
				if (AppInfo.UserData != null) {
					api.replySixDayWeather(AppInfo.UserData, 1,
							setSixDayDataNull());
				}
				break;

			case Constants.FIVE_WEATHER_SUCCESS:
				// Keeps the five-day list and yesterOrtoday, then always fetches yesterday's
				// forecast, because DataToList needs both lists.
				AppInfo.yesterOrtoday = msg.arg2;
				AppInfo.five_list = (ArrayList<CityForeCastInfo>) msg.obj;
				final String code = msg.arg1 + "";
				new Thread(new Runnable() {

					@Override
					public void run() {
						carRequest(RequestFiveHandler, target).requestCarYesterWeather(code, null);
					}
				}).start();

				break;
			case Constants.YESTERDAY_WEATHER_SUCCESS:
				AppInfo.yester_list = (ArrayList<CityForeCastInfo>) msg.obj;
				// DataToList pairs both lists into cards, which are converted for the car; an
				// unknown yesterOrtoday sends the placeholder with status 1.
				List<CityCardData> cardDatas = new ArrayList<CityCardData>();
				if (DataToList(cardDatas)) {
					api.replySixDayWeather(AppInfo.UserData, 0,
							DBSixDataMakeUp(cardDatas));
				} else {
					api.replySixDayWeather(AppInfo.UserData, 1,
							setSixDayDataNull());
				}

				break;
			case Constants.YESTERDAY_WEATHER_FAILED:
				api.replySixDayWeather(AppInfo.UserData, 1,
						setSixDayDataNull());
				break;
			}
		}
	};

	/**
	 * 关闭指定进程中的service
	 *
	 */
	public void closeService(){
		ActivityManager.RunningServiceInfo info = null;
		Log.v("xy", "closeApp START:" + "com.qualcomm.services.location");
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 20 running services. Any whose process name equals either fixed name is
		// stopped; a SecurityException is logged and the loop moves on.
		List<ActivityManager.RunningServiceInfo> runningServiceInfoList = am.getRunningServices(20);
		for (int j = 0; j < runningServiceInfoList.size(); j++) {

			info = runningServiceInfoList.get(j);
			try {
				if (info.process.equals("com.qualcomm.services.location")
						|| info.process.equals("com.android")) {
					Intent mIntent = new Intent();
					mIntent.setComponent(info.service);
					stopService(mIntent);
				}

			} catch (SecurityException e) {
				Log.v("xy", "----closeApp---SecurityException");
			}
		}

	}

	/**
	 * Switches city pages on horizontal flings and keeps the dots, title, chart, scroll position
	 * and saved city code in step with the new page.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		Context gContext;
		ViewFlipper viewFlipper;

		public GestureListener(Context context, ViewFlipper viewFlipper) {
			super();
			this.gContext = context;
			this.viewFlipper = viewFlipper;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		// 双击时发生
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		// 当手指在屏幕上滑动
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// A swipe counts when the horizontal travel is over 120 px, the vertical travel under
			// 50 px and the speed over 10. Start x 400 and end x 200 give 200, so the next page is
			// shown.
			if (e1 != null) {
				if (e1.getX() - e2.getX() > 120
						&& Math.abs(e1.getY() - e2.getY()) < 50
						&& Math.abs(velocityX) > 10) {
					// At the last page the swipe is consumed but nothing changes; the first page
					// is handled the same way in the other direction.
					if (AppInfo.img_num < AppInfo.cityInfos.size() - 1) {
						AppInfo.img_num++;
						setImage(AppInfo.img_num);
						chartShowFlag = true;
						// Resets the new page's chart.
						myCommonView[AppInfo.img_num].initValue();
						setTitleNameAndIcon(AppInfo.img_num);
						if (wAdapter != null) {
							wAdapter.notifyDataSetChanged();
						}
						if (mScrollView != null && mScrollView[AppInfo.img_num] != null) {
							mScrollView[AppInfo.img_num].smoothScrollTo(0, 0);
						}
						// Saves the new city in preferences, so notifyTodayWeather and the next
						// launch's UpdateWeatherData use it.
						saveCityCode(AppInfo.cityInfos.get(AppInfo.img_num)
										.get(0).getmCitycode(), INSTANCE);
						this.viewFlipper
								.setInAnimation(AnimationUtils
										.loadAnimation(gContext,
												R.anim.animation_right_in));
						this.viewFlipper
								.setOutAnimation(AnimationUtils
										.loadAnimation(gContext,
												R.anim.animation_left_out));
						this.viewFlipper.showNext();
					}
					return true;
				} else if (e1.getX() - e2.getX() < -120
						&& Math.abs(e1.getY() - e2.getY()) < 50
						&& Math.abs(velocityX) > 10) {
					if (AppInfo.img_num > 0) {
						AppInfo.img_num--;
						setImage(AppInfo.img_num);
						myCommonView[AppInfo.img_num].initValue();
						setTitleNameAndIcon(AppInfo.img_num);
						chartShowFlag = true;
						if (wAdapter != null) {
							wAdapter.notifyDataSetChanged();
						}
						if (mScrollView != null && mScrollView[AppInfo.img_num] != null) {
							mScrollView[AppInfo.img_num].smoothScrollTo(0, 0);
						}
						saveCityCode(AppInfo.cityInfos.get(AppInfo.img_num)
								.get(0).getmCitycode(), INSTANCE);
						this.viewFlipper
								.setInAnimation(AnimationUtils
										.loadAnimation(gContext,
												R.anim.animation_left_in));
						this.viewFlipper
								.setOutAnimation(AnimationUtils
										.loadAnimation(gContext,
												R.anim.animation_right_out));
						this.viewFlipper.showPrevious();
					}
					return true;
				} else if (e1.getX() - e2.getX() < 120
						|| e1.getX() - e2.getX() > -120) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Thread that sets the GPS request flags through gpsPosition with the value it was given.
	 */
	class MyThread extends Thread {
		int mFlag = 0;

		public MyThread(int mFlag) {
			this.mFlag = mFlag;
		}

		@Override
		public void run() {
			gpsPosition(mFlag);
		}
	}

	/**
	 * 天气指数数据制作
	 */
	public SSP_WEATHER_API.IndexInfo IndexDataMakeUp(IndexInfo indexInfo) {
		// Copies the nine indices and leaves every tip empty; a null input sends every field
		// empty.
		SSP_WEATHER_API.IndexInfo indexData = api.newIndexInfo();
		if (indexInfo != null) {
			indexData.dressIndex = indexInfo.getDressIndex();
			indexData.dressTip = "";
			indexData.carwashIndex = indexInfo.getCarWashIndex();
			indexData.carwashTip = "";
			indexData.sportsIndex = indexInfo.getSportsIndex();
			indexData.sportsTip = "";
			indexData.uv_intensityIndex = indexInfo.getUVIndex();
			indexData.uv_intensityTip = "";
			indexData.coldIndex = indexInfo.getColdIndex();
			indexData.coldTip = "";
			indexData.makeupIndex = indexInfo.getMakeUpIndex();
			indexData.makeupTip = "";
			indexData.fishIndex = indexInfo.getFishIndex();
			indexData.fishTip = "";
			indexData.dryingIndex = indexInfo.getDryingIndex();
			indexData.dryingTip = "";
			indexData.umbrellaIndex = indexInfo.getUmbrellaIndex();
			indexData.umbrellaTip = "";
		} else {
			indexData.dressIndex = "";
			indexData.dressTip = "";
			indexData.carwashIndex = "";
			indexData.carwashTip = "";
			indexData.sportsIndex = "";
			indexData.sportsTip = "";
			indexData.uv_intensityIndex = "";
			indexData.uv_intensityTip = "";
			indexData.coldIndex = "";
			indexData.coldTip = "";
			indexData.makeupIndex = "";
			indexData.makeupTip = "";
			indexData.fishIndex = "";
			indexData.fishTip = "";
			indexData.dryingIndex = "";
			indexData.dryingTip = "";
			indexData.umbrellaIndex = "";
			indexData.umbrellaTip = "";
		}

		return indexData;
	}

	/**
	 * 刷新上次选中城市和定位城市的天气数据
	 */
	public void UpdateWeatherData() {
		Log.v("chuxl", "更新定位城市和上次退出前当前城市天气数据");
		// Finds the page of the city saved in preferences; with no match, or no saved code, page 0
		// is used.
		SharedPreferences pref = getSharedPreferences("SP", Context.MODE_PRIVATE);
		String savedCityCode = pref.getString("CITY_CODE", "");
		this.saveCityCode = savedCityCode;
		int length = AppInfo.cityInfos.size();
		int r_flag = 0;
		for (int i = 0; i < length; i++) {
			if (savedCityCode != null && savedCityCode != "") {
				if (savedCityCode.equals(AppInfo.cityInfos.get(i).get(0)
						.getmCitycode())) {
					r_flag = i;
					break;
				}
			}
		}

		AppInfo.img_num = r_flag;
		setImage(AppInfo.img_num);
		setTitleNameAndIcon(AppInfo.img_num);
		
		if (flipper != null) {
			flipper.setDisplayedChild(AppInfo.img_num);
		}

		// The saved city is refreshed only when its cards are in the database.
		if (savedCityCode != null && savedCityCode != "") {
			CityCardDataEdit edit = new CityCardDataEdit(
					INSTANCE);
			List<CityCardData> caData = edit
					.selectCardById(savedCityCode);
			//关闭表格
			edit.closeFiveDataTable();
			if (caData.size() > 0) {
				Log.v("chuxl", "应用进入时刷新上次存储城市"
						+ caData.get(0).getmCitycode());
				AppInfo.requestAddCityAndGetData(0, caData,
						MainStartActivity.this, 1);
			}
		}

		CityCardDataEdit edit = new CityCardDataEdit(INSTANCE);
		CityCardData caData1 = edit.selectGpsCityData();
		//关闭表格
		edit.closeFiveDataTable();
		// The stored GPS city is refreshed too, unless it is the saved city, which was just
		// refreshed.
		if (caData1 != null && !caData1.getmCitycode().equals(savedCityCode)) {
			Log.v("chuxl", "应用进入时刷新定位城市");
			AppInfo.requestGpsCityAndGetData(caData1, INSTANCE, 1);
		}
	}


	/**
	 * Writes the current city code with commit, which returns only after the write;
	 * notifyTodayWeather and UpdateWeatherData read it back.
	 */
	public static void saveCityCode(String CODE, Context context) {
		SharedPreferences pref = context.getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("CITY_CODE", CODE);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating warning requests when the activity is destroyed.
		if (warnTimer != null) {
			warnTimer.cancel();
		}
	}

	/**
	 * Returns the package's versionName, or the version_unknown string when the package cannot be
	 * found.
	 */
	public static String getVersion(Context context) {
		PackageInfo localPackageInfo;
		try {
			localPackageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			String str = localPackageInfo.versionName;
			return str;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return context.getString(R.string.version_unknown);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("chuxl", "onResume");
		// Reloads stored warnings on each return to the screen; the cards change only when
		// updateMainPageWarn or a rebuild runs.
		AppInfo.selectWarn(MainStartActivity.this);
	}

	/**
	 * Shows each city's warning card with its grade when AppInfo.warnMap holds an entry under the
	 * city code plus "warn", and hides it otherwise.
	 */
	public void updateMainPageWarn() {
		if (AppInfo.cityInfos != null && AppInfo.cityInfos.size() > 0
				&& AppInfo.warnMap != null) {
			for (int i = 0; i < AppInfo.cityInfos.size(); i++) {
				WarnData wData = AppInfo.warnMap.get(AppInfo.cityInfos
						.get(i).get(0).getmCitycode() + "warn");
				if (oLayout_warning != null && warning_name != null) {
					if (wData != null) {
						oLayout_warning[i].setVisibility(View.VISIBLE);
						warning_name[i].setText(wData.getWarnGrade());
					} else {
						oLayout_warning[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
}
