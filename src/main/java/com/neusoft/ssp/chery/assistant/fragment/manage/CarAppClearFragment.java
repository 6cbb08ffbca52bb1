/*
 * Lists the car packages in Config.CAR_PACKAGE_LIST and keeps their selection in
 * Config.CLEAR_CHECK_LIST, a parallel list of booleans whose index i belongs to package i.
 * onCreateView calls initView, which builds that list, the adapter and the description, and then
 * calls setClear, which wires the batch button and the select-all checkbox; setClear needs the
 * views that initView has already found. Confirming a clear deletes the car and phone package
 * files of each checked entry. It then removes those entries and moves each app back into the
 * update or online list, dropping download tasks that are marked installed.
 */
package com.neusoft.ssp.chery.assistant.fragment.manage;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.adp.CarAppClearAdp;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.chery.assistant.util.ToastUtil;
import com.neusoft.ssp.chery.assistant.widget.AlertWidget;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 车机包清理Fragment
 */
public class CarAppClearFragment extends Fragment {
	/**
	 * Root view inflated in onCreateView; initView and setClear look up their controls in it, so
	 * they only work after inflation.
	 */
	private View view;// 容器
	/**
	 * Activity context kept for getCarSize, which uses it to get the FileCacheUtil instance.
	 */
	private Context context;// context

	private ListView lVi;// 安装的列表
	/**
	 * These static fields are shared with other classes. onDestroy clears them only when
	 * Config.IS_REFRESH is false.
	 */
	public static CarAppClearAdp adp;// adapter
	/**
	 * Rewritten by setDesc each time the view is built and after every clear, so its count matches
	 * what is left in the list.
	 */
	public static TextView txtDesc;// 说明信息
	public static FileCacheUtil fileCache;// 文件缓存帮助类
	/**
	 * Its text is kept by setClearBtn as the batch-clear label plus the checked count, for example
	 * "批量清理(2)" when two entries are true.
	 */
	public static Button btnCtrl;// 全部清理按钮
	public static CheckBox chkSelectAll;// 全选checkbox
	public static TextView selectAll;// 全选按钮

