/*
 * Shows a fixed list of Fragments as ViewPager pages. Each fragment is added to the activity's
 * FragmentManager the first time its page is needed, its root view is placed in the pager, and
 * that view is returned as the page key.
 */
package com.neusoft.ssp.chery.assistant.adp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * @FileName com.neusoft.ssp.chery.assistant.adp.PagerAdp.java
 * @Description: 以Fragment为页卡的ViewPager适配器
 */
public class PagerAdp extends PagerAdapter {
    private Activity activity;
    private ArrayList<Fragment> list;

    public PagerAdp(Activity activity, ArrayList<Fragment> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The manager and a fresh transaction are fetched on every call; the fields only hold the
        // latest ones.
        fm = activity.getFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = list.get(position);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            /**
             * 在用FragmentTransaction事务提交fragment后
             * 调用FragmentManager的executePendingTransactions方法，
             * 该方法会马上执行该fragment
             */
            fm.executePendingTransactions();
        }
        // A view that is already attached is not added again, because addView on a view that has a
        // parent throws.
        if (fragment.getView().getParent() == null) {
            ((ViewPager) container).addView(list.get(position).getView(), 0);// 添加页卡
        }
        return list.get(position).getView(); // 这个方法用来显示该Item
    }

    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Only the page view is detached. The fragment stays added, so a later instantiateItem skips
     * the transaction and reuses it.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(list.get(position).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }
}
