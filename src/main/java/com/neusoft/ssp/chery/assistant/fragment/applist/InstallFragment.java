/*
 * Shows installed apps from Config.InstallList in a grid, with a count line above it in English or
 * Chinese. INSTANCE, the grid, the count text and the adapter are public static, and onDestroy
 * sets them to null unless Config.IS_REFRESH is set.
 */
package com.neusoft.ssp.chery.assistant.fragment.applist;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.adp.InstallAdp;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;

/**
 * Install applications manage page for chery applications' list.
 * There are all installed chery applications' icon.
 *
 *
 */
public class InstallFragment extends Fragment {
    private View view;
    public static Activity INSTANCE;

    public static TextView txtInstallNum;
    public static GridView girdVi;
    public static InstallAdp adp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before inflating because it is the context used both by the inflater and by the
        // adapter.
        INSTANCE = getActivity();
        view = LayoutInflater.from(INSTANCE).inflate(R.layout.fragment_install,null);
        initView();
        RefreshUtil.setLanguageBySetting(getActivity());
        return view;
    }

    /**
     * Init view.
     */
    private void initView() {
        girdVi = (GridView)view.findViewById(R.id.gridVi);

        txtInstallNum = (TextView)view.findViewById(R.id.txtInstallNum);
        // With a null list the count text keeps its layout default. With three installs the
        // English text reads "Applications were installed 3".
        if (Config.InstallList != null) {
            if (AppUtil.isEn(getActivity())) {
                txtInstallNum.setText("Applications were installed " + Config.InstallList.size());
            } else {
                txtInstallNum.setText("共安装应用" + Config.InstallList.size() + "个");
            }
        }

        // An adapter is created only when the list has entries, so an empty list leaves the grid
        // without an adapter.
        if (Config.InstallList != null && Config.InstallList.size() > 0) {
            adp = new InstallAdp(Config.InstallList, INSTANCE);
            girdVi.setAdapter(adp);
        }
    }

    @Override
    public void onDestroy() {
        // When Config.IS_REFRESH is true these statics are kept, so other code can still reach
        // them after destruction.
        if (!Config.IS_REFRESH) {
            adp = null;
            INSTANCE = null;
            girdVi = null;
            txtInstallNum = null;
        }
        super.onDestroy();
    }
}
