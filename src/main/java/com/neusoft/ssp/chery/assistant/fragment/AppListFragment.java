/*
 * Shows four tabbed pages (install, apps, update, download) in a ViewPager, with a row of tab
 * labels and a sliding underline. Clicking a tab only calls setCurrentItem; the pager's
 * page-change callback then calls move, which animates the underline from the current tab to the
 * new one and recolors the labels. Swipes and clicks therefore follow the same path. The tab
 * TextViews and the update badge are public static, so other classes can reach them. onCreateView
 * must run findView, initView and setListener in that order, because the listeners attach to views
 * that initView looks up.
 */
package com.neusoft.ssp.chery.assistant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.adp.PagerAdp;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.fragment.applist.AppsFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.DownloadFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.InstallFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.UpdateFragment;
import com.neusoft.ssp.chery.assistant.util.DensityUtil;

import java.util.ArrayList;

/**
 * (应用管理View)
 * 
 * 
 */
public class AppListFragment extends Fragment {

	/**
	 * These indexes must match the order in which initView adds fragments to list, since ViewPager
	 * positions are list indexes.
	 */
	private final int INSTALL_PAGE = 0;
	private final int APP_PAGE = 1;
	private final int UPDATE_PAGE = 2;
	private final int DOWNLOAD_PAGE = 3;
	private Activity activity;
	@ViewInject(R.id.vPager)
	private ViewPager vPager;
	/**
	 * The static label fields outlive this instance; initView and reInitSheet assign them with
	 * findViewById, and onDestroy clears them unless Config.IS_REFRESH is set.
	 */
	@ViewInject(R.id.txtInstall)
	public static TextView txtInstall;
	@ViewInject(R.id.txtUpdate)
	public static TextView txtUpdate;
	@ViewInject(R.id.txtApps)
	public static TextView txtApps;
	@ViewInject(R.id.txtDownload)
	public static TextView txtDownload;

	private InstallFragment installFragment;
	private AppsFragment appFragment;
	private DownloadFragment downloadFragment;
	private UpdateFragment updateFragment;

	@ViewInject(R.id.imgLine)
	private ImageView imgLine;

