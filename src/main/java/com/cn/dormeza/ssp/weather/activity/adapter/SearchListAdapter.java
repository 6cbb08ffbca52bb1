/*
 * Lists search-result cities one name per row, colouring each name by whether its city code is
 * among the strings found in stored card data. The constructor fills cardCodeArr once through
 * getCardCodeList, which looks up every result through CityCardDataEdit. getView then only tests
 * each row's code against that cached list. Changes to searchCityDatas or to stored cards after
 * construction show up only if getCardCodeList is called again and the list is redrawn.
 */
package com.cn.dormeza.ssp.weather.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.common.data.CityCardData;
import com.cn.dormeza.ssp.weather.sql.CityCardDataEdit;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    private Context context;
    private List<CityCardData> searchCityDatas;
    /**
     * Filled by getCardCodeList with the non-null strings returned by isExistCard; getView
     * compares each row's city code against these.
     */
    private List<String> cardCodeArr = new ArrayList<String>();

    public SearchListAdapter(Context context, List<CityCardData> searchCityDatas) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.searchCityDatas = searchCityDatas;
        getCardCodeList(context);
    }

    @Override
    public int getCount() {
        return searchCityDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CityCardData, so callers needing the city must index
        // searchCityDatas themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its child views are cached
        // in a ViewHolder stored as the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
            holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txt_item.setText(searchCityDatas.get(position).getmCityname());
        // Hidden on every bind, not only on inflation, because a recycled row may come from a
        // layout state where the image was shown.
        holder.img_right.setVisibility(View.GONE);
        // A match gives the title colour and anything else the secondary colour; both branches set
        // a colour so a recycled row never keeps the previous city's tint.
        if (cardCodeArr.contains(searchCityDatas.get(position).getmCitycode())) {
            holder.txt_item.setTextColor(context.getResources().getColor(R.color.title_txt_color));
        } else {
            holder.txt_item.setTextColor(context.getResources().getColor(R.color.detail_secondary_color));
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView txt_item;
        public ImageView img_right;
    }

    /**
     * Clears the cached list, then opens one CityCardDataEdit for the whole loop and closes it
     * afterwards, so the close must stay after the last isExistCard call.
     */
    public List<String> getCardCodeList(Context context) {
        if (null != cardCodeArr) {
            cardCodeArr.clear();
        }
        CityCardDataEdit edit = new CityCardDataEdit(context);
        for (int i = 0; i < searchCityDatas.size(); i++) {
            // A null result means no stored card for that code, and nothing is added for that
            // city.
            String cardCodeStr = edit.isExistCard(searchCityDatas.get(i).getmCitycode());
            if (null != cardCodeStr) {
                cardCodeArr.add(cardCodeStr);
            }
        }
        edit.closeFiveDataTable();
        return cardCodeArr;
    }
}
