/*
 * Builds the settings screen: it inflates the layout, binds its views, paints three on/off toggles
 * from values kept in an XmlUtil store named "setting", and sends row taps to other activities or
 * to a version check. Each toggle click flips its stored key between "on" and "off" and then
 * repaints that toggle through its matching status method, so the stored value and the image stay
 * in step. The store, the download toggle image, the new-version mark and the labels are static
 * and shared with outside code, which can call setDownloadOnWifiStatus or post to
 * UpdateRedPointHandler. Both check for null before touching the store or the mark.
 */
package com.neusoft.ssp.chery.assistant.fragment.manage;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.AboutActivity;
import com.neusoft.ssp.chery.assistant.CarTypeManageActivity;
import com.neusoft.ssp.chery.assistant.FeedbackActivity;
import com.neusoft.ssp.chery.assistant.NewVersionActivity;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.TipsHelpActivity;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.service.WifiBroadcastReceiver;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.CheckUtil;
import com.neusoft.ssp.chery.assistant.util.IntentUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.chery.assistant.util.ToastUtil;
import com.neusoft.ssp.chery.assistant.util.UpdateAppLink;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;

public class SettingFragment extends Fragment {

	/**
	 * Static so the static setDownloadOnWifiStatus can read it; it stays null until the first
	 * onCreateView, which is the case that method checks for.
	 */
	private static XmlUtil xml;
	private View view;
	/**
	 * Public and static so code outside this fragment can reach these labels; onDestroy nulls them
	 * unless Config.IS_REFRESH is set.
	 */
	public static TextView wifiDownload, txtUpdate, txtSwitchLanguage,
			txtCarTypeManager, txtNewVewVersion, txtUseDesc, txtUpdateCheck,
			txtAbout, txtDes, txtSaveFlow;
	private ImageView imgSwitch;
	private static ImageView imgDownload;
	private ImageView imgUpdate;
	private RelativeLayout rltCarTypeManage, rltNewVersion, rltUseDesc,
			rltFeedback, rltUpdateCheck, rltAbout;
	private Context context;
	/**
	 * Static so the static UpdateRedPointHandler can show or hide it; it is bound in initView.
	 */
	public static ImageView imageNewVersion;
	private WifiBroadcastReceiver wifiReceiver;

