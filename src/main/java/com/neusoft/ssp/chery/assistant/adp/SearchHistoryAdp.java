/*
 * Shows search history strings, one per row, each in a single TextView. Rows are built by an
 * AdapterListener, which is handed to BaseAdp together with the list through setConditions.
 * Recycled rows keep their TextView in a Cache tag.
 */
package com.neusoft.ssp.chery.assistant.adp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.event.listener.AdapterListener;

import java.util.ArrayList;

/**
 * @FileName com.neusoft.ssp.chery.assistant.adp.SearchHistoryAdp.java
 * @Description: 搜索历史界面使用的适配器
 */
public class SearchHistoryAdp extends BaseAdp {

    private Activity activity;
    private ArrayList<String> list;
    class Cache {
        private TextView txtAppName;
    }
    /**
     * Shared between calls and reassigned from the new or cached row each time, so during binding
     * it points at the row being bound.
     */
    private TextView txtAppName;

    private AdapterListener adpListener = new AdapterListener() {

        @Override
        public View onGetView(int position, View convertView) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adp_search_history,
                        null);
                txtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
                Cache cache = new Cache();
                cache.txtAppName = txtAppName;
                convertView.setTag(cache);
            } else {
                Cache cache = (Cache) convertView.getTag();
                txtAppName = cache.txtAppName;
            }
            // position indexes the list directly, so it must be within the list's size.
            txtAppName.setText(list.get(position));
            return convertView;
        }
    };

    public SearchHistoryAdp(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.list = list;
        setConditions(list, adpListener);
    }
}