	/**
	 * 视图生成时触发
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 赋值
		context = getActivity();
		// 填充视图
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_app_clear, null);
		// 初始化视图
		initView();
		// 加载事件相关
		setClear();
		//设置语言
		RefreshUtil.setLanguageBySetting(getActivity());
		// 返回视图
		return view;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 清空选中状态集合
		Config.CLEAR_CHECK_LIST.clear();
		// 获取文件缓存帮助实例
		fileCache = FileCacheUtil.getInstance(getActivity());

		// 获取全选文字和全选checkbox
		chkSelectAll = (CheckBox) view.findViewById(R.id.chkSelectAll);
		// Only the label next to chkSelectAll; just its text is set, and the click and check logic
		// sit on the checkbox.
		selectAll = (TextView) view.findViewById(R.id.txt_SelectAll);
		// 默认未选
		chkSelectAll.setChecked(false);
		// 设置全选文字描述
		selectAll
				.setText((AppUtil.isEn(getActivity())) ? "Select All" : "全选");

		// 获取列表容器
		lVi = (ListView) view.findViewById(R.id.lVi);

		// 获取说明信息控件并赋值
		txtDesc = (TextView) view.findViewById(R.id.txtDesc);

		// 验证车机包列表对象是否初始化,若为null则重新初始化
		if (Config.CAR_PACKAGE_LIST == null) {
			// Makes the list non-null so that the loop below, the adapter and setDesc can call
			// size() on it; an empty list gives an empty CLEAR_CHECK_LIST and the "nothing to
			// clean" text.
			Config.CAR_PACKAGE_LIST = new ArrayList<AppInfoBean>();
		}

		// 遍历车机包列表集合
		for (int i = 0; i < Config.CAR_PACKAGE_LIST.size(); i++) {
			// 默认置false
			Config.CLEAR_CHECK_LIST.add(false);
		}

		// 初始化Adp
		adp = new CarAppClearAdp(getActivity(), Config.CAR_PACKAGE_LIST);
		// 为ListView设置adp
		lVi.setAdapter(adp);
		// Item点击事件
		lVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Row clicks, not the disabled row checkbox, drive selection. Unchecking a row also
			// unchecks select-all, and checking a row checks select-all once every entry is true.
			// Example: with 3 packages and 2 checked, checking the third gives checkedCount 3,
			// equal to the size, so select-all is checked.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取checkbox控件
				CheckBox chkApp = (CheckBox) view.findViewById(R.id.chkApp);
				// 禁用checkbox
				chkApp.setEnabled(false);
				// Config.supressEvent is held false while the checkbox states below change and is
				// set back to true once they are done.
				Config.supressEvent = false;
				// 判断是否选中
				if (chkApp.isChecked()) {
					// 置checkBox对应的idx位置为false
					Config.CLEAR_CHECK_LIST.set(position, false);
					// 置当前项选中状态为false
					chkApp.setChecked(false);
					// 置全选状态为false
					chkSelectAll.setChecked(false);
				} else {
					// 置checkBox对应的idx位置为true
					Config.CLEAR_CHECK_LIST.set(position, true);
					// 置当前项选中状态为true
					chkApp.setChecked(true);
					// 定义选中的数量
					int checkedCount = 0;
					// 遍历该集合
					for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
						// 若该idx位置为true
						if (Config.CLEAR_CHECK_LIST.get(i))
							// 选中数加1
							checkedCount++;
					}
					// 若选中数等于包列表大小
					if (Config.CAR_PACKAGE_LIST.size() == checkedCount)
						// 则将全选的选中状态置为true
						chkSelectAll.setChecked(true);
				}
				// Restored only after every setChecked call above has run, including the one that
				// fires the select-all change listener.
				Config.supressEvent = true;
			}
		});
		// 设置说明信息
		setDesc();

	}

	/**
	 * 设置说明信息方法
	 */
	private void setDesc() {
		// An empty list shows a fixed message; otherwise the text gives the package count and the
		// space that clearing would free.
		if (Config.CAR_PACKAGE_LIST.size() == 0) {
			if (AppUtil.isEn(getActivity()))
				txtDesc.setText("not have the carPack is cleaned");
			else
				txtDesc.setText("没有需要清理的车机包");
		} else {
			// Stays "" only until one of the two branches below assigns it.
			String cleanSize = "";
			// getCarSize adds up the lengths of the car package files that exist. If it throws,
			// the size of the whole car package folder is shown instead.
			try {
				// 获取待清理信息
				cleanSize = getCarSize();
			} catch (Exception e) {
				// The failure is only printed; the fallback below still gives the text a size.
				e.printStackTrace();
				// 直接获取该目录的磁盘占用情况
				cleanSize = fileCache.getCacheFileSizeByFolder(fileCache
						.getLinkCarPathName());
			}
			// Both languages build the same text from the package count and the formatted size;
			// only the wording differs.
			if (AppUtil.isEn(getActivity())) {
				txtDesc.setText("Total" + Config.CAR_PACKAGE_LIST.size()
						+ "car package，clear up can save storage space "
						+ cleanSize);
			} else
				txtDesc.setText("共有" + Config.CAR_PACKAGE_LIST.size()
						+ "个车机包，清理可节省存储空间" + cleanSize);
		}
		// 获取焦点
		txtDesc.requestFocus();
	}

