package com.neusoft.ssp.chery.assistant.fragment.applist;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.AppInfoActivity;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.adp.UpdateAdp;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.DownloadUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.IntentUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

/**
 * 更新下载Fagment
 */
public class UpdateFragment extends Fragment {
	private View view;// 容器
	/**
	 * These static fields can be reached from other classes and stay set after the view goes away,
	 * until onDestroy clears them while Config.IS_REFRESH is false.
	 */
	public static Activity INSTANCE;// activity
	private ListView lViUpdate;// 更新列表
	public static TextView txtUpdateDesc;// 全部更新描述
	public static Button btnCtrl;// 全部更新按钮
	public static UpdateAdp adp;// adapter

	/**
	 * 视图生成时触发
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 赋值
		INSTANCE = getActivity();
		// 填充视图
		view = LayoutInflater.from(INSTANCE).inflate(R.layout.fragment_update,null);
		// 初始化视图
		initView();
		//设置语言
		RefreshUtil.setLanguageBySetting(getActivity());
		// 返回视图
		return view;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 获取更新列表控件
		lViUpdate = (ListView) view.findViewById(R.id.lViUpdate);
		// 初始化adp
		adp = new UpdateAdp(INSTANCE, Config.UpdateInfoList);
		// 为列表设置adp
		lViUpdate.setAdapter(adp);
		// 为列表设置项点击触发事件
		lViUpdate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 触发事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取点击的app信息
				Config.AppInfo = Config.UpdateInfoList.get(position);
				// 获取该app对应的下载任务信息实体
				Config.DownloadApp = Config.DownloadTaskMap.get(Config.AppInfo.getAppId());
				// The flag is passed as the string "yes", not as a boolean, so the receiving side
				// has to read it with getString.
				Bundle bundle = new Bundle();
				bundle.putString("is_from_update", "yes");		
				// 跳转
				IntentUtil.toNewActivity(INSTANCE, AppInfoActivity.class,
						bundle, false);

			}
		});

		// 获取全部更新按钮
		btnCtrl = (Button) view.findViewById(R.id.btnCtrl);
		btnCtrl.setText((AppUtil.isEn(getActivity())) ? "All updates" : "全部更新");
		// 设置按钮点击事件
		btnCtrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行全部更新操作
				allUpdate();
			}
		});

		// 获取全部更新描述控件
		txtUpdateDesc = (TextView) view.findViewById(R.id.txtUpdateDesc);
		// 设置全部更新描述
		setUpdateSizeTxt();
	}

	/**
	 * 全部更新方法
	 */
	private void allUpdate() {
		// 全部更新不为空
		if (Config.UpdateInfoList != null) {
			// 获取Dao实例
			Dao dao = Dao.getInstance(INSTANCE);
			// 遍历全部更新列表
			for (AppInfoBean app : Config.UpdateInfoList) {
				// 设置一个是否触发下载事件的标志
				Boolean isNeedDownload = true;
				// 根据id去数据库中获取该app对应的下载任务信息
				DownloadTaskInfo task = dao.getDownloadAppByAppId(app.getAppId());
				// 如果不存在该下载任务信息
				if (task == null) {
					// A missing task is created with status WAITTING and downloaded size "0", then stored
					// in both Config.DownloadTaskMap and the database. Status WAITTING is not one of the
					// skip statuses, so the app goes on to download.
					Log.e("luning", "task == null !!!");
					// 初始化一个下载任务信息实体
					task = new DownloadTaskInfo();
					// 该实体的id置为app对应的id
					task.setAppId(app.getAppId());
					// 将实体状态置为WAITTING
					task.setStatus(Constants.WAITTING);
					// 设置下载信息为0
					task.setDownloadSize("0");
					// 将该app-任务对进行存储
					Config.DownloadTaskMap.put(app.getAppId(), task);
					// 将该任务存储到数据库中
					dao.insertOrUpdateDownloadApp(task);
				} else {
					// An existing task with status INSTALLED, INSTALL or DOWNLOADING is left as it is and skipped. Any
					// other status is reset to DOWNLOADING and saved before the download starts.
					Log.e("luning", "task != null");
					Log.e("luning", "task.getStatus()===" + task.getStatus());
					// 否则，判断该任务状态：若为INSTALLED、INSTALL、DOWNLOADING则无需再次下载
					if (task.getStatus().intValue() == Constants.INSTALLED || task.getStatus().intValue() == Constants.INSTALL
							|| task.getStatus().intValue() == Constants.DOWNLOADING) {
						Log.e("luning", "isNeedDownload===false");
						// isNeedDownload置为false
						isNeedDownload = false;
					// 否则
					} else {
						Log.e("luning", "isNeedDownload===true set downloading");
						// isNeedDownload为true，且将实体状态置为DOWNLOADING
						task.setStatus(Constants.DOWNLOADING);
						// 将该实体存储到数据库中
						dao.insertOrUpdateDownloadApp(task);
					}
				}
				// The app is added to Config.DownloadAppInfoList only once, matched by appId. Its
				// update flag and the download call still run on every pass that reaches this
				// point.
				if (isNeedDownload) {
					// 初始化一个是否存在于当前DownloadAppInfoList的变量
					boolean isExisted = false;
					// 遍历DownloadAppInfoList集合
					for (AppInfoBean item : Config.DownloadAppInfoList) {
						// 若当前app的id与集合中某个对应
						if (item.getAppId().equals(app.getAppId())) {
							// 置isExisted为true
							isExisted = true;
							break;
						}
					}
					// 如果当前app不存在于DownloadAppInfoList集合中
					if (!isExisted)
						// 则将该app加入到该集合中
						Config.DownloadAppInfoList.add(app);
					// 将该app对应的全部更新标志置为true
					Config.UpdateFlagMap.put(app.getAppId(), true);
					// 调用下载帮助类的下载方法
					DownloadUtil.getInstance(INSTANCE).download(app);
				}
			}
		}
	}