	// what RED_POINT_SHOW shows the new-version mark, RED_POINT_NOTSHOW hides it
	public static Handler UpdateRedPointHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.RED_POINT_SHOW:
				// A message that arrives before the first onCreateView finds this null and is
				// dropped without effect.
				if (imageNewVersion != null) {
					imageNewVersion.setVisibility(View.VISIBLE);
				}
				break;
			case Config.RED_POINT_NOTSHOW:
				if (imageNewVersion != null) {
					imageNewVersion.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Inflated with no parent, so no layout params from container are applied; the result is
		// the view returned below.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_setting, null);
		// Must be assigned before initView, because the status methods called there read the
		// stored toggle values.
		xml = new XmlUtil(getActivity(), "setting");
		initView();

		wifiReceiver = new WifiBroadcastReceiver();
		RefreshUtil.setLanguageBySetting(getActivity());

		// The mark shows only when compareVersion returns a positive number. For example, a result
		// of 1 gives VISIBLE, while 0 or a negative result gives GONE. If either version is null,
		// or the comparison throws, the visibility is left as the layout set it.
		if (Config.newversion != null && Config.nowversion != null) {
			try {
				if (CheckUtil.compareVersion(Config.newversion,
						Config.nowversion) > 0) {
					imageNewVersion.setVisibility(View.VISIBLE);
				} else {
					imageNewVersion.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	private void initView() {
		txtSaveFlow = (TextView) view.findViewById(R.id.txt_SaveSetting);
		wifiDownload = (TextView) view.findViewById(R.id.txt_download);
		txtUpdate = (TextView) view.findViewById(R.id.txt_update);
		txtDes = (TextView) view.findViewById(R.id.txt_des);
		txtSwitchLanguage = (TextView) view.findViewById(R.id.txt_switch);
		txtCarTypeManager = (TextView) view
				.findViewById(R.id.txt_cartype_manage);
		txtNewVewVersion = (TextView) view.findViewById(R.id.txt_version_dec);
		txtUseDesc = (TextView) view.findViewById(R.id.txt_useReaders);
		txtUpdateCheck = (TextView) view.findViewById(R.id.txtUpdate);
		txtAbout = (TextView) view.findViewById(R.id.txt_about);

		imgSwitch = (ImageView) view.findViewById(R.id.imgSwitch);
		imgDownload = (ImageView) view.findViewById(R.id.imgDownload);
		imgUpdate = (ImageView) view.findViewById(R.id.imgUpdate);

		rltCarTypeManage = (RelativeLayout) view
				.findViewById(R.id.rltCarTypeManage);
		rltNewVersion = (RelativeLayout) view.findViewById(R.id.rltNewVersion);
		rltUseDesc = (RelativeLayout) view.findViewById(R.id.rltUseDesc);
		rltFeedback = (RelativeLayout) view.findViewById(R.id.rltFeedback);
		rltUpdateCheck = (RelativeLayout) view
				.findViewById(R.id.rltUpdateCheck);
		rltAbout = (RelativeLayout) view.findViewById(R.id.rltAbout);
		imageNewVersion = (ImageView) view.findViewById(R.id.imgNew);

		// Paints every toggle from its saved value before the click listeners are attached.
		setDownloadOnWifiStatus();
		setUpdateOnWifiStatus();
		setEnOnStatus();
		setListener();

	}

	private void setListener() {
		imgDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any stored value other than "on" turns into "on". After storing, the toggle is
				// repainted and wifiReceiver is asked to check the network again under the new
				// setting.
				if (xml.get("download_wifi")
						.equals("on")) {
					xml.set("download_wifi", "off");
				} else {
					xml.set("download_wifi", "on");
				}
				setDownloadOnWifiStatus();
				wifiReceiver.startCheckNetwork(context);
			}
		});
		imgUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xml.get("update_wifi").equals("on")) {
					xml.set("update_wifi", "off");
				} else {
					xml.set("update_wifi", "on");
				}
				setUpdateOnWifiStatus();
			}
		});
		imgSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning the switch on passes true to changeLanguageBySetting and off passes
				// false. setEnOnStatus then updates RefreshUtil, and notifyAllAdp refreshes the
				// lists that depend on it.
				if (xml.get("language_switch").equals(
						"on")) {
					xml.set("language_switch", "off");
					UpdateAppLink.changeLanguageBySetting(context, false);
				} else {
					xml.set("language_switch", "on");
					UpdateAppLink.changeLanguageBySetting(context, true);
					
				}
				setEnOnStatus();
				RefreshUtil.notifyAllAdp();
			}
		});

		rltCarTypeManage.setOnClickListener(listener);
		rltNewVersion.setOnClickListener(listener);
		rltUseDesc.setOnClickListener(listener);
		rltFeedback.setOnClickListener(listener);
		rltUpdateCheck.setOnClickListener(listener);
		rltAbout.setOnClickListener(listener);
	}

	/**
	 * One listener serves all six rows and picks the action by view id. The default branch shows a
	 * "not open" toast in English or Chinese, chosen by AppUtil.isEn.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rltUseDesc:
				IntentUtil.toNewActivity(getActivity(),
						TipsHelpActivity.class, null, false);
				break;
			case R.id.rltCarTypeManage:
				// This row starts its activity with a plain Intent, while the other rows go
				// through IntentUtil.
				Intent intent = new Intent(getActivity(),
						CarTypeManageActivity.class);
				startActivity(intent);
				break;
			case R.id.rltNewVersion:
				IntentUtil.toNewActivity(getActivity(),
						NewVersionActivity.class, null, false);
				break;
			case R.id.rltFeedback:
				IntentUtil.toNewActivity(getActivity(), FeedbackActivity.class,
						null, false);
				break;
			case R.id.rltAbout:
				IntentUtil.toNewActivity(getActivity(), AboutActivity.class,
						null, false);
				break;
			case R.id.rltUpdateCheck:
				CheckUtil.checkVersionT17(getActivity(), true);
				break;

			default:
				if (AppUtil.isEn(getActivity())) {
					ToastUtil.show(getActivity(), "This function is not open!");
				} else {
					ToastUtil.show(getActivity(), "此功能尚未开放！");
				}
				break;
			}
		}
	};

	/**
	 * Public and static so outside code can repaint the download toggle; it does nothing while xml
	 * is still null.
	 */
	public static void setDownloadOnWifiStatus() {
		if (xml != null) {
			if (xml.get("download_wifi").equals("on")) {
				imgDownload.setBackgroundResource(R.drawable.btn_on);
			} else {
				imgDownload.setBackgroundResource(R.drawable.btn_off);
			}
		}
	}

	private void setUpdateOnWifiStatus() {
		if (xml.get("update_wifi").equals("on")) {
			imgUpdate.setBackgroundResource(R.drawable.btn_on);
		} else {
			imgUpdate.setBackgroundResource(R.drawable.btn_off);
		}
	}

	/**
	 * Besides repainting, this pushes the language choice into RefreshUtil: "on" calls setEn and
	 * anything else calls setCh. Because initView calls it on every create, RefreshUtil always
	 * follows the stored value.
	 */
	private void setEnOnStatus() {
		if (xml.get("language_switch").equals("on")) {
			RefreshUtil.setEn();
			imgSwitch.setBackgroundResource(R.drawable.btn_on);
		} else {
			RefreshUtil.setCh();
			imgSwitch.setBackgroundResource(R.drawable.btn_off);
		}
	}

	@Override
	public void onDestroy() {
		// When Config.IS_REFRESH is true, the static labels are kept for use after this fragment
		// is destroyed.
		if (!Config.IS_REFRESH) {
			wifiDownload = null;
			txtUpdate = null;
			txtSwitchLanguage = null;
			txtCarTypeManager = null;
			txtNewVewVersion = null;
			txtUseDesc = null;
			txtUpdateCheck = null;
			txtAbout = null;
			txtDes = null;
			txtSaveFlow = null;
		}
		super.onDestroy();
	}

}