	/**
	 * 设置全部清理点击事件方法
	 */
	private void setClear() {
		// 获取全部清理按钮控件
		btnCtrl = (Button) view.findViewById(R.id.btnCtrl);
		// 设置按钮文字描述
		setClearBtn();
		// 设置点击事件
		btnCtrl.setOnClickListener(new View.OnClickListener() {

			// Counts the true entries again. Zero shows a toast; any other count opens a confirm
			// dialog, and the files are only deleted from its clear button.
			@Override
			public void onClick(View v) {
				// 定义选中的数量
				int checkedCount = 0;
				// 循环列表集合
				for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
					// 若当前idx对应为true
					if (Config.CLEAR_CHECK_LIST.get(i))
						// 选中数加1
						checkedCount++;
				}
				// 若选中数大于0
				if (checkedCount > 0) {
					// Alert
					AlertWidget alert = new AlertWidget(getActivity());

					// The layout is picked by language; the English layout keeps its own labels
					// apart from the title set below.
					if (AppUtil.isEn(getActivity()))
						alert.show(R.layout.alert_del_en, false);
					else
						alert.show(R.layout.alert_del, false);
					// 获取该alert的window对象
					Window window = alert.getWindow();

					// These lookups come after alert.show so that the chosen layout is already in
					// the window.
					TextView txtTitle = (TextView) window
							.findViewById(R.id.txtTitle);

					// Only used on the Chinese path, where its text is overwritten.
					TextView txtDel = (TextView) window.findViewById(R.id.txtDel);

					// 获取alert中的清理按钮
					Button btnClear = (Button) window.findViewById(R.id.btnClear);

					// 设置文字描述
					if (AppUtil.isEn(getActivity())) {
						// On the English path only the title is replaced; the delete and clear
						// labels come from alert_del_en.
						txtTitle.setText("All Selected？");
					} else {
						// The Chinese layout's labels are overwritten here along with the title.
						txtDel.setText("清理");
						txtTitle.setText("选中的车机包？");
						btnClear.setText("清理");
					}

					// 设置清理点击事件
					btnClear.setOnClickListener(new View.OnClickListener() {
						// clearAllChecked reads CLEAR_CHECK_LIST as it stands at this click, and
						// the alert is closed after the clear has finished.
						@Override
						public void onClick(View v) {
							// 调用全部清理
							clearAllChecked();
							// 关闭alert
							alert.close();
						}
					});
					// 获取取消按钮
					View btnCancel = (View) window.findViewById(R.id.btnCancel);
					// 设置取消点击事件
					btnCancel.setOnClickListener(new View.OnClickListener() {
						// Cancel only closes the alert; the selection and the button count stay as
						// they were.
						@Override
						public void onClick(View v) {
							// 关闭alert
							alert.close();
						}
					});
				} else {
					//否则查看当前是否为英文界面
					if(AppUtil.isEn(getActivity()))
						//若是，则弹出英文提示
						ToastUtil.show(getActivity(), getString(R.string.toastNotSelPack));
					else
						//否则，弹出中文提示
						ToastUtil.show(getActivity(), "对不起，您还没有选中任何车机包信息！");
				}
			}
		});

