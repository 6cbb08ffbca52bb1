/*
 * Lists the apps on the installing screen, one row per AppInfoBean showing an icon and a name. The
 * constructor prepares a LayoutInflater and a BitmapLoaderUtil with a loading placeholder, and
 * calls Config.setAppPackageList. getView inflates or recycles each row and keeps the row's child
 * views in a Cache set as its tag. Two static helpers draw a view into a bitmap and encode a
 * bitmap as PNG bytes.
 */
package com.neusoft.ssp.chery.assistant.adp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.util.BitmapLoaderUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @FileName com.neusoft.ssp.chery.assistant.adp.InstallAdp.java
 * @Description: 安装中界面使用的适配器
 */
public class InstallAdp extends BaseAdapter {

    private LayoutInflater mInflater;

    private BitmapLoaderUtil bitLoader;
    private Activity activity;
    private ArrayList<AppInfoBean> list;
    class Cache {
        private ImageView imgApp;
        private TextView txtAppName;
    }
    private Cache cache;
    /**
     * Scratch references used only while a new row is inflated. Each getView call overwrites them,
     * so per-row state lives in the Cache tag, not here.
     */
    private ImageView imgApp;
    private TextView txtAppName;
    HashMap<String, String> appPackageList = new HashMap<String, String>();

    public InstallAdp(ArrayList<AppInfoBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(this.activity);
        bitLoader = new BitmapLoaderUtil(activity);
        bitLoader.setDefaultLoadingImage(R.drawable.pic_loading_icon);
        Config.setAppPackageList();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.adp_install, null);
            imgApp = (ImageView) convertView.findViewById(R.id.imgApp);
            txtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
            cache = new Cache();
            cache.imgApp = imgApp;
            cache.txtAppName = txtAppName;
            convertView.setTag(cache);
        } else {
            cache = (Cache) convertView.getTag();
        }
        // The list is indexed directly, so position must be below getCount. A null list is never
        // reached here because getCount then reports zero rows.
        AppInfoBean app = list.get(position);
        // The three built-in entries are matched by their Chinese display name and get bundled
        // drawables instead of a downloaded icon.
        if ("通讯录".equals(app.getName())) {
            cache.imgApp.setImageResource(R.drawable.icon180_contacts);
        } else if ("短信".equals(app.getName())) {
            cache.imgApp.setImageResource(R.drawable.icon180_message);
        } else if ("日历".equals(app.getName())) {
            cache.imgApp.setImageResource(R.drawable.icon180_calendar);
        } else if (!app.getIconPath().getPhone().equals(cache.imgApp.getTag())) {
            bitLoader.display(cache.imgApp, app.getIconPath().getPhone());
        }
        cache.txtAppName.setText(app.getName());
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static Bitmap convertViewToBitmap(View view) {
        // Both specs are UNSPECIFIED, so the view is not constrained; it is then laid out from the
        // origin at whatever size it measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    private static byte[] bitmapToBytes(Bitmap bm) {
        // A null bitmap gives null rather than an empty array. Otherwise the bitmap is compressed
        // as PNG into memory and returned as a byte array.
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
