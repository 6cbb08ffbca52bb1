/*
 * Adapter whose rows and items come from the list given to setConditions, with the row position as
 * id, while each row's view comes from the AdapterListener.
 */
package com.neusoft.ssp.chery.assistant.adp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.neusoft.ssp.chery.assistant.event.listener.AdapterListener;

import java.util.List;

/**
 * @FileName com.neusoft.ssp.chery.assistant.adp.BaseAdp.java
 * @Description: 列表适配器的基类：行数取自setConditions传入的列表，每行由AdapterListener生成
 */
public class BaseAdp extends BaseAdapter {

    private List<?> list;
    private AdapterListener listener;

    /**
     * The list is kept, not copied, so changes to it show after notifyDataSetChanged.
     */
    public void setConditions(List<?> list, AdapterListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so the adapter can be attached before setConditions.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // setConditions must have set a listener first; parent is not passed on.
        return listener.onGetView(position, convertView);
    }
}
