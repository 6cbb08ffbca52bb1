/*
 * Feeds the index-card grid: one card per entry of AppInfo.card_name. Each card shows a large icon
 * and a corner icon from two parallel drawable arrays, the card name, and text from
 * AppInfo.showIndex for the same position. getView reuses recycled rows through a ViewHolder kept
 * in the view tag, so the widgets are looked up only once per inflated row.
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
import com.cn.dormeza.ssp.weather.common.AppInfo;

/**
 * 指数卡片Adapter
 */
public class CardAdapter extends BaseAdapter
{

    private Context context;
    
    /**
     * Nine entries, in the same order as card_right_icon. getView indexes both arrays with the
     * list position, so they need at least as many entries as AppInfo.card_name.
     */
    private int[] card_icon = new int[]{R.drawable.card_clothes_l,
                                        R.drawable.card_car_l,
                                        R.drawable.card_sport_l,
                                        R.drawable.card_ultraviolet_l,
                                        R.drawable.card_cold_l,
                                        R.drawable.card_wash_l,
                                        R.drawable.card_fish_l,
                                        R.drawable.card_air_l,
                                        R.drawable.card_umbrella_l
    									};
    private int[] card_right_icon = new int[]{R.drawable.card_clothes_icon,
                                              R.drawable.card_car_icon,
                                              R.drawable.card_sport_icon,
                                              R.drawable.card_ultraviolet_icon,
                                              R.drawable.card_cold_icon,
                                              R.drawable.card_wash_icon,
                                              R.drawable.card_fish_icon,
                                              R.drawable.card_air_icon,
                                              R.drawable.card_umbrella_icon
    										 };
    								
    public CardAdapter(Context context)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    
    LayoutInflater mInflater;
    
    @Override
    public int getCount()
    {
        // The count comes from the names array alone, so the adapter never checks the icon arrays'
        // lengths.
        return AppInfo.card_name.length;
    }

    @Override
    public Object getItem(int index)
    {
        // Returns the position itself, boxed as an Integer, rather than a data object.
        return index;
    }

    @Override
    public long getItemId(int index)
    {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2)
    {
        ViewHolder holder = null;
        // A new row is inflated and its child views cached in a ViewHolder. A recycled row gets
        // its holder back from the tag.
        if (view == null)
        {
            view = mInflater.inflate(R.layout.layout_card_item, null);
            holder = new ViewHolder();
            holder.card_name = (TextView) view.findViewById(R.id.card_name);
            holder.card_icon = (ImageView) view.findViewById(R.id.card_icon);
            holder.card_msg = (TextView) view.findViewById(R.id.card_msg);
            holder.right_icon = (ImageView) view.findViewById(R.id.right_top_icon);
            
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }
        
        // Every field is set on each call, so a recycled row never keeps content from its earlier
        // position.
        holder.right_icon.setImageDrawable(context.getResources()
                .getDrawable(card_right_icon[index]));
        holder.card_icon.setImageDrawable(context.getResources()
                .getDrawable(card_icon[index]));
        holder.card_name.setText(AppInfo.card_name[index]);
        holder.card_msg.setText(AppInfo.showIndex(index));
        
        return view;
    }
    
    public final class ViewHolder
    {
        public ImageView card_icon;

        public TextView card_name;

        public TextView card_msg;
        
        public ImageView right_icon;
    }
    
}
