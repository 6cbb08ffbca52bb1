/*
 * Lists apps whose packages can be cleared, one row each, with a checkbox, icon, name, on-disk
 * size, version and a clear button. Each row's checked state lives in Config.CLEAR_CHECK_LIST at
 * the same index as the row in list, so the two must stay the same length and order. The clear
 * button asks for confirmation in an AlertWidget dialog and then runs clear7z. clear7z deletes the
 * files, moves the app back into the shared Config lists, drops the row and its check flag, and
 * refreshes every adapter. setClearBtn keeps the fragment's batch button label in step with the
 * number of checked rows.
 */
package com.neusoft.ssp.chery.assistant.adp;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.event.listener.AdapterListener;
import com.neusoft.ssp.chery.assistant.fragment.manage.CarAppClearFragment;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.BitmapLoaderUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.chery.assistant.widget.AlertWidget;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import java.io.File;
import java.util.ArrayList;

public class CarAppClearAdp extends BaseAdp {

	private Activity activity;
	private ArrayList<AppInfoBean> list;
    /**
     * These view fields are shared by all rows, and each onGetView call overwrites them with the
     * row being bound, so they only mean anything inside that call.
     */
    private Cache cache;
    private CheckBox chkApp;
    private ImageView imgApp;
    private TextView txtAppName;
    private TextView txtAppSize;
    private TextView txtAppVersion;
    /**
     * Static and overwritten each time a row is inflated, so it holds the clear button of the most
     * recently inflated row, not of any particular app.
     */
    public static Button btnClear;
    
	private BitmapLoaderUtil bitLoader;
	
	public CarAppClearAdp(Activity activity, ArrayList<AppInfoBean> list) {
		this.activity = activity;
		this.list = list;
		
		bitLoader = new BitmapLoaderUtil(activity);
		bitLoader.setDefaultLoadingImage(R.drawable.pic_loading_icon);
		
		// adpListener is a field initializer, so it is already set when the constructor body runs
		// and passes it to the base adapter.
		setConditions(list, adpListener);
	}
	
	private AdapterListener adpListener = new AdapterListener() {
		@Override
		public View onGetView(final int position, View convertView) {
			View view = convertView;
			
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.adp_car_app_clear, null);
				
				chkApp = (CheckBox) view.findViewById(R.id.chkApp);
				imgApp = (ImageView) view.findViewById(R.id.imgApp);
				txtAppName = (TextView) view.findViewById(R.id.txtAppName);
				txtAppSize= (TextView) view.findViewById(R.id.txtAppSize);
				txtAppVersion = (TextView) view.findViewById(R.id.txtAppVersion);
				btnClear = (Button) view.findViewById(R.id.btnClear);
                
				// A new Cache is made only for a freshly inflated row and stored as the view's
				// tag, so a recycled view reuses its holder instead of calling findViewById again.
				cache = new Cache();
				cache.chkApp = chkApp;
				cache.imgApp = imgApp;
				cache.txtAppName = txtAppName;
				cache.txtAppSize = txtAppSize;
				cache.txtAppVersion = txtAppVersion;
				cache.btnClear = btnClear;
				
				view.setTag(cache);
			} else {
				cache = (Cache) view.getTag();
			}
			
