/*
 * Lists the apps in Config.AppInfoList and shows a description above them in English or Chinese.
 * Tapping a row stores that app in Config.AppInfo and its download task in Config.DownloadApp,
 * then starts AppInfoActivity. The adapter and the description are public static so other code can
 * reach them, and onDestroy clears both unless Config.IS_REFRESH is set.
 */
package com.neusoft.ssp.chery.assistant.fragment.applist;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.AppInfoActivity;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.adp.AppsAdp;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.IntentUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;

/**
 * Chery applications list page.
 * It can show all chery applications' information.
 *
 */
public class AppsFragment extends Fragment {
    private View view;
    private Activity activity;
    private ListView lViApps;
    public static TextView txtDesc;

    public static AppsAdp adp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_apps,null);
        activity = getActivity();
        initView();
        RefreshUtil.setLanguageBySetting(getActivity());
        return view;
    }

    /**
     * Init view.
     */
    private void initView() {
        txtDesc = (TextView)view.findViewById(R.id.txtDesca);
        // Uses the string resource when AppUtil.isEn is true, and fixed Chinese text otherwise.
        if (AppUtil.isEn(activity)) {
            txtDesc.setText(R.string.provideApps);
        } else {
            txtDesc.setText("我们为您提供了丰富的APP资源，快来下载吧！");
        }

        lViApps = (ListView) view.findViewById(R.id.lViApps);

        lViApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //save app's info and download app's info.
                Config.AppInfo = Config.AppInfoList.get(position);
                // The task is looked up by app id and is null when no download task exists for
                // that app. The position indexes Config.AppInfoList directly, which works because
                // the adapter below is built on that same list.
                Config.DownloadApp = Config.DownloadTaskMap.get(Config.AppInfo.getAppId());

                IntentUtil.toNewActivity(activity, AppInfoActivity.class, null, false);
            }
        });

        adp = new AppsAdp(activity, Config.AppInfoList);
        lViApps.setAdapter(adp);
    }

    @Override
    public void onDestroy() {
        // The static references survive when Config.IS_REFRESH is true.
        if (!Config.IS_REFRESH) {
            adp = null;
            txtDesc = null;
        }
        super.onDestroy();
    }
}
