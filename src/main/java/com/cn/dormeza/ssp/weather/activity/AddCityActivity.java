/*
 * Lets the user pick a city to add to the weather list from a grid of hot cities, an expandable
 * province-to-city list, a typed search, or a GPS fix. Each manual pick passes a position and its
 * backing list to AppInfo.requestAddCityAndGetData. The GPS path goes through mHandler, which
 * looks the located city up in DBHelper and then either marks an already stored card as the GPS
 * city or requests the city anew. Two flags decide what back does: AppInfo.isHotcityView says
 * which panel is current, and isInputStatus says whether the search overlay is up.
 */
package com.cn.dormeza.ssp.weather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.activity.adapter.HotCityAdapter;
import com.cn.dormeza.ssp.weather.activity.adapter.MyExpandableListAdapter;
import com.cn.dormeza.ssp.weather.activity.adapter.SearchListAdapter;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.cn.dormeza.ssp.weather.common.data.CityCardData;
import com.cn.dormeza.ssp.weather.sql.CityCardDataEdit;
import com.cn.dormeza.ssp.weather.sql.DBHelper;
import com.neusoft.ssp.location.gps.ClientListener;
import com.neusoft.ssp.location.gps.MyLocation;
import com.neusoft.weather.bean.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市
 */
public class AddCityActivity extends Activity {
	private RelativeLayout add_city_title, oLayout;
	private Button btn_cancel_gps, btn_city_more, cancel_input;
	private ImageView add_city_return, btn_title_gps, clear_edittext;
	private RelativeLayout layout_hot_city, layout_more_city;
	private GridView hot_city_gridview;
	/**
	 * Static, so all instances share one helper; each onCreate replaces it and onDestroy closes
	 * whichever one is current.
	 */
	private static DBHelper db;
	private HotCityAdapter hAdapter;
	private TextView add_city_txt, not_result_txt;
	private ExpandableListView list_province;
	private Dialog gpsDialog;
	private ClientListener gpsListener;
	private EditText search_city;
	private View alpha_view;
	/**
	 * Cities of the province clicked last; onGroupClick fills it and onChildClick reads it by
	 * position, so both must see the same list contents.
	 */
	public static List<CityCardData> childDatas = new ArrayList<CityCardData>();
	/**
	 * Results for the current search text, rebuilt on every edit; a row position in search_list
	 * indexes this list.
	 */
	public List<CityCardData> searchCityDatas = new ArrayList<CityCardData>();
	/**
	 * True while the search overlay is up; back and the return icon close the overlay first
	 * instead of leaving the panel.
	 */
	private boolean isInputStatus = false;
	private ListView search_list;
	private String sInput = "";// 输入的文字
	private String key = "";
	MyExpandableListAdapter sela;
	static WeatherInfo weatherInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_city_main);
		ActivityControl.getInstance().addActivity(this);
		db = new DBHelper(this);
		// With no saved city, the GPS dialog opens at once so the first city can come from
		// location; it uses no view from initView, so it can run before it.
		if (AppInfo.cityInfos.size() < 1) {
			Log.v("chuxl", "添加城市画页...请求GPS");
			showGpsDialog();
		}
		initView();
		initValue();
		setClickListener();
		// Fires after every edit, including setText(null) from showAlphaView and the clear icon,
		// so emptying the box always routes through clearEditText.
		search_city.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				if (search_city != null && search_city.getText() != null) {
					sInput = search_city.getText().toString();
				}
				// If the box or its text is null, sInput keeps its previous value and that is
				// searched again.
				key = sInput;
				if (key.length() > 0) {
					clear_edittext.setVisibility(View.VISIBLE);
					if (searchCityDatas != null) {
						searchCityDatas.clear();
					}
					// A key with an apostrophe skips the query; the list was just cleared, so
					// "a'b" ends in showNotResultTxt(0) and the no-result text.
					if (!key.contains("'"))// 输入含'时不查询
						searchCityDatas.addAll(db.QuerySearchCity(search_city
								.getText().toString()));
					// Results use the more-city panel with the province list hidden, whichever
					// panel was current before.
					layout_hot_city.setVisibility(View.GONE);
					layout_more_city.setVisibility(View.VISIBLE);
					list_province.setVisibility(View.GONE);
					showNotResultTxt(searchCityDatas.size());
				} else {
					clearEditText();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	public void initView() {
		add_city_title = (RelativeLayout) this
				.findViewById(R.id.add_city_title);
		add_city_return = (ImageView) this.findViewById(R.id.add_city_return);
		btn_title_gps = (ImageView) this.findViewById(R.id.btn_title_gps);
		btn_city_more = (Button) this.findViewById(R.id.btn_city_more);
		layout_hot_city = (RelativeLayout) this
				.findViewById(R.id.layout_hot_city);
		hot_city_gridview = (GridView) this.findViewById(R.id.hot_city_gridview);
		add_city_txt = (TextView) this.findViewById(R.id.add_city_txt);
		layout_more_city = (RelativeLayout) this
				.findViewById(R.id.layout_more_city);
		search_city = (EditText) this.findViewById(R.id.search_city);
		alpha_view = (View) this.findViewById(R.id.alpha_view);
		cancel_input = (Button) this.findViewById(R.id.cancel_input);
		list_province = (ExpandableListView) this
				.findViewById(R.id.list_province);
		clear_edittext = (ImageView) this.findViewById(R.id.clear_edittext);
		search_list = (ListView) this.findViewById(R.id.search_list);
		not_result_txt = (TextView) this.findViewById(R.id.not_result);
	}

	public void initValue() {
		// Cleared first so a repeat onCreate does not double the list; one entry is added per code
		// in code order, so grid position i matches HotCityCodeList[i].
		AppInfo.hotCityDatas.clear();
		for (int i = 0; i < AppInfo.HotCityCodeList.length; i++) {
			CityCardData mData = db.QueryHotCity(AppInfo.HotCityCodeList[i]);
			AppInfo.hotCityDatas.add(mData);
		}
		hAdapter = new HotCityAdapter(AddCityActivity.this);
		hot_city_gridview.setAdapter(hAdapter);
	}

	public void setClickListener() {
		add_city_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish() does not end this method, so the panel logic below still runs
				// afterwards.
				if (AppInfo.notAddCityActivityFirst) {
					Toast.makeText(getApplicationContext(), "东软天气已退出",
							Toast.LENGTH_SHORT).show();
					setResult(Constants.EXIT_APP);
					finish();
				}
				// Back order: close the overlay and stay on the current panel; else the more-city
				// panel falls back to hot cities, and only the hot-city panel finishes.
				if (AppInfo.isHotcityView) {
					if (isInputStatus) {
						showAlphaView(false);
						showHotCityView();
						isInputStatus = false;
					} else {
						finish();
					}
				} else {
					if (isInputStatus) {
						showAlphaView(false);
						showCityMoreView();
						isInputStatus = false;
					} else {
						showHotCityView();
					}
				}
			}
		});
		btn_title_gps.setOnClickListener(new OnClickListener() {// gps定位中
					@Override
					public void onClick(View arg0) {
						showGpsDialog();
					}
				});
		btn_city_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showCityMoreView();
			}
		});

		hot_city_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The grid position indexes AppInfo.hotCityDatas, built in the same order by
				// initValue.
				AppInfo.requestAddCityAndGetData(position,
						AppInfo.hotCityDatas, AddCityActivity.this, 0);
			}
		});
		hot_city_gridview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the grid from scrolling by drag, while down and up
				// still reach the item click listener.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});

		search_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isInputStatus = true;
				showAlphaView(true);
			}
		});
		cancel_input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isInputStatus = false;
				showAlphaView(false);
			}
		});
		clear_edittext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// setText(null) already fires the watcher, which calls clearEditText when the text
				// is empty; the direct call then runs it a second time.
				search_city.setText(null);
				clearEditText();
			}
		});
		search_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// 普通城市处理
				AppInfo.requestAddCityAndGetData(position, searchCityDatas,
						AddCityActivity.this, 0);
			}
		});
	}

	public void showCityMoreView() {
		// Each call queries the groups again and builds a new adapter and new listeners, all bound
		// to this call's mData array.
		final CityCardData[] mData = db.QueryGroupCity();
		AppInfo.isHotcityView = false;
		add_city_txt.setText("省份");
		layout_hot_city.setVisibility(View.GONE);
		layout_more_city.setVisibility(View.VISIBLE);
		list_province.setVisibility(View.VISIBLE);
		not_result_txt.setVisibility(View.GONE);
		list_province.setDividerHeight(0);
		sela = new MyExpandableListAdapter(this, mData);
		list_province.setAdapter(sela);
		list_province
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						for (int j = 0; j < mData.length; j++) {
							// Collapses every other group, so at most one province stays open;
							// setSelectedGroup scrolls to the one just opened.
							if (groupPosition != j) {// 收縮已展開的group
								list_province.collapseGroup(j);
								list_province.setSelectedGroup(groupPosition);
							}
						}
					}
				});
		list_province
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView arg0,
							View arg1, int groupPosition, long arg3) {
						// The click fires before the expand, so childDatas holds this province's
						// cities before its children draw; the first five characters of the group
						// code are the query prefix (a seven-character code keeps five), so the
						// code needs at least five.
						String code = mData[groupPosition].getmCitycode()
								.substring(0, 5);
						if (childDatas != null) {
							childDatas.clear();
						}
						childDatas.addAll(db.QueryChildCity(code));
						// Returning false lets the list go on with its own expand or collapse.
						return false;
					}
				});
		list_province
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView arg0,
							View arg1, int arg2, int childPosition, long arg4) {
						// 普通城市处理
						AppInfo.requestAddCityAndGetData(childPosition,
								childDatas, AddCityActivity.this, 0);
						// childPosition indexes childDatas, filled by the group click above.
						return false;
					}
				});
	}

	public void showHotCityView() {
		AppInfo.isHotcityView = true;
		add_city_txt.setText("添加城市");
		layout_hot_city.setVisibility(View.VISIBLE);
		layout_more_city.setVisibility(View.GONE);
	}

	public void showGpsDialog() {
		// Both flags are reset here and flipped back by the cancel button.
		AppInfo.isGps = true;
		AppInfo.isCancelGps = false;
		oLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.gps_dialog, null);
		int gpsDialograve = this.getResources().getDimensionPixelSize(
				R.dimen.gps_dialog_width);
		int gpsDialogheight = this.getResources().getDimensionPixelSize(
				R.dimen.gps_dialog_height);
		btn_cancel_gps = (Button) oLayout.findViewById(R.id.btn_cancel_gps);
		// An open dialog from an earlier tap is dismissed so only one stays on screen.
		if (gpsDialog != null) {
			gpsDialog.dismiss();
		}
		gpsDialog = new Dialog(this, R.style.dialog_card);
		gpsDialog.setContentView(oLayout);
		gpsDialog.getWindow().setLayout(gpsDialograve, gpsDialogheight);
		gpsDialog.show();
		// The phone's city goes to mHandler as GPS_SUCCESS (GPS_FAILED when the fix names none) while the dialog waits.
		if (gpsListener == null) {
			gpsListener = new ClientListener() {
				public void onGetLocation(String city) {
					if (gpsDialog.isShowing()) {
						mHandler.obtainMessage(TextUtils.isEmpty(city) ? Constants.GPS_FAILED : Constants.GPS_SUCCESS, city).sendToTarget();
					}
				}

				public void onGetLocLat(double latitude, double longitude) {
				}

				public void onGetLocTime(String time) {
				}
			};
			MyLocation.getInstance(this).setClientListener(gpsListener);
		}
		// The listener is registered once per instance, but every call starts a new location
		// request.
		MyLocation.getInstance(this).getGps();
		btn_cancel_gps.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// After dismiss, onGetLocation drops late results because it only posts while the
				// dialog is showing.
				gpsDialog.dismiss();
				AppInfo.isCancelGps = true;
				AppInfo.isGps = false;
			}
		});
	}

	/*
	 * GPS定位管理者
	 */
	private LocationManager locationManager = null;

	/*
	 * 处理定位数据的监听者
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {// 位置改变时
			Log.v("chuxl", "onLocationChanged==");
		}

		public void onProviderDisabled(String provider) {
			// A disabled provider dismisses the shared progress indicator held by AppInfo.
			AppInfo.progressDismiss();
		}

		public void onProviderEnabled(String provider) {
			Log.v("chuxl", "onProviderEnabled==");

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.v("chuxl", "onStatusChanged==");
			// Each of the three provider states gets its own toast; any other value shows nothing.
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:// 服务区外
				Toast.makeText(AddCityActivity.this, "当前GPS状态为服务区外状态",
						Toast.LENGTH_SHORT).show();
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:// 暂停服务
				Toast.makeText(AddCityActivity.this, "当前GPS状态为暂停服务状态",
						Toast.LENGTH_SHORT).show();
				break;
			case LocationProvider.AVAILABLE:// 可用状态
				Toast.makeText(AddCityActivity.this, "当前GPS状态为可见状态",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	/*
	 * 创建Handler来处理UI
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GPS_SUCCESS:
				// Both GPS_SUCCESS and GPS_FAILED close the GPS dialog. REFRESH_FAILED only shows a message and leaves any
				// dialog open.
				gpsDialog.dismiss();
				String cityName = msg.obj.toString();
				// The last character is dropped before the lookup, so a three-character name is
				// queried by its first two.
				cityName = cityName.substring(0, cityName.length() - 1);
				final CityCardData cityData = db.QueryGpsCity(cityName);
				CityCardDataEdit editDB = new CityCardDataEdit(
						AddCityActivity.this);
				// The GPS code is recorded before the branch, so both the stored and new paths
				// leave it set.
				AppInfo.gpsCityCode = cityData.getmCitycode();
				List<CityCardData> mData = editDB.selectCardById(cityData
						.getmCitycode());
				// The located city is already stored. It gets the GPS mark: updateNotGpsCity runs
				// first, then updateIsGpsCity(1) with this code. After that CityManagerActivity is
				// sent REFRESH_PAGE_FLAG. Otherwise the city is requested and added.
				if (mData.size() > 0) {
					Toast.makeText(
							AddCityActivity.this,
							AddCityActivity.this.getResources().getString(
									R.string.gps_has_added), Toast.LENGTH_SHORT)
							.show();
					CityCardDataEdit editDB2 = new CityCardDataEdit(
							AddCityActivity.this);
					editDB2.updateNotGpsCity();
					editDB2.updateIsGpsCity(1, cityData.getmCitycode());
					// Each CityCardDataEdit is closed after use; editDB is closed in both
					// branches.
					editDB2.closeFiveDataTable();
					CityManagerActivity.mHandler.obtainMessage(Constants.REFRESH_PAGE_FLAG)
							.sendToTarget();
					editDB.closeFiveDataTable();
				} else {
					editDB.closeFiveDataTable();
					AppInfo.requestGpsCityAndGetData(cityData,
							AddCityActivity.this, 0);
				}
				// The located name is shown in both branches, after the stored or new handling.
				Toast.makeText(AddCityActivity.this,
						"定位城市为：" + cityData.getmCityname(), Toast.LENGTH_SHORT)
						.show();
				break;
			case Constants.GPS_FAILED:
				gpsDialog.dismiss();
				Toast.makeText(AddCityActivity.this, "定位失败", Toast.LENGTH_SHORT)
						.show();
				break;
			// Sent by other code; the open dialog, if any, is left alone.
			case Constants.REFRESH_FAILED:
				Toast.makeText(AddCityActivity.this, "请求天气数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Log.v("cxl", "AppInfo.addCityActivityFirst==="
					+ AppInfo.notAddCityActivityFirst);

			// Same flow as the return icon: finish() here does not stop the panel handling below.
			if (AppInfo.notAddCityActivityFirst) {
				Log.v("cxl", "Addcity退出程序");
				Toast.makeText(getApplicationContext(), "东软天气已退出",
						Toast.LENGTH_SHORT).show();
				setResult(Constants.EXIT_APP);
				finish();
			}
			if (AppInfo.isHotcityView) {
				if (isInputStatus) {
					showAlphaView(false);
					showHotCityView();
					isInputStatus = false;
				} else {
					finish();
				}
			} else {
				if (isInputStatus) {
					showAlphaView(false);
					showCityMoreView();
					isInputStatus = false;
				} else {
					showHotCityView();
				}
			}
		}
		// Returns false for every key, back included, after the handling above.
		return false;
	}

	public void showAlphaView(boolean b) {
		if (b) {
			add_city_title.setVisibility(View.GONE);
			alpha_view.setVisibility(View.VISIBLE);
			cancel_input.setVisibility(View.VISIBLE);
			btn_city_more.setEnabled(false);
			hot_city_gridview.setEnabled(false);
			list_province.setEnabled(false);
		} else {
			// Clearing the text first lets the watcher run clearEditText, which makes alpha_view
			// visible; the lines below then hide it again, so this order matters.
			search_city.setText(null);
			add_city_title.setVisibility(View.VISIBLE);
			alpha_view.setVisibility(View.GONE);
			cancel_input.setVisibility(View.GONE);
			btn_city_more.setEnabled(true);
			hot_city_gridview.setEnabled(true);
			list_province.setEnabled(true);
		}
	}

	public void clearEditText() {
		clear_edittext.setVisibility(View.GONE);
		// The dim overlay returns and old results hide until new text is typed.
		alpha_view.setVisibility(View.VISIBLE);
		search_list.setVisibility(View.GONE);
		// Shows the panel that was current before typing; the more-city path re-queries and
		// rebuilds the province list.
		if (AppInfo.isHotcityView) {
			showHotCityView();
		} else {
			showCityMoreView();
		}
	}

	public void showNotResultTxt(int number) {
		// Either outcome hides the dim overlay; a positive count gets a fresh adapter over
		// searchCityDatas, and zero shows only the no-result text.
		if (number > 0) {
			alpha_view.setVisibility(View.GONE);
			search_list.setVisibility(View.VISIBLE);
			search_list.setAdapter(new SearchListAdapter(AddCityActivity.this,
					searchCityDatas));
			not_result_txt.setVisibility(View.GONE);
		} else {
			alpha_view.setVisibility(View.GONE);
			search_list.setVisibility(View.GONE);
			not_result_txt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared static helper; another instance that is still alive would hold the
		// same, now closed, object.
		if (db != null) {
			db.close();
		}
	}

}
