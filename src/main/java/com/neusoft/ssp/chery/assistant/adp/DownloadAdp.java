package com.neusoft.ssp.chery.assistant.adp;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.event.listener.AdapterListener;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.ArithUtil;
import com.neusoft.ssp.chery.assistant.util.BitmapLoaderUtil;
import com.neusoft.ssp.chery.assistant.util.DownloadUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.ssp.subapputil.SubAppUtil;

import java.util.ArrayList;

/**
 * Each row shows the task in Config.DownloadTaskMap keyed by appId. Status codes: DOWNLOADING, PAUSE,
 * INSTALL (waiting to install), INSTALLED, DOWNLOAD_FAIL, WAITTING (waiting to download).
 */
public class DownloadAdp extends BaseAdp {

	private Activity activity;
	private ArrayList<AppInfoBean> list;
	private DownloadUtil downloadUtil;

    /**
     * Shared by all rows. Each onGetView call points them at the current row's views, from a new
     * inflation or from the cached holder, so later code in that call can use them directly.
     */
    private ImageView imgApp;
    private TextView txtAppName;
    private ProgressBar progressBar;
    private TextView txtStatus;
    private Button btnControl;
	
	private BitmapLoaderUtil bitLoader;
	
	public DownloadAdp(Activity activity, ArrayList<AppInfoBean> list) {
		this.activity = activity;
		this.list = list;
		
		bitLoader = new BitmapLoaderUtil(activity);
		bitLoader.setDefaultLoadingImage(R.drawable.pic_loading_icon);
		
		setConditions(list, listener);
		// The DownloadUtil instance is fetched after setConditions; it is only used from click
		// handlers, which run later.
		downloadUtil = DownloadUtil.getInstance(activity);
	}
	
	private AdapterListener listener = new AdapterListener() {
		@Override
		public View onGetView(final int position, View convertView) {
			View view = convertView;
			// Unlike the view fields, the holder is local, so each call gets its own reference to
			// the row's views.
			Cache cache = null;
			
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.adp_download, null);
				
				imgApp = (ImageView) view.findViewById(R.id.imgApp);
				txtAppName= (TextView) view.findViewById(R.id.txtAppName);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                txtStatus= (TextView) view.findViewById(R.id.txtStatus);
                btnControl= (Button) view.findViewById(R.id.btnControl);
                
                cache = new Cache();
                
                cache.imgApp = imgApp;
                cache.txtAppName = txtAppName;
                cache.progressBar = progressBar;
                cache.txtStatus = txtStatus;
                cache.btnControl = btnControl;
                
                view.setTag(cache);
			} else {
				cache = (Cache) view.getTag();
				
                imgApp = cache.imgApp;
				txtAppName = cache.txtAppName;
                progressBar = cache.progressBar;
                txtStatus = cache.txtStatus;
                btnControl = cache.btnControl;
			}
			
			final AppInfoBean appInfo = list.get(position);
			// A null entry returns the view unchanged, so a recycled view keeps showing its
			// previous row's content.
			if (appInfo == null) {
				Log.e("jdoe", "DownloadAdp appInfo == null return");
				return view;
			}    

