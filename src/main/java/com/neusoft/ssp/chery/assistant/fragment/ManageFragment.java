/*
 * Shows a two-page ViewPager, with the car-app clear page at index 0 and the setting page at index
 * 1, under two tab bars, and keeps the highlighted bar matched to the current page. onCreateView
 * inflates the layout, initView finds the views and builds the adapter from the two child
 * fragments, and setListener wires both swiping and bar taps. Both paths end in
 * clickCarAppClearBar or clickSettingBar, which turn one title green and show its indicator while
 * resetting the other. The two titles and the pager are public static, so other classes can reach
 * them, and onDestroy clears them unless Config.IS_REFRESH is set.
 */
package com.neusoft.ssp.chery.assistant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.adp.PagerAdp;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.fragment.manage.CarAppClearFragment;
import com.neusoft.ssp.chery.assistant.fragment.manage.SettingFragment;

import java.util.ArrayList;

/**
 * Car applications manage page.
 * Car applications clear page and setting page.
 *
 */
public class ManageFragment extends Fragment {
    /**
     * Page indexes follow the order in which the fragments are added to list in initView. This
     * field is a final int set to a constant, so it can serve as a case label in onPageSelected.
     */
    public final int CAR_APP_CLEAR_PAGE = 0;
    public static final int SETTING_PAGE = 1;

    /**
     * Holds framework fragments, not support fragments, because this is the list handed to
     * PagerAdp.
     */
    private ArrayList<android.app.Fragment> list;
    private CarAppClearFragment carAppClearFragment;
    private SettingFragment settingFragment;
    private PagerAdp pagerAdp;

    private View view;

    private RelativeLayout rltCarAppClear;
    private RelativeLayout rltSetting;
    public static TextView txtCarAppClear;
    public static TextView txtSetting;
    private ImageView imgCarAppClear;
    private ImageView imgSetting;
    public static ViewPager vPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container argument is not used.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_manage, null);
        // initView must run first because setListener uses the pager and bar views it finds.
        initView();
        setListener();
        vPager.setCurrentItem(CAR_APP_CLEAR_PAGE);
        // The highlight is applied directly, so the bars match page 0 without depending on the
        // page listener firing.
        clickCarAppClearBar();
        return view;
    }

    /**
     * Init view.
      */
    private void initView() {
        rltCarAppClear = (RelativeLayout) view.findViewById(R.id.rltCarAppClear);
        rltSetting = (RelativeLayout) view.findViewById(R.id.rltSetting);

        txtCarAppClear = (TextView) view.findViewById(R.id.txtCarAppClear);
        txtSetting = (TextView) view.findViewById(R.id.txtSetting);

        imgCarAppClear = (ImageView) view.findViewById(R.id.imgCarAppClear);
        imgSetting = (ImageView) view.findViewById(R.id.imgSetting);

        vPager = (ViewPager) view.findViewById(R.id.viPager);

        carAppClearFragment = new CarAppClearFragment();
        settingFragment = new SettingFragment();
        list = new ArrayList<android.app.Fragment>();
        list.add(carAppClearFragment);
        list.add(settingFragment);
        pagerAdp = new PagerAdp(getActivity(), list);

        vPager.setAdapter(pagerAdp);
    }

    /**
     * Set listener.
     */
    private void setListener() {
        // Keeps the bars in step when the user swipes between pages.
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //do nothing.
            }

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is the newly selected page index. Any index other than 0 or 1 changes
                // nothing.
                switch (arg0) {
                    case CAR_APP_CLEAR_PAGE:
                        clickCarAppClearBar();
                        break;
                    case SETTING_PAGE:
                        clickSettingBar();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                //do nothing.
            }
        });

        // Both bars share one listener, which tells them apart by view id.
        rltCarAppClear.setOnClickListener(listener);
        rltSetting.setOnClickListener(listener);
    }

    /**
     * Manage option listener.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rltCarAppClear:
                    // A tap moves the pager and also sets the highlight. If onPageSelected fires
                    // as well, the same method runs twice, which is harmless because it only sets
                    // fixed colors and visibility.
                    vPager.setCurrentItem(CAR_APP_CLEAR_PAGE);
                    clickCarAppClearBar();
                    break;
                case R.id.rltSetting:
                    vPager.setCurrentItem(SETTING_PAGE);
                    clickSettingBar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Car applications clear function.
     * Light color by green and show its indicator image.
     */
    private void clickCarAppClearBar (){
        // getResources needs the fragment to be attached, so these methods only run from creation
        // or from UI callbacks.
        txtCarAppClear.setTextColor(getResources().getColor(R.color.light_green));
        txtSetting.setTextColor(getResources().getColor(R.color.txt_color));

        imgCarAppClear.setVisibility(View.VISIBLE);
        imgSetting.setVisibility(View.GONE);
    }

    /**
     * Setting function.
     * Light color by green and show its indicator image.
     */
    private void clickSettingBar() {
        txtCarAppClear.setTextColor(getResources().getColor(R.color.txt_color));
        txtSetting.setTextColor(getResources().getColor(R.color.light_green));

        imgCarAppClear.setVisibility(View.GONE);
        imgSetting.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // When Config.IS_REFRESH is false, the static views are set to null, so code elsewhere
        // reading them after destruction must check for null.
        if (!Config.IS_REFRESH) {
            txtCarAppClear = null;
            txtSetting = null;
            vPager = null;
        }
        super.onDestroy();
    }
}