	/**
	 * 设置全部更新描述方法
	 */
	private void setUpdateSizeTxt() {
		// Only entries with a non-null size are counted, unless their task in Config.DownloadTaskMap
		// has status INSTALL; an app with no task yet counts too. The full app size is used when the
		// APK is downloaded, when IS_SHOW_ALL_SIZE is set, or when it is an update APK; otherwise
		// the car package size is used. Long.parseLong throws on non-numeric text. Example:
		// "1048576" plus "2097152" gives 3145728, which is passed to formatFileSize.
		long mSize = 0L;
		if (Config.UpdateInfoList != null) {
			for (int i = 0; i < Config.UpdateInfoList.size(); i++) {
				if (Config.UpdateInfoList.get(i) != null
						&& Config.UpdateInfoList.get(i).getSize() != null) {
					if (Config.DownloadTaskMap != null) {
						if (Config.DownloadTaskMap.get(Config.UpdateInfoList.get(i).getAppId()) == null || Config.DownloadTaskMap.get(Config.UpdateInfoList.get(i).getAppId()).getStatus().intValue() != Constants.INSTALL) {
							AppInfoBean app = Config.UpdateInfoList.get(i);
							String size = "";
							if (AppUtil.isAppInstalled(INSTANCE,Dao.getInstance(INSTANCE).getAppPackageName(app))
									&& !Config.IS_SHOW_ALL_SIZE) {
								//若已安装，且当前不显示全部大小，则取车机端对应app的包大小
								size = app.getPackageInfo().getCar().getSize();
							} else {
								//否则，取该应用的原大小
								size = app.getSize();
							}
							//累加大小
							mSize += Long
									.parseLong(AppUtil.isDownApk(INSTANCE, app)
											|| Config.IS_SHOW_ALL_SIZE ? app.getSize()
											: (AppUtil.isUpdateApk(INSTANCE, app) ? app
													.getSize() : app
													.getPackageInfo().getCar()
													.getSize()) );
						}
					}
				}
			}
		}
		// Zero covers a null or empty update list as well as every entry being filtered out above.
		if (mSize > 0) {
			if (AppUtil.isEn(INSTANCE))
				txtUpdateDesc.setText(INSTANCE.getString(R.string.updateOnlyNeed)
						+ FileCacheUtil.getInstance(INSTANCE).formatFileSize(
								mSize));
			else
				txtUpdateDesc.setText("全部更新只需要"
						+ FileCacheUtil.getInstance(INSTANCE).formatFileSize(
								mSize));
		} else {
			if (AppUtil.isEn(getActivity())) {
				txtUpdateDesc.setText(R.string.noNeedUpdateApps);
			} else
				txtUpdateDesc.setText("当前没有需要更新的应用信息");
		}
	}

	/**
	 * 退出时回收
	 */
	@Override
	public void onDestroy() {
		// 若未刷新，则进行置空
		if (!Config.IS_REFRESH) {
			// While Config.IS_REFRESH is set, these static references survive destroy and keep
			// pointing at this fragment's views and activity.
			adp = null;
			txtUpdateDesc = null;
			INSTANCE = null;
			btnCtrl = null;
		}
		super.onDestroy();
	}
}
