/*
 * Lists hot cities from AppInfo.hotCityDatas in a grid. Cities already saved as cards are drawn in
 * the title color, and the GPS-located hot city gets an icon and a highlight color. The
 * constructor runs getCardCodeList once. It asks CityCardDataEdit about each code in
 * AppInfo.HotCityCodeList, fills cardCodeArr with the results, and records the located city's
 * index in the shared AppInfo.gpsCityIndex, which getView later reads. getView sizes each row to
 * one eighth of the space left below a text header and above a bottom button.
 */
package com.cn.dormeza.ssp.weather.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.sql.CityCardDataEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门城市Adapter
 */
public class HotCityAdapter extends BaseAdapter
{
    private Context context;

    private LayoutInflater mInflater;
    
    public HotCityAdapter(Context context)
    {
        this.context=context;
        mInflater=LayoutInflater.from(context);
        // Card codes are loaded once here, so cards saved later do not change the colors until a
        // new adapter is built.
        getCardCodeList(context);
    }
    
    @Override
    public int getCount()
    {
        return AppInfo.hotCityDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }
    
    /**
     * Field initializers run before the constructor body, so this list already exists when the
     * constructor calls getCardCodeList.
     */
    private List<String> cardCodeArr = new ArrayList<String>();
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (view == null)
        {
            view = mInflater.inflate(R.layout.layout_hot_city_item, null);
            holder = new ViewHolder();
            holder.hot_city_name = (TextView)view.findViewById(R.id.hot_city_name);
            holder.left_gps_icon = (ImageView)view.findViewById(R.id.left_gps_icon);
            // The layout's original text colors are captured once per inflated row, so a recycled
            // row can return to them.
            holder.default_color = holder.hot_city_name.getTextColors();
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        
        //动态设置竖直方向的间距
        holder.hot_city_item = (RelativeLayout)view.findViewById(R.id.hot_city_item);
        
        RelativeLayout.LayoutParams hCityItemParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int hotCityTxtSize = context.getResources().getDimensionPixelSize(
                R.dimen.hot_city_txt_size);;
        int hotCityPadding = context.getResources().getDimensionPixelSize(
                R.dimen.hot_city_padding_bottom);;
        // The header text height is the text size plus top and bottom padding. For example, size
        // 30 with padding 10 gives 50 px.
        int heightText = hotCityTxtSize + hotCityPadding * 2;
        int hCityBomHeight = context.getResources().getDimensionPixelSize(
                R.dimen.city_more_btn_height);;
        int hCityPadding = context.getResources().getDimensionPixelSize(
                R.dimen.city_more_btn_padding);;
        int heightCity = hCityBomHeight + hCityPadding * 2;

        // Eight rows share what is left after the header and the bottom button. For example, a 700
        // px parent with a 50 px header and an 80 px button gives (700 - 50 - 80) / 8 = 71 px.
        hCityItemParam.height = (parent.getHeight() - heightText
                - heightCity) / 8;
        holder.hot_city_item.setLayoutParams(hCityItemParam);
        
        holder.hot_city_name.setText(AppInfo.hotCityDatas.get(position).getmCityname());

        if(cardCodeArr.contains(AppInfo.hotCityDatas.get(position).getmCitycode()))
        {
            holder.hot_city_name.setTextColor(context.getResources().getColor(R.color.title_txt_color));
        }
        else
        {
            // The default color is restored explicitly, so a recycled row does not keep the
            // highlight from another city.
            holder.hot_city_name.setTextColor(holder.default_color);
        }
        
        //判断GPS城市代码和HOT城市代码
        if(AppInfo.gpsCityIndex != -1)
        {
            // gpsCityIndex is an index into HotCityCodeList but is compared with a position in
            // hotCityDatas, so it relies on both having the same order. The GPS color is applied
            // last and replaces the saved-card color.
            if(AppInfo.gpsCityIndex == position)
            {
                holder.left_gps_icon.setVisibility(View.VISIBLE);
                holder.hot_city_name.setTextColor(context.getResources().getColor(R.color.voice_speaking_color));
            }
            else
            {
                holder.left_gps_icon.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.left_gps_icon.setVisibility(View.GONE);
        }
        
        return view;
    }
    
    public List<String> getCardCodeList(Context context)
    {
        // The list is emptied before refilling, so repeated calls do not stack duplicates.
        if(cardCodeArr != null)
            cardCodeArr.clear();
        
        CityCardDataEdit cityCardDataEdit = new CityCardDataEdit(context);
        for(int i = 0 ; i < AppInfo.HotCityCodeList.length; i++)
        {
            String card_code = cityCardDataEdit.isExistCard(AppInfo.HotCityCodeList[i]);
            if(card_code != null)
            {
                cardCodeArr.add(card_code);
                //判断GPS城市在热门城市中的位置
                if(AppInfo.gpsCityCode.equals(AppInfo.HotCityCodeList[i]))
                {
                    AppInfo.gpsCityIndex = i;
                }
            }
        }
        // The table is closed once, after all lookups have finished.
        cityCardDataEdit.closeFiveDataTable();
        return cardCodeArr;
    }

    @Override
    public long getItemId(int fIndex)
    {
        return fIndex;
    }

    public final class ViewHolder
    {
        public RelativeLayout hot_city_item;
        
        public TextView hot_city_name;

        public ImageView left_gps_icon;

        public ColorStateList default_color;
        
    }
}
