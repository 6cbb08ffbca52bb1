/*
 * Backs the city-management grid. It shows one tile per entry of AppInfo.cityInfos, plus a
 * trailing "add city" tile while fewer than 9 cities exist. getView sizes each tile to a third of
 * the grid height. It then uses the shared flags AppInfo.isRefreshing and AppInfo.isDelete to show
 * a refresh spinner on the tile whose city code matches areaID, and delete icons on the city
 * tiles. Each city entry is a list: index 0 gives the city code and GPS flag, and index 1 gives
 * temperatures, weather text, sunset and name. Deleting goes through AppInfo.deleteOneItem, then
 * posts a refresh message to CityManagerActivity's handler.
 */
package com.cn.dormeza.ssp.weather.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.activity.CityManagerActivity;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.cn.dormeza.ssp.weather.common.WeatherBitMap;

/**
 * 城市列表Adapter
 */
public class CityItemAdapter extends BaseAdapter
{
    private Context context;

    private LayoutInflater mInflater;
    
    /**
     * The holder of the view being built in the current getView call. deleteBtnListener reads this
     * field, so it has to be called within getView after the field is assigned.
     */
    private ViewHolder holder;
    
    private Animation iconRoationAnimation;
    
    /**
     * The city code whose tile shows the refresh animation while AppInfo.isRefreshing is set.
     */
    private String areaID = "";
    
    public CityItemAdapter(Context context,String areaId)
    {
        this.context = context;
        this.areaID = areaId;
        mInflater = LayoutInflater.from(context);
        iconRoationAnimation = AnimationUtils.loadAnimation(context,
				R.anim.refresh_roation_anim);
    }

    @Override
    public int getCount()
    {
    	// 城市数已满9个时不再显示添加按钮
    	if(AppInfo.cityInfos.size() == 9)
    		return AppInfo.cityInfos.size();
    	else
    		return AppInfo.cityInfos.size() + 1;
    }

    @Override
    public Object getItem(int index)
    {
        return index;
    }