			final AppInfoBean appInfo = list.get(position);
			// The old listener is detached before setChecked; otherwise a recycled row's listener,
			// still bound to its former position, would fire and write this row's state into the
			// wrong slot of CLEAR_CHECK_LIST.
			cache.chkApp.setOnCheckedChangeListener(null);
			cache.chkApp.setChecked(Config.CLEAR_CHECK_LIST.get(position));
			// The image is reloaded only when the view's tag differs from this icon path, so a
			// recycled row already showing the same icon is left alone.
			if (appInfo.getIconPath().getPhone().equals(cache.imgApp.getTag()) == false) {
				bitLoader.display(cache.imgApp, appInfo.getIconPath().getPhone());
			}
			cache.txtAppName.setText(appInfo.getName());
            // The size shown is the length of the car package file alone; if the file is missing
            // it stays 0.
            File file = new File(FileCacheUtil.getInstance(activity).getLinkCarPathName() + "/" + appInfo.getPackageInfo().getCar().getPackageName());
            long fileSize = 0;
            if(file.exists()){
                fileSize = fileSize + file.length();
            }
            cache.txtAppSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(Long.parseLong(fileSize + "")));
            cache.txtAppVersion.setText("V" + appInfo.getVersion() + " ");
            if (AppUtil.isEn(activity)) {
            	cache.btnClear.setText(activity.getString(R.string.txt_clear_en));
			}else {
				cache.btnClear.setText("清理");
			}
            cache.btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertWidget alert = new AlertWidget(activity);
                    if (AppUtil.isEn(activity)) {
                    	alert.show(R.layout.alert_del_en, false);
					}else {
						alert.show(R.layout.alert_del, false);
					}
                    
                    final Window window = alert.getWindow();
                    TextView txtDel = (TextView)window.findViewById(R.id.txtDel);
                    TextView txtTitle = (TextView) window.findViewById(R.id.txtTitle);
                    // The title and the clear action read position when the dialog is used, so
                    // they act on whatever row is at that index at click time.
                    txtTitle.setText(list.get(position).getName());
                    Button btnClear = (Button)window.findViewById(R.id.btnClear);
                    if (!AppUtil.isEn(activity)) {
						btnClear.setText("清理");
						txtDel.setText("清理");
					}
                    btnClear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clear7z(position);
                            alert.close();
                            cache.chkApp.isChecked();
                        }
                    });
                    View btnCancel = window.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.close();
                        }
                    });
                }
            });
            
            cache.chkApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// While Config.supressEvent is set, check changes leave CLEAR_CHECK_LIST and
					// the batch label untouched.
					if(Config.supressEvent){
						return;
					}
					Log.i("jdoe", "OnCheckedChangeListener --- " + position + " boolean --- " + isChecked);
					Config.CLEAR_CHECK_LIST.set(position, isChecked);
					notifyDataSetChanged();
					setClearBtn();
				}
			});

			return view;
		}
		
	};
	
	
	/**
	 * Deletes the app's car and phone package files and its unpacked folder, then puts the app
	 * back into Config.UpdateInfoList or Config.AppInfoList if neither already holds it, and
	 * removes the row. Any exception during deletion is printed and the list updates still run.
	 */
	private void clear7z(int position) {
		// Clearing this flag makes DownloadAdp choose the car package size again for installed
		// apps.
		Config.IS_SHOW_ALL_SIZE = false;
        boolean isExist= false;
        try{
            String car7zName = null;
            //删除车机包
             car7zName =  FileCacheUtil.getInstance(activity).getLinkCarPathName() +"/" + list.get(position).getPackageInfo().getCar().getPackageName();
            File file = new File(car7zName);
            file.delete();
            //删除手机包
			File file2 = new File(FileCacheUtil.getInstance(activity).getLinkAppPathName() +"/" + list.get(position).getPackageInfo().getPhone().getPackageName());
			file2.delete();
            
            //删除文件夹
            Log.e("asmith", "car7zName:" + car7zName.substring(0,car7zName.length() - 3));
            // The folder path is the car package path with its last three characters cut off; for
            // example a path ending in app.7z gives one ending in app.
            AppUtil.deleteFile(new File(car7zName.substring(0,car7zName.length() - 3)));
        }catch (Exception e){
            e.printStackTrace();
        }

        AppInfoBean info = list.get(position);
        //先确定有没有在更新列表中
        for (int i = 0; i < Config.UpdateInfoList.size(); i++) {
            if (info.getAppId().equals(Config.UpdateInfoList.get(i).getAppId())) {
                //说明有；
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            //看看有没有在应用列表中
            for (int i = 0; i < Config.AppInfoList.size(); i++) {

                if (info.getAppId().equals(Config.AppInfoList.get(i).getAppId())) {
                    //说明有；
                    isExist = true;
                    changeInstalled2Normal(info);
                    break;
                }
            }
            if (!isExist) {

                if(AppUtil.isPreInstallApp(info.getName())){
                	Config.UpdateInfoList.add(info);
                }else {
                	Config.AppInfoList.add(info);
                }

            }
        } else {
            changeInstalled2Normal(info);
        }
        //确保从安装列表中移除
        isExist = false;
        int index = 0;
        for (int i = 0; i < Config.InstallList.size(); i++) {
            if (Config.InstallList.get(i).getAppId().equals(info.getAppId())) {
                //说明有；
                isExist = true;
                index = i;
                break;
            }
        }
        if (isExist) {
        	  // Preinstalled apps stay in InstallList; only other apps are removed from it.
        	  if (!AppUtil.isPreInstallApp(info.getName())) {
        		  Config.InstallList.remove(index);
        	  }
        }
        // The row and its check flag are removed at the same index so that list and
        // CLEAR_CHECK_LIST stay aligned.
        list.remove(position);
        Config.CLEAR_CHECK_LIST.remove(position);

		RefreshUtil.notifyAllAdp();
		
		setClearBtn();
	}
	
	/**
	 * Removes the download task from the database and from DownloadTaskMap only when its status is
	 * INSTALLED. Tasks in any other status, or with no status, are kept.
	 */
	private void changeInstalled2Normal(AppInfoBean info) {
        DownloadTaskInfo t = Config.DownloadTaskMap.get(info.getAppId());
        if (t != null && t.getStatus() != null && t.getStatus() == Constants.INSTALLED) {
            Dao.getInstance(activity).delDownloadApp(t);
            Config.DownloadTaskMap.remove(info.getAppId());
        }
	}
	
	/**
	 * Row view holder kept in each row view's tag.
	 */
	class Cache {
		private CheckBox chkApp;
	    private ImageView imgApp;
	    private TextView txtAppName;
	    private TextView txtAppSize;
	    private TextView txtAppVersion;
	    private Button	 btnClear;
	}
	
	/**
	 * Does nothing when the check list or the fragment's button is not available. With no checked
	 * rows the label has no count; otherwise the number of true entries is appended, for example
	 * [true, false, true] gives the label followed by (2).
	 */
	private void setClearBtn() {
		if (Config.CLEAR_CHECK_LIST == null || CarAppClearFragment.btnCtrl == null) {
			return;
		}
		
		if(Config.CLEAR_CHECK_LIST.contains(true) == false) {
			if (AppUtil.isEn(activity)) {
				CarAppClearFragment.btnCtrl.setText(activity.getString(R.string.pLQingLi));
			}else {
				CarAppClearFragment.btnCtrl.setText("批量清理");
			}
		} else {
			int num = 0;
			for(int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
				if(Config.CLEAR_CHECK_LIST.get(i)) {
					num++;
				}
			}
			
			if (AppUtil.isEn(activity)) {
			    CarAppClearFragment.btnCtrl.setText(activity.getString(R.string.pLQingLi) + "(" + num + ")");
			}else {
				CarAppClearFragment.btnCtrl.setText("批量清理(" + num + ")");
			}
		} 
	}
}