		// 设置全选按钮的选中监控
		chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Fires both for user taps and for setChecked calls from the row handler and
			// clearAllChecked. It only redraws the rows and the button text and leaves
			// CLEAR_CHECK_LIST unchanged.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 通知adp数据发生改变
				adp.notifyDataSetChanged();
				// 重新设置清理按钮的文字描述
				setClearBtn();
			}
		});

		// Runs only on a user tap. It rebuilds CLEAR_CHECK_LIST at the current package count and
		// fills it with the checkbox state, so the list lines up with CAR_PACKAGE_LIST again.
		// Example: with 4 packages, checking gives four true entries and a label of "批量清理(4)".
		chkSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "luning" logs from "a" to "i" only trace which branch of this handler ran.
				Log.e("luning", "a");
				// 清空选中list中的数据
				Config.CLEAR_CHECK_LIST.clear();
				Log.e("luning", "b");
				// 遍历车机包列表数据
				for (int i = 0; i < Config.CAR_PACKAGE_LIST.size(); i++) {
					// 默认选中状态为false
					Config.CLEAR_CHECK_LIST.add(false);
					Log.e("luning", "c");
				}
				Log.e("luning", "d");
				// 判断是否选中
				if (chkSelectAll.isChecked()) {
					// isChecked already gives the new state here, because the checkbox toggles
					// before its click listener runs.
					Log.e("luning", "e");
					// 遍历选中list
					for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
						// 将当前idx置true
						Config.CLEAR_CHECK_LIST.set(i, true);
						Log.e("luning", "f");
					}
				} else {
					Log.e("luning", "g");
					// 遍历选中list
					for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
						// 将当前idx置false
						Config.CLEAR_CHECK_LIST.set(i, false);
						Log.e("luning", "h");
					}
				}
				Log.e("luning", "i");
				// 通知adp数据发生改变
				adp.notifyDataSetChanged();
				// 重新设置清理按钮的文字描述
				setClearBtn();
			}
		});
	}

	/**
	 * 设置清理按钮方法
	 */
	private void setClearBtn() {
		// 判断选中列表集合是否不为空
		if (Config.CLEAR_CHECK_LIST != null) {
			// 判断选中集合中是否不包含值为true的idx位置
			if (!Config.CLEAR_CHECK_LIST.contains(true)) {
				// 全部清理按钮置为“批量清理”
				if (AppUtil.isEn(getActivity()))
					btnCtrl.setText(getString(R.string.pLQingLi));
				else
					btnCtrl.setText("批量清理");
			} else {
				// 否则，定义选中数变量
				int checkedCount = 0;
				// 遍历选中集合
				for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
					// 若当前为true，选中数量加一
					if (Config.CLEAR_CHECK_LIST.get(i))
						checkedCount++;
				}
				// 全部清理按钮置为批量清理（选中数）
				if (AppUtil.isEn(getActivity()))
					btnCtrl.setText(getString(R.string.pLQingLi) + "("
							+ checkedCount + ")");
				else
					btnCtrl.setText("批量清理(" + checkedCount + ")");
			}
		} else {
			// 否则，定义选中值变量
			int checkedCount = 0;
			// 遍历选中集合
			for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
				// 若当前idx位置为true，选中值加1
				if (Config.CLEAR_CHECK_LIST.get(i))
					checkedCount++;
			}
			// 清理按钮按钮置为批量清理（选中数）
			if (AppUtil.isEn(getActivity()))
				btnCtrl.setText("Batch Processing(" + checkedCount + ")");
			else
				btnCtrl.setText("批量清理(" + checkedCount + ")");
		}
	}

	/**
	 * 清理方法
	 */
	private void clearAllChecked() {
		//显示全部大小置false
		Config.IS_SHOW_ALL_SIZE = false;
		// 获取车机包路径
		String dirPkg = fileCache.getLinkCarPathName() + "/";
		// 创建一个用来存放待删除信息的列表
		ArrayList<AppInfoBean> deleteList = new ArrayList<AppInfoBean>();
		// 遍历清理集合
		for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
			// 判断当前idx位置的状态是否为选中
			if (Config.CLEAR_CHECK_LIST.get(i)) {
				// 获取该app对应的车机端文件路径
				String filePath = dirPkg
						+ Config.CAR_PACKAGE_LIST.get(i).getPackageInfo()
								.getCar().getPackageName();
				// Both paths are built from package names in the entry's package info. File.delete
				// returns false for a missing file, exceptions are swallowed, and the entry is
				// added to deleteList whether or not a file was removed.
				try {
					// 删除车机端包文件
					new File(filePath).delete();
					//拼接手机端对应的包文件路径
					String phoneUrl = fileCache.getLinkAppPathName()+"/"+Config.CAR_PACKAGE_LIST.get(i).getPackageInfo().getPhone().getPackageName();
					//删除手机端对应车机端的包文件
					new File(phoneUrl).delete();
				} catch (Exception e) {
				}
				// 将该app信息加入到待删除集合
				deleteList.add(Config.CAR_PACKAGE_LIST.get(i));
			}
		}
		// 清空选中集合
		Config.CLEAR_CHECK_LIST.clear();
		// 遍历车机包列表
		for (int i = 0; i < Config.CAR_PACKAGE_LIST.size(); i++) {
			// 默认置false
			Config.CLEAR_CHECK_LIST.add(false);
		}
		// 遍历待删除列表
		for (int i = 0; i < deleteList.size(); i++) {
			// Removal waits until the index loop has finished so that the indexes into
			// CAR_PACKAGE_LIST stay valid while it runs; ArrayList.remove(Object) drops the first
			// element equal to the entry.
			Config.CAR_PACKAGE_LIST.remove(deleteList.get(i));
			// 刷新本地列表数据
			afterClear(deleteList.get(i));
		}
		// 重新设置清理按钮的值
		setClearBtn();
		// 重新设置说明信息
		setDesc();
		// 置全选选中状态为false
		chkSelectAll.setChecked(false);
	}

	/**
	 * 变更本地列表方法
	 * 
	 * @param app
	 *            当前app对应的实体
	 */
	private void afterClear(AppInfoBean app) {
		// 定义当前已安装是否在更新集合信息中的变量
		boolean isExistUpdate = false;
		// 遍历更新列表
		for (int i = 0; i < Config.UpdateInfoList.size(); i++) {
			// 若当前车机包在更新列表中
			if (app.getAppId().equals(Config.UpdateInfoList.get(i).getAppId())) {
				// 标志置为true
				isExistUpdate = true;
				// An app already in the update list stays there; changeInstalled2Normal below only
				// resets its task.
				break;
			}
		}
		// 若当前封装包不在更新集合中
		if (!isExistUpdate) {
			// 定义变量
			boolean isExisted = false;
			// 遍历在线列表
			for (int i = 0; i < Config.AppInfoList.size(); i++) {
				// 如果在所有列表中
				if (app.getAppId().equals(Config.AppInfoList.get(i).getAppId())) {
					// 置为标志true
					isExisted = true;
					// 变更为正常状态
					changeInstalled2Normal(app);
					// An app found in the online list stays there, and its installed or install
					// task is removed.
					break;
				}

			}
			// 若在线列表不存在车机包
			if (!isExisted) {
				// 预装应用放回更新列表，否则放回在线列表
				if (AppUtil.isPreInstallApp(app.getName())){
					// An app in neither list goes back to the update list if
					// AppUtil.isPreInstallApp matches its name.
					Config.UpdateInfoList.add(app);
				}else{
					// Any other app goes back to the online list.
					Config.AppInfoList.add(app);
				}
			}
		} else {
			// 变更为正常状态
			changeInstalled2Normal(app);
		}
		// 已安装列表是否存在当前封装包的标志
		boolean isExistInstalled = false;
		// Read only when isExistInstalled is true, so the default 0 is never used to remove
		// anything.
		int idx = 0;
		// 遍历已安装列表
		for (int i = 0; i < Config.InstallList.size(); i++) {
			// 若当前列表idx位置的车机包与当前要清理的车机包对应
			if (app.getAppId().equals(Config.InstallList.get(i).getAppId())) {
				// 置标志为true
				isExistInstalled = true;
				// 获取当前idx位置
				idx = i;
				// Stops at the first matching app id, so only that one entry of InstallList can be
				// removed.
				break;
			}
		}
		// 如果已安装列表中存在当前车机包
		if (isExistInstalled) {
			//若非预装应用
			if(!AppUtil.isPreInstallApp(app.getName()))
			// 从已安装列表中删除当前车机包
				Config.InstallList.remove(idx);
		}
		// 更新view
		RefreshUtil.notifyAllAdp();
	}

	/**
	 * 将状态为3或2的车机包任务变更为正常状态
	 * 
	 * @param app
	 *            该app对应的信息实体
	 */
	private void changeInstalled2Normal(AppInfoBean app) {
		// 根据id从下载列表中获取当前任务对应集合
		DownloadTaskInfo task = Config.DownloadTaskMap.get(app.getAppId());
		// 如果task不为空
		if (task != null) {
			// 若task的状态不为null且等于3或2，则进入这个逻辑
			if (task.getStatus() != null
					&& (task.getStatus().intValue() == Constants.INSTALLED || task
							.getStatus().intValue() == Constants.INSTALL)) {
				// 获取该数据库操作实例
				Dao db = Dao.getInstance(getActivity());
				// 将该app对应的任务信息从数据库中删除掉
				db.delDownloadApp(task);
				// 再将其从内存中删除掉
				Config.DownloadTaskMap.remove(app.getAppId());
			}
		}
	}

	/**
	 * 退出时触发方法
	 */
	@Override
	public void onDestroy() {
		// 是否为刷新状态
		if (!Config.IS_REFRESH) {
			// 置为null
			adp = null;
			txtDesc = null;
			fileCache = null;
			// context, lVi and view are instance fields and are not cleared here.
			btnCtrl = null;
			chkSelectAll = null;
			selectAll = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取车机包总大小
	 * 
	 * @return 格式化后的总大小
	 */
	private String getCarSize() {
		//定义变量
		long size = 0;
		//遍历列表
		for (int i = 0; i < Config.CAR_PACKAGE_LIST.size(); i++) {
			//获取当前列表
			AppInfoBean info = Config.CAR_PACKAGE_LIST.get(i);
			//根据车机包目录及当前app的车机端包名获取对应的文件
			File file = new File(FileCacheUtil.getInstance(context)
					.getLinkCarPathName() + "/"
					+ info.getPackageInfo().getCar().getPackageName());
			//若存在
			if (file.exists()) {
				//则累加大小
				size = size + file.length();
			}
		}
		//返回格式化大小
		return FileCacheUtil.getInstance(context).formatFileSize(
				Long.parseLong("" + size));
	}
}