    @Override
    public long getItemId(int fIndex)
    {
        return fIndex;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2)
    {
    	if (view == null)
		{
    		view = mInflater.inflate(R.layout.city_item, null);
    		holder = new ViewHolder();
			holder.item_weather_icon = (ImageView) view
					.findViewById(R.id.item_weather_icon);
			holder.gps_left_icon = (ImageView) view.findViewById(R.id.gps_left_icon);
			holder.item_max_temp = (TextView) view.findViewById(R.id.item_max_temp);
			holder.item_min_temp = (TextView) view.findViewById(R.id.item_min_temp);
			holder.weather_condition = (TextView) view
					.findViewById(R.id.weather_condition);
			holder.gps_city_icon = (ImageView) view.findViewById(R.id.gps_city_icon);
			holder.gps_city = (TextView) view.findViewById(R.id.gps_city);
			holder.delete_one_icon = (ImageView) view.findViewById(R.id.delete_one_icon);
			holder.refresh_bg = (ImageView) view.findViewById(R.id.refresh_bg);
			holder.refresh_img = (ImageView) view.findViewById(R.id.refresh_img)	;	
			view.setTag(holder);
		}
		else
        {
            holder = (ViewHolder) view.getTag();
        }
    	
		// The layout lookup runs on every call, including recycled rows, because the holder does
		// not cache this view.
		holder.layout_city_item = (LinearLayout)view.findViewById(R.id.layout_city_item);
		
		RelativeLayout.LayoutParams cItemParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int topTitleHeight = context.getResources().getDimensionPixelSize(
				R.dimen.activity_title_height);;

		int girdViewTopAndBom = context.getResources().getDimensionPixelSize(
				R.dimen.gridview_top);;

		// Three rows fill the parent after the title, the top and bottom grid margins and 4 px are
		// removed. For example, a parent height of 600 with gridview_top 20 and title height 60
		// gives (600 - 4 - 40 - 60) / 3 = 165 px.
		cItemParam.height = (arg2.getHeight() - 4
				- girdViewTopAndBom * 2 - topTitleHeight) / 3;
		holder.layout_city_item.setLayoutParams(cItemParam);
		// The refresh overlay gets the same size so it covers the whole tile.
		holder.refresh_bg.setLayoutParams(cItemParam);
		
		if(AppInfo.isRefreshing)
		{
			// When refreshing with an empty areaID, the refresh views are left as they were on the
			// recycled row.
			if(areaID != "")
			{
				// Only the tile at this position whose city code equals areaID starts the spinner.
				// The break stops later iterations from hiding it again, and every other iteration
				// hides the overlay.
				for(int i = 0 ; i < AppInfo.cityInfos.size(); i++)
				{
					if(i == position && AppInfo.cityInfos.get(i).get(0).getmCitycode().equals(areaID))
					{
						if(AppInfo.cityInfos.size() != position)
						{
							holder.refresh_img.startAnimation(iconRoationAnimation);
							holder.refresh_img.setVisibility(View.VISIBLE);
							holder.refresh_bg.setVisibility(View.VISIBLE);
							break;
						}
						else
						{
							holder.refresh_img.setVisibility(View.GONE);
							holder.refresh_bg.setVisibility(View.GONE);
							holder.refresh_img.clearAnimation();
						}
					}
					else
					{
						holder.refresh_img.setVisibility(View.GONE);
						holder.refresh_bg.setVisibility(View.GONE);
						holder.refresh_img.clearAnimation();
					}
				}
			}
		}
		else
		{
			holder.refresh_img.setVisibility(View.GONE);
			holder.refresh_bg.setVisibility(View.GONE);
			holder.refresh_img.clearAnimation();
		}
		
		//控制左上角删除按钮和区域背景显示
		if(!AppInfo.isDelete)
		{
			holder.layout_city_item.setVisibility(View.VISIBLE);
			holder.delete_one_icon.setVisibility(View.GONE);
		}
		else
		{
			holder.delete_one_icon.setVisibility(View.VISIBLE);
			// Binds the delete action for this position to the holder filled in above.
			deleteBtnListener(position);
			// In delete mode the add tile, at position cityInfos.size(), is hidden.
			if(position == AppInfo.cityInfos.size())
			{
				holder.layout_city_item.setVisibility(View.GONE);
			}
			else
			{
				holder.layout_city_item.setVisibility(View.VISIBLE);
			}
		}
		
		//设置GPS城市左上角GPS图标显示
		if(position < AppInfo.cityInfos.size())
		{
			// A GPS flag of 1 marks the located city; both GPS icons follow it.
			if(AppInfo.cityInfos.get(position).get(0).getIsGPSCity() == 1)
			{
				holder.gps_left_icon.setVisibility(View.VISIBLE);
				holder.gps_city_icon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.gps_left_icon.setVisibility(View.GONE);
				holder.gps_city_icon.setVisibility(View.GONE);
			}
		}

		// The position one past the last city is the add tile. It gets the add background and has
		// all weather views hidden.
		if (position == AppInfo.cityInfos.size())
		{
			holder.layout_city_item
				.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.city_add_btn));
			holder.item_weather_icon.setVisibility(View.GONE);
			holder.gps_left_icon.setVisibility(View.GONE);
			holder.item_max_temp.setVisibility(View.GONE);
			holder.item_min_temp.setVisibility(View.GONE);
			holder.weather_condition.setVisibility(View.GONE);
			holder.gps_city_icon.setVisibility(View.GONE);
			holder.gps_city.setVisibility(View.GONE);	
			holder.delete_one_icon.setVisibility(View.GONE);
		}
		else
		{
			holder.layout_city_item
			.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.city));
			holder.item_weather_icon.setVisibility(View.VISIBLE);
			holder.item_max_temp.setVisibility(View.VISIBLE);
			holder.item_min_temp.setVisibility(View.VISIBLE);
			holder.weather_condition.setVisibility(View.VISIBLE);
			
			holder.gps_city.setVisibility(View.VISIBLE);
			
			holder.item_max_temp.setText(AppInfo.cityInfos.get(position)
					.get(1).getMaxTemp());
			holder.item_min_temp.setText(AppInfo.cityInfos.get(position)
					.get(1).getMinTemp());
			// Before sunset, the icon uses the first comma-separated part of the day phenomenon;
			// after sunset, it uses the night phenomenon.
			if(!(AppInfo.IsSunset(AppInfo.cityInfos.get(position)
					.get(1).getSunSet())))
			{
				holder.item_weather_icon.setImageBitmap(
						WeatherBitMap.getGrayWeatherBitmap(AppInfo.cityInfos.get(position)
						.get(1).getmDWeatherPhen().split(",")[0]));
			}
			else
			{
				holder.item_weather_icon.setImageBitmap(
						WeatherBitMap.getNightGrayWeatherBitmap(AppInfo.cityInfos.get(position)
						.get(1).getmNWeatherPhen().split(",")[0]));
			}

			// The condition label is the text after the first comma in the day phenomenon, or
			// empty if there is no comma.
			if(AppInfo.cityInfos.get(position).get(1).getmDWeatherPhen().contains(","))
			{
				holder.weather_condition.setText(AppInfo.cityInfos
						.get(position).get(1).getmDWeatherPhen().split(",")[1]);
			}
			else
			{
				holder.weather_condition.setText("");
			}
			
			// The "[.]" regex matches a literal dot, and the name after the first dot is shown.
			// For example, "A.B" shows "B".
			if(AppInfo.cityInfos.get(position).get(1).getmCityname().contains("."))
			{
				holder.gps_city.setText(AppInfo.cityInfos.get(position)
						.get(1).getmCityname().split("[.]")[1]);
			}
			else
			{
				holder.gps_city.setText(AppInfo.cityInfos.get(position)
						.get(1).getmCityname());
			}
		}
        return view;
    }
    
    public void deleteBtnListener(final int index)
    {
    	holder.delete_one_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The last remaining city cannot be deleted; a toast is shown instead.
				if(AppInfo.cityInfos.size() < 2)
				{
					Toast.makeText(context, "请至少保留一个城市", Toast.LENGTH_SHORT).show();
				}
				else
				{
					AppInfo.deleteOneItem(context,index);
					// The current page number, img_num, goes down by one but never below zero, and
					// the handler message makes the manager page redraw.
					if(AppInfo.img_num > 0)
					{
						AppInfo.img_num = AppInfo.img_num - 1;
					}
					Log.v("weatherdev","当前城市序号为："+AppInfo.img_num);
					CityManagerActivity.mHandler.obtainMessage(Constants.REFRESH_PAGE_FLAG).sendToTarget();
				}
				
			}
		});
    }
    

    public final class ViewHolder
    {
    	public LinearLayout layout_city_item;
    	
    	public ImageView item_weather_icon;
    	
    	public ImageView gps_left_icon;
    	
    	public TextView item_max_temp;
    	
    	public TextView item_min_temp;
    	
    	public TextView weather_condition;
    	
    	public ImageView gps_city_icon;
    	
    	public TextView gps_city;
    	
    	public ImageView delete_one_icon;
    	
    	public ImageView refresh_bg;
    	
    	public ImageView refresh_img;

    }

}