			// Three apps matched by their Chinese display names get built-in icons; all other apps
			// load their phone icon path, skipping the load when the image view's tag already
			// equals that path.
			if ("通讯录".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_contacts);
            } else if ("短信".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_message);
            } else if ("日历".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_calendar);
            } else {
                if (appInfo.getIconPath().getPhone().equals(cache.imgApp.getTag()) == false) {
                    bitLoader.display(cache.imgApp, appInfo.getIconPath().getPhone());
                }
            }

			txtAppName.setText(appInfo.getName());
			// Tasks are looked up by appId on every bind, so a status change made elsewhere shows
			// up at the next refresh.
			DownloadTaskInfo task = Config.DownloadTaskMap.get(appInfo.getAppId());
			if (task != null) {
                if(task.getStatus() == Constants.DOWNLOADING) {//下载中
                	String size = null;
            	    if (AppUtil.isAppInstalled(activity, Dao.getInstance(activity).getAppPackageName(appInfo)) && !Config.IS_SHOW_ALL_SIZE) {
            	    	size = appInfo.getPackageInfo().getCar().getSize();
            	    }else {
            	    	size = appInfo.getSize();
					}
					// The second check decides the size: the full app size for a download APK, an
					// update APK or when IS_SHOW_ALL_SIZE is set, otherwise the car package size.
					if (AppUtil.isDownApk(activity, appInfo) || Config.IS_SHOW_ALL_SIZE) {
						size = appInfo.getSize();
					} else if (AppUtil.isUpdateApk(activity, appInfo)) {
						size = appInfo.getSize();
					} else {
						size = appInfo.getPackageInfo().getCar().getSize();
					}
                	// Worked example: 512 bytes downloaded of a 1024-byte size gives 0.5 times
                	// 100, that is 50%. Values at or above 100 are shown as 100%. Both sizes must
                	// parse as long, or parseLong throws.
                	int percent = (int)ArithUtil.mul(100, ArithUtil.div(Long.parseLong(task.getDownloadSize()), Long.parseLong(size), 2)) ;
					if (percent >= 100) {
						percent = 100;
					}
                    txtStatus.setText(percent + "%");
                    
                    if (AppUtil.isEn(activity)) {
                    	 btnControl.setText(activity.getString(R.string.txt_multifunctional_waitting_en));
                         // The waiting label is set and then replaced at once, so a downloading
                         // row shows the pause label.
                         btnControl.setText(activity.getString(R.string.txt_multifunctional_pause_en));
					}else {
						 btnControl.setText(activity.getString(R.string.txt_multifunctional_waitting));
	                     btnControl.setText(activity.getString(R.string.txt_multifunctional_pause));
					}
                        
                    // Pausing sets status PAUSE, saves the task, cancels its HTTP handler if one
                    // exists, and refreshes all adapters.
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	DownloadTaskInfo task = Config.DownloadTaskMap.get(appInfo.getAppId());
                            
                            task.setStatus(Constants.PAUSE);
                            Dao.getInstance(activity).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(appInfo.getAppId()));
                            if(Config.HttpHandlerMap.get(appInfo.getAppId()) != null){
                                Config.HttpHandlerMap.get(appInfo.getAppId()).cancel();
                            }
                            RefreshUtil.notifyAllAdp();
                        }
                    });
                } else if(task.getStatus() == Constants.PAUSE) {//暂停中
                    if (AppUtil.isEn(activity)) {
                    	 txtStatus.setText(activity.getString(R.string.txt_pause_en));
                         btnControl.setText(activity.getString(R.string.txt_multifunctional_continue_en));
					}else {
						txtStatus.setText(activity.getString(R.string.txt_pause));
                        btnControl.setText(activity.getString(R.string.txt_multifunctional_continue));
					}
                        
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	DownloadTaskInfo task =Config.DownloadTaskMap.get(appInfo.getAppId());
                            // The status is set back to DOWNLOADING before the download restarts, so the
                            // refresh already shows the row as downloading.
                            task.setStatus(Constants.DOWNLOADING);
                            RefreshUtil.notifyAllAdp();
                            downloadUtil.download(appInfo);
                        }
                    });
                } else if(task.getStatus() == Constants.INSTALLED) {//安装完成
                    txtStatus.setText("100%");
                    // Max and progress of 1 fill the bar fully, independent of the file size; the
                    // branch returns early so the size-based progress below does not overwrite it.
                    progressBar.setMax(1);
                    progressBar.setProgress(1);
                    
                    final String appPackageName = Dao.getInstance(activity).getAppPackageName(appInfo);
                    if (appPackageName != null) {
                        // For this client package the button shows the done label, but a click
                        // still opens the app.
                        if (appPackageName.equals(SubAppUtil.KAOLA_CLIENT_PACKAGENAME)) {
                            if (AppUtil.isEn(activity)) {
        						btnControl.setText(activity.getString(R.string.txt_multifunctional_done_en));
        					}else {
        						btnControl.setText(activity.getString(R.string.txt_multifunctional_done));
        					}
                        } else {
                            if (AppUtil.isEn(activity)) {
								btnControl.setText(activity.getString(R.string.txt_multifunctional_open_en));
							}else {
								btnControl.setText(activity.getString(R.string.txt_multifunctional_open));
							}
                        }
                        btnControl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtil.openApp(activity, appPackageName);
                            }
                        });
                    } else {
                    	if (AppUtil.isEn(activity)) {
							btnControl.setText(activity.getString(R.string.txt_multifunctional_done_en));
						}else {
							btnControl.setText(activity.getString(R.string.txt_multifunctional_done));
						}
                        // An empty listener replaces whatever action a recycled button carried
                        // from another row, so clicking does nothing.
                        btnControl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                    return view;
		        } else if(task.getStatus() == Constants.INSTALL) {//等待安装
		            if (AppUtil.isEn(activity)) {
		            	btnControl.setText(activity.getString(R.string.txt_multifunctional_install_en));
					}else {
						btnControl.setText(activity.getString(R.string.txt_multifunctional_install));
					}
                    
                    txtStatus.setText("100%");
                    progressBar.setMax(1);
                    progressBar.setProgress(1);
                    // Install also fills the bar and returns early; the click hands the app to
                    // DownloadUtil.installApk.
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	downloadUtil.installApk(appInfo);
                        }
                    });
                    return view;
                } else if(task.getStatus() == Constants.DOWNLOAD_FAIL) {//失败
		            if (AppUtil.isEn(activity)) {
		            	txtStatus.setText(activity.getString(R.string.txt_download_failed_en));
		            	btnControl.setText(activity.getString(R.string.txt_multifunctional_retry_en));
					}else {
						txtStatus.setText(activity.getString(R.string.txt_download_failed));
						btnControl.setText(activity.getString(R.string.txt_multifunctional_retry));
					}
                    
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	// Retry calls download directly, without first setting the status as
                        	// the continue button does.
                        	downloadUtil.download(appInfo);
                        }
                    });
                } else if(task.getStatus() == Constants.WAITTING) {//等待下载
		            if (AppUtil.isEn(activity)) {
		            	 txtStatus.setText(activity.getString(R.string.txt_multifunctional_waitting_en));
		            	 btnControl.setText(activity.getString(R.string.txt_multifunctional_waitting_en));
					}else {
						txtStatus.setText(activity.getString(R.string.txt_multifunctional_waitting));
						btnControl.setText(activity.getString(R.string.txt_multifunctional_waitting));
					}
                    
                    // The waiting state gets an empty listener, so the button neither pauses nor
                    // starts the task.
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } 
                
                // Reached for the downloading, pause, fail and waiting states. The total is chosen
                // by the same rules as for the percentage, so the bar and the percent text agree.
                String size = null;
        	    if (AppUtil.isAppInstalled(activity, Dao.getInstance(activity).getAppPackageName(appInfo)) && !Config.IS_SHOW_ALL_SIZE) {
        	    	size = appInfo.getPackageInfo().getCar().getSize();
        	    }else {
        	    	size = appInfo.getSize();
				}
				if (AppUtil.isDownApk(activity, appInfo) || Config.IS_SHOW_ALL_SIZE) {
					size = appInfo.getSize();
				} else if (AppUtil.isUpdateApk(activity, appInfo)) {
					size = appInfo.getSize();
				} else {
					size = appInfo.getPackageInfo().getCar().getSize();
				}
                // Both values are parsed as long and cast to int for the bar; the progress is the
                // task's downloaded byte count.
                progressBar.setMax((int)Long.parseLong(size));
                progressBar.setProgress((int)Long.parseLong(task.getDownloadSize()));
            } else {
                // A row with no task is removed from list after the layout that binds it, and the
                // adapter is refreshed. The returned view still holds whatever it showed before.
                new Handler().post(new Runnable() {
                    public void run() {
                        list.remove(appInfo);
                        notifyDataSetChanged();
                    }
                });
            }
			return view;
		}
	};

	
	

	class Cache {
		private ImageView imgApp;
	    private TextView txtAppName;
	    private ProgressBar progressBar;
	    private TextView txtStatus;
	    private Button btnControl;
	}

}
