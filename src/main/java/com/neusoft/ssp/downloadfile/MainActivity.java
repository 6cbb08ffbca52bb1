/*
 * Demo screen that wires buttons to DownLoadApi calls (app list, download and use counters, data
 * upload, SMS code, version checks, feedback, car info, link and app start) and shows each outcome
 * in the downData text view, a toast or the log. Most buttons share the downLoadApi field, while
 * the annotated handlers and appStart build a fresh DownLoadApi per tap. Callbacks that write to
 * views mostly post through runOnUiThread. mHandler keeps a running byte total and turns it into a
 * percentage of serviceFileLen. onCreate must look up downData before anything writes to it.
 */
package com.neusoft.ssp.downloadfile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.neusoft.ssp.download.http.HttpGetJson;
import com.neusoft.ssp.download.http.HttpGetJsonBackCall;
import com.neusoft.ssp.link.nettyupload.bean.AliAppStart;
import com.neusoft.ssp.link.nettyupload.bean.AliLinkStart;
import com.neusoft.ssp.downloadfile.bean.FirstJsonBean;
import com.neusoft.ssp.downloadfile.bean.NewVersionInfoBean;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled by init; mHandler, showResult and the app-list callbacks all write to it, so a
	 * message that arrives before init would hit null.
	 */
	TextView downData = null;// 下载内容显示
	/**
	 * Running byte total, not reset anywhere in this class, so it grows across every case-1
	 * message for the activity's life.
	 */
	int downLoadFiledownLen = 0;
	/**
	 * handler的监听
	 */
	public Handler mHandler = new Handler() {
		// Created without a Looper argument, so it binds to the thread that constructs the
		// activity, and setText here runs on that thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// 下载成功单项文件刷新UI数据显示
				Log.v("xy", "handler appid:" + msg.obj);
				// 单位B
				Log.v("xy", "handler length:" + msg.arg1);
				// msg.arg1 is the byte count of one finished file, added to the total.
				downLoadFiledownLen = downLoadFiledownLen + msg.arg1;
				Log.v("xy", "总大小:" + downLoadFiledownLen);
				// 百分比展示
				double downLen=Double.valueOf(downLoadFiledownLen);
				double servLen=Double.valueOf(serviceFileLen);
				// Percent is truncated toward zero, e.g. a total of 4213760 against 8427520 gives
				// 0.5 * 100 = 50, shown as "50%".
				String proStr=String.valueOf((int)(downLen/servLen*100));
				proStr = new StringBuilder(proStr).append("%").toString();
				downData.setText("总大小:" +downLoadFiledownLen+"\n\r"+proStr );
				break;
			}
			// Only logs the app id carried in msg.obj, with no UI change.
			case 2: {
				Log.v("xy", "handler appid:" + msg.obj);
				break;
			}
			}
		};
	};
	// 服务端文件总大小，用于计算下载进度
	int serviceFileLen = 8427520;
	/**
	 * Shared by the buttons wired in init, interfaceBtnAction and downLoadBtnAction.
	 */
	DownLoadApi downLoadApi = new DownLoadApi();
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init and the other wiring methods, since they all rely on findViewById.
		setContentView(R.layout.activity_main);
		context=this;
		init();
		ViewUtils.inject(this);
		interfaceBtnAction();
		downLoadBtnAction();
		// Routes taps on getList1 through this activity's onClick, which calls appStart.
		findViewById(R.id.getList1).setOnClickListener(this);
	}
	
	// 展示后台传回的桌面应用列表内容
	public void showResult(final FirstJsonBean fBean) {
		// A null result array counts as length 0 and the loop below is skipped, leaving only the
		// status line.
		String sdata = "status:" + fBean.getStatus() + "  result len:"
				+ (fBean.getResult() != null ? fBean.getResult().length : 0) + "\n\r";
		if (fBean.getResult() != null) {
			for (int i = 0; i < fBean.getResult().length; i++) {
				sdata = sdata + "第" + (i + 1) + "条记录\n\r";
				Log.v("xy", "firstJson:" + fBean.getResult()[i].getName());
				Log.v("xy", "firstJson:" + fBean.getResult()[i].getVersion());
				sdata = sdata + "appName" + ":"
						+ fBean.getResult()[i].getName() + "\n\r" + " " + "appVersin:"
						+ fBean.getResult()[i].getVersion() + "\n\r" + " "
						+ "size:" + fBean.getResult()[i].getSize() + "\n\r" + " "
						+ "id:" + fBean.getResult()[i].getAppId() + "\n\r"+ " "
						+ "icon:" + fBean.getResult()[i].getIconPath().getPhone()
						+ "\n\r";
			}
		}
		// Copied into a final local so the anonymous Runnable can capture it, and the text view is
		// updated on the UI thread whatever thread called this.
		final String showData = sdata;
		runOnUiThread(new Runnable() {
			public void run() {
				downData.setText(showData);
			}
		});
	}

	// 测试请求
	public void testRequest() {

		// 赋值http请求参数
		RequestParams requestParams = new RequestParams();
		JSONObject josTemp1 = new JSONObject();
		try {
			josTemp1.put("uid", "200849");
			josTemp1.put("tuid", "10001013140120003873839784404319");
			josTemp1.put("terminalToken", "YOUR_TERMINAL_TOKEN");
			josTemp1.put("isFirst", "0");
			// The whole JSON object goes under the single "params" key as a string.
			requestParams.put("params", josTemp1.toString());
			HttpGetJson mHttpGetJson = new HttpGetJson();
			Log.v("xy", "testRequest getJsonData start");
			Log.v("xy", "testRequest getJsonData end");
		} catch (JSONException e1) {
			Log.v("ccy", "prepareData Exception==" + e1);
			e1.printStackTrace();
		}
	}

	public void interfaceBtnAction() {
		Button firstBtn = (Button) findViewById(R.id.getList);
		firstBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Failure text and raw string results are written to downData, while a parsed bean
				// goes to showResult, which does its own UI posting.
				downLoadApi.requestAppList(new DownLoadListener() {
					@Override
					public void onFailure(final String result) {
						runOnUiThread(new Runnable() {
							public void run() {
								downData.setText(result);
							}
						});
					}

					@Override
					public void onSuccess(FirstJsonBean result) {
						// json返回转list 展示
						Gson stringgs = new Gson();
						String jsonn = stringgs.toJson(result);
						showResult(result);
					}

					@Override
					public void onSuccess(final String resultObject) {
						runOnUiThread(new Runnable() {
							public void run() {
								downData.setText(resultObject);
								Log.i("[service list]", resultObject);
							}
						});
					}
				});
			}
		});

		Button downCnt = (Button) findViewById(R.id.downCnt);
		downCnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outcomes here only go to the log or stdout, and no view changes.
				downLoadApi.sendNetDownLoadCnt("1", new DownLoadListener() {
					
					@Override
					public void onSuccess(String result) {
						Log.v("cn", result);
						
					}
					
					@Override
					public void onSuccess(FirstJsonBean bean) {
						System.out.println(bean.toString());
					}
					
					@Override
					public void onFailure(String msg) {
						Log.v("cn", msg);
						
					}
				});
			}
		});
		Button useCnt = (Button) findViewById(R.id.useCnt);
		useCnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downLoadApi.sendNetUseCnt("2222",
						new DownLoadListener() {
							
							@Override
							public void onSuccess(String result) {
								Log.v("cn", result);
								
							}
							
							@Override
							public void onSuccess(FirstJsonBean bean) {
								runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										// A duration of 0 is Toast.LENGTH_SHORT, and this toast
										// shows only for the bean success path.
										Toast.makeText(MainActivity.this, "增加成功!", 0).show();
										
									}
								});
							}
							
							@Override
							public void onFailure(String msg) {
								Log.v("cn", msg);
								
								
							}
						});
			}
			
		});
		Button dataUpload = (Button) findViewById(R.id.dataUpload);
		dataUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a 45-byte array of zeros under id "99", and the bean success path does
				// nothing.
				downLoadApi.sendNetAppData("99", new byte[45], new DownLoadListener() {
					
					@Override
					public void onSuccess(FirstJsonBean bean) {
						
					}
					
					@Override
					public void onSuccess(String result) {
						Log.v("cn", result);
					}
					
					@Override
					public void onFailure(String msg) {
						Log.v("cn", msg);
					}
				});
			}
		});
	}

	public void init() {
		downData = (TextView) findViewById(R.id.downData);
		
		Button send_code = (Button) findViewById(R.id.send_code);
		send_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three outcomes show different toasts ("1" for a string result, "2" for a
				// bean, or failure), which tells apart which callback fired.
				downLoadApi.sendSMSCode("13000000000", new DownLoadListener() {
					
					@Override
					public void onSuccess(String result) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(MainActivity.this, "发送成功1", 0).show();
							}
						});
						
					}
					
					@Override
					public void onSuccess(FirstJsonBean bean) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(MainActivity.this, "发送成功2", 0).show();
							}
						});
						
					}
					
					@Override
					public void onFailure(String result) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(MainActivity.this, "发送失败", 0).show();
							}
						});
						
					}
				});
			}

		});

	}

	public void downLoadBtnAction() {
		// 版本更新
		Button btnCk = (Button) findViewById(R.id.download1);
		btnCk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Two independent version requests are sent per tap, for "9" and then "12", each
				// printing its own result, and nothing orders their callbacks.
				downLoadApi.requestAppVersion(new AppVersionListener() {
					@Override
					public void onGetVersion(NewVersionInfoBean newBeaninfo) {
						System.out.println(newBeaninfo.toString());
					}
					
					@Override
					public void onFailure(String result) {
						System.out.println(result);
					}
				}, "9");
				
				downLoadApi.requestAppVersion(new AppVersionListener() {
					@Override
					public void onGetVersion(NewVersionInfoBean newBeaninfo) {
						System.out.println(newBeaninfo.toString());
					}
					
					@Override
					public void onFailure(String result) {
						System.out.println(result);
					}
				}, "12");
			}
		});
		// 意见反馈
		Button btnOpinion = (Button) findViewById(R.id.download2);
		btnOpinion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Seven fixed text arguments come before the listener, and each outcome toasts
				// through the application context.
				downLoadApi.userAdviceUp("13000000001", "error", "死机蓝屏", "qq10000", 
						"测试用户2", "IOS", "CA", 
						new DownLoadListener() {
							
							@Override
							public void onSuccess(String result) {
								Toast.makeText(getApplicationContext(), "成功", 0).show();
							}
							
							@Override
							public void onSuccess(FirstJsonBean bean) {
								Toast.makeText(getApplicationContext(), "成功", 0).show();
							}
							
							@Override
							public void onFailure(String msg) {
								Toast.makeText(getApplicationContext(), "失败", 0).show();
							}
						});
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated, so the menu is empty.
		return true;
	}
	
	public void test(){
		try {
			URL fileurl = new URL("https://storage.example/file/e595b2dd-d667-49b8-862c-93b51c960710_2290_apk_url_cheji.7z");
			HttpURLConnection hURLConection = (HttpURLConnection) fileurl.openConnection();
			// Asks for the byte range from offset 0 to the end through the x-ms-range header.
			hURLConection.setRequestProperty("x-ms-range", "bytes=0-");
			hURLConection.connect();
			// getContentLength returns -1 when the length is unknown, and the negative array size
			// then throws into the catch below.
			byte[] b = new byte[hURLConection.getContentLength()];
			// A single read call; the printed count is how many bytes that one call delivered into
			// the buffer.
			int read = hURLConection.getInputStream().read(b);
			// Decodes the buffer with the platform default charset.
			String str = new String(b);
			System.out.println(read);
			System.out.println(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void test2(){
		HttpUtils http = new HttpUtils();
		// Target path is cheji.7z in the Alarms folder under external storage, and only success or
		// failure is printed.
		http.download("https://storage.example/file/e595b2dd-d667-49b8-862c-93b51c960710_2290_apk_url_cheji.7z",
		Environment.getExternalStorageDirectory().getPath()+"/Alarms/cheji.7z"
		, true, true, new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				System.out.println("成功");
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("失败");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only getList1 is handled here, and other views that share this listener do nothing.
		if (v.getId() == R.id.getList1) {
			appStart(v);
		}
	}
	
	@OnClick(R.id.getList1)
	void appStart(View view){
		// The appStart request runs on a new background thread, and "run end" is logged on that
		// thread once appStart returns.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Uses a fresh DownLoadApi built with two strings instead of the shared field, and
				// passes null as its second argument.
				new DownLoadApi("CAQC", "T21").appStart(new AliAppStart(), null);
				Log.e("cong", "run end");
			}
		}).start();
	}
	
	@OnClick(R.id.getList2)
	void getT15TInfo(View view){
		new DownLoadApi().getT15TInfo(new HttpGetJsonBackCall() {
			
			@Override
			public void onSuccessMessage(String cmd, com.lidroid.xutils.http.RequestParams response, String response1) {
				Toast.makeText(getApplicationContext(), response1, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailureMessage(String cmd, com.lidroid.xutils.http.RequestParams response) {
				Toast.makeText(getApplicationContext(), "getT15TInfo failed", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@OnClick(R.id.getList3)
	void carInfo(View view){
		// Fixed payload with count 3 and three info entries that share the same coordinates.
		new DownLoadApi().uploadCarInfo("{\"appVer\":\"1.0.17.05121\",\"count\":3,"
				+ "\"huF\":\"107\",\"carF\":\"001\",\"carT\":\"219\""
				+ ",\"ver\":\"1.0\",\"uuid\":\"00:17:53:D2:7E:DD\",\"type\":0,\"info\":"
				+ "[{\"provider\":\"network\""
				+ ","
				+ "\"mValue\":\"mileage\",\"avFuel\":\"averageFuel\",\"carSpeed\":\"speed\",\"time\":0,\"lat\":41.699482,"
				+ "\"lng\":123.430875,\"alti\":0.0,\"acc\":0.0,\"speed\":0.0,\"bear\":0.0},"
				+ "{\"provider\":\"network\","
				+ "\"mValue\":\"mileage\",\"avFuel\":\"averageFuel\",\"carSpeed\":\"speed\",\"time\":0,\"lat\":41.699482,\"lng\":123.430875,\"alti\":0.0,\"acc\":0.0,\"speed\":0.0,\"bear\":0.0},"
				+ "{\"provider\":\"network\","
				+ "\"mValue\":\"mileage\",\"avFuel\":\"averageFuel\",\"carSpeed\":\"speed\",\"time\":0"
				+ ",\"lat\":41.699482,\"lng\":123.430875,\"alti\":0.0,\"acc\":0.0,\"speed\":0.0,\"bear\":0.0}]}",new HttpGetJsonBackCall() {
			
			@Override
			public void onSuccessMessage(String cmd, com.lidroid.xutils.http.RequestParams response, String response1) {
				Toast.makeText(getApplicationContext(), response1, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailureMessage(String cmd, com.lidroid.xutils.http.RequestParams response) {
				Toast.makeText(getApplicationContext(), "uploadCarInfo failed", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@OnClick(R.id.getList4)
	void linkstart(View view){
		// These two logs bracket the linkStart call, and only onFailure reports anything.
		Log.e("cong", "linkstart start");
		new DownLoadApi().linkStart(new AliLinkStart(), new DownLoadListener() {
			
			@Override
			public void onSuccess(String result) {
				
			}
			
			@Override
			public void onSuccess(FirstJsonBean bean) {
				
			}
			
			@Override
			public void onFailure(String msg) {
				Log.e("cong", "onFailure "+msg);
				
			}
		});
		Log.e("cong", "linkstart end");
	}

}