	/**
	 * Width of one tab in pixels, set in initView; the underline's x for tabs 0 to 3 is 0, offset,
	 * 2*offset and 3*offset.
	 */
	private int offset = 0;
	/**
	 * Tab the underline currently sits on; move reads it as the animation start, then overwrites
	 * it.
	 */
	private int currentIndex;
	private TranslateAnimation ta;
	private ArrayList<android.app.Fragment> list;
	private PagerAdp pagerAdp;
	private View view;
	private int light_blue;
	private int txt_color;
	public static boolean isupdate=false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The inflated view is cached on the instance, so a repeated onCreateView reuses it, but
		// the lookups and listeners below are still redone each time.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.fragment_applist, null);
		}
		// Highlight color for the selected label (read from light_green) and the normal label
		// color, used by the click*Bar methods.
		light_blue = getResources().getColor(R.color.light_green);
		txt_color = getResources().getColor(R.color.txt_color);
		findView();
		initView();
		setListener();
		// Resets to the first tab and drops any leftover fill-after animation, so the underline
		// returns to x=0 and matches the colors clickInstallBar sets.
		currentIndex = INSTALL_PAGE;
		imgLine.clearAnimation();
		clickInstallBar();

		return view;
	}
	
	//update红点对号
	public static ImageView imageview_flag_update;
	
	private void findView() {
		imageview_flag_update=(ImageView)view.findViewById(R.id.imageview_flag_update);
		// The badge shows only when Config.UpdateInfoList has at least one entry; both null and
		// empty hide it.
		if (Config.UpdateInfoList!=null&&!Config.UpdateInfoList.isEmpty()) {
			imageview_flag_update.setVisibility(View.VISIBLE);
		}else{
			imageview_flag_update.setVisibility(View.GONE);
		}
		
	}

	private void initView() {
		vPager = (ViewPager) view.findViewById(R.id.vPager);
		txtInstall = (TextView) view.findViewById(R.id.txtInstall);
		txtUpdate = (TextView) view.findViewById(R.id.txtUpdate);
		txtApps = (TextView) view.findViewById(R.id.txtApps);
		txtDownload = (TextView) view.findViewById(R.id.txtDownload);
		imgLine = (ImageView) view.findViewById(R.id.imgLine);

		installFragment = new InstallFragment();
		appFragment = new AppsFragment();
		updateFragment = new UpdateFragment();
		downloadFragment = new DownloadFragment();

		// Adding in this order makes positions 0 to 3 line up with INSTALL_PAGE through
		// DOWNLOAD_PAGE.
		list = new ArrayList<android.app.Fragment>();
		list.add(installFragment);
		list.add(appFragment);
		list.add(updateFragment);
		list.add(downloadFragment);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int screenW = dm.widthPixels;
		  imgLine = (ImageView) view.findViewById(R.id.imgLine);
		  // The underline is a quarter of the screen width minus 20dp; for example, if dip2px
		  // returns 60 on a 1080px screen, the width is (1080 - 60) / 4 = 255px.
		  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
		  imgLine.getLayoutParams(); layoutParams.width = (screenW -
		  DensityUtil.dip2px(activity, 20))/4;
		  imgLine.setLayoutParams(layoutParams);
		  // Same value as the underline width, so each tab step moves the underline exactly one
		  // underline width.
		  offset=(screenW - DensityUtil.dip2px(activity, 20))/4;
		  imgLine.setX(0);
		pagerAdp = new PagerAdp(activity, list);
		vPager.setAdapter(pagerAdp);
	}

	private void setListener() {
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case INSTALL_PAGE:
					move(INSTALL_PAGE);
					break;
				case APP_PAGE:
					move(APP_PAGE);
					break;
				case UPDATE_PAGE:
					move(UPDATE_PAGE);
					break;
				case DOWNLOAD_PAGE:
					move(DOWNLOAD_PAGE);
					break;

				default:
					break;
				}
			}
		});

		txtInstall.setOnClickListener(listener);
		txtApps.setOnClickListener(listener);
		txtUpdate.setOnClickListener(listener);
		txtDownload.setOnClickListener(listener);
	}

	/**
	 * 设置监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks only change the page; the underline and colors follow through onPageSelected.
			switch (v.getId()) {
			case R.id.txtInstall:
				vPager.setCurrentItem(INSTALL_PAGE);
				break;
			case R.id.txtApps:
				vPager.setCurrentItem(APP_PAGE);
				break;
			case R.id.txtUpdate:
				vPager.setCurrentItem(UPDATE_PAGE);
				break;
			case R.id.txtDownload:
				vPager.setCurrentItem(DOWNLOAD_PAGE);
				break;
			}
		}
	};

	/**
	 * 屏幕滑动事件
	 */
	private void move(int page) {
		// The start x comes from currentIndex and the end x from page, both as multiples of
		// offset; for example, with offset 255, going from APP_PAGE to DOWNLOAD_PAGE animates from
		// 255 to 765.
		int one = offset;
		int two = offset * 2;
		int three = offset * 3;
		switch (page) {
		case INSTALL_PAGE:
			if (currentIndex == APP_PAGE)
				ta = new TranslateAnimation(one, 0, 0, 0);
			else if (currentIndex == UPDATE_PAGE)
				ta = new TranslateAnimation(two, 0, 0, 0);
			else if (currentIndex == DOWNLOAD_PAGE)
				ta = new TranslateAnimation(three, 0, 0, 0);
			clickInstallBar();
			break;
		case APP_PAGE:
			if (currentIndex == INSTALL_PAGE)
				ta = new TranslateAnimation(0, one, 0, 0);
			else if (currentIndex == UPDATE_PAGE)
				ta = new TranslateAnimation(two, one, 0, 0);
			else if (currentIndex == DOWNLOAD_PAGE)
				ta = new TranslateAnimation(three, one, 0, 0);
			clickAppBar();
			break;
		case UPDATE_PAGE:
			if (currentIndex == INSTALL_PAGE) {
				ta = new TranslateAnimation(0, two, 0, 0);
			} else if (currentIndex == APP_PAGE) {
				ta = new TranslateAnimation(one, two, 0, 0);
			} else if (currentIndex == DOWNLOAD_PAGE) {
				ta = new TranslateAnimation(three, two, 0, 0);
			}
			clickUpdateBar();
			break;
		case DOWNLOAD_PAGE:
			if (currentIndex == INSTALL_PAGE) {
				ta = new TranslateAnimation(0, three, 0, 0);
			} else if (currentIndex == APP_PAGE) {
				ta = new TranslateAnimation(one, three, 0, 0);
			} else if (currentIndex == UPDATE_PAGE) {
				ta = new TranslateAnimation(two, three, 0, 0);
			}
			clickDownloadBar();
			break;
		}
		// Updated before the animation starts so the next move begins from this tab.
		currentIndex = page;
		if (ta != null) {
			imgLine.clearAnimation();
			// Fill-after keeps the underline at its end x after the 100ms animation; without it
			// the view would jump back to its layout x of 0.
			ta.setFillAfter(true);
			ta.setDuration(100);
			imgLine.startAnimation(ta);
		}
	}

	/**
	 * 点击安装条时的颜色状态
	 */
	private void clickInstallBar() {
		// Labels are fetched again first, because the static fields can be reassigned elsewhere or
		// nulled in onDestroy.
		reInitSheet();
		txtInstall.setTextColor(light_blue);
		txtApps.setTextColor(txt_color);
		txtUpdate.setTextColor(txt_color);
		txtDownload.setTextColor(txt_color);
	}

	/**
	 * 点击应用条时的颜色状态
	 */
	private void clickAppBar() {
		reInitSheet();
		txtInstall.setTextColor(txt_color);
		txtApps.setTextColor(light_blue);
		txtUpdate.setTextColor(txt_color);
		txtDownload.setTextColor(txt_color);
	}

	/**
	 * 点击更新条时的颜色状态
	 */
	private void clickUpdateBar() {
		reInitSheet();
		txtInstall.setTextColor(txt_color);
		txtApps.setTextColor(txt_color);
		txtUpdate.setTextColor(light_blue);
		txtDownload.setTextColor(txt_color);
	}

	/**
	 * 点击下载条时的颜色状态
	 */
	private void clickDownloadBar() {
		reInitSheet();
		txtInstall.setTextColor(txt_color);
		txtApps.setTextColor(txt_color);
		txtUpdate.setTextColor(txt_color);
		txtDownload.setTextColor(light_blue);
	}

	/**
	 * 重新获取标签控件
	 */
	private void reInitSheet() {
		// Points the shared static label fields at the widgets in this instance's cached view.
		txtInstall = (TextView) view.findViewById(R.id.txtInstall);
		txtApps = (TextView) view.findViewById(R.id.txtApps);
		txtUpdate = (TextView) view.findViewById(R.id.txtUpdate);
		txtDownload = (TextView) view.findViewById(R.id.txtDownload);
	}

	@Override
	public void onDestroy() {
		// When Config.IS_REFRESH is true, the static labels are kept, so other code can still
		// reach them after this fragment is destroyed.
		if (!Config.IS_REFRESH) {
			txtInstall = null;
			txtUpdate = null;
			txtApps = null;
			txtDownload = null;
		}
		super.onDestroy();
	}
}
