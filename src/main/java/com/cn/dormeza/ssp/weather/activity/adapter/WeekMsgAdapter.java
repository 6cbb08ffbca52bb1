/*
 * Builds a fixed six-row weekly forecast from the shared city list that AppInfo.img_num picks out
 * of AppInfo.cityInfos. Every getView call first reparses all days' highs and lows, then turns
 * them into top and bottom padding steps, and only then binds the row. Position 1 is drawn as
 * today with the pressed colour, blue icons and a fixed label, while other rows restore colours
 * and background saved from the freshly inflated layout. The padding shortens the vertical bar in
 * proportion to how far the day's high and low sit from the week's extremes, so the bars form a
 * relative temperature chart.
 */
package com.cn.dormeza.ssp.weather.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.WeatherBitMap;
import com.cn.dormeza.ssp.weather.common.data.CityCardData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeekMsgAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    /**
     * Shared across calls and reassigned on every getView, so it only holds the row currently
     * being bound.
     */
    ViewHolder holder;
    private Context context;
    /**
     * Pixels per padding step, multiplied by a step count from 0 to 5.
     */
    private int paddingValue = 15; 
    
    /**
     * Indexed by day; all five arrays are sized from the city list length at construction and
     * filled by loops over the current length, so that length is expected to stay the same while
     * the adapter lives.
     */
    private int[] maxTempArrs = new int[AppInfo.cityInfos.get(AppInfo.img_num).size()];
    private int[] minTempArrs = new int[AppInfo.cityInfos.get(AppInfo.img_num).size()];
    private int[] maxTempPadding = new int[AppInfo.cityInfos.get(AppInfo.img_num).size()];
    private int[] minTempPadding = new int[AppInfo.cityInfos.get(AppInfo.img_num).size()];
    /**
     * True where the day had a non-empty max temperature; only those days take part in the
     * extremes and get padding.
     */
    private boolean[] tempSet = new boolean[AppInfo.cityInfos.get(AppInfo.img_num).size()];
    
    public WeekMsgAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always six rows; positions 0 to 5 index the city list directly, so it must hold at least
        // six entries.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Order matters: getPaddingvalue reads the arrays that getMaxAndMinTempValue fills, and
        // both rerun on each bind so the bar reflects current data.
        getMaxAndMinTempValue();
        getPaddingvalue();
        
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_week_item, null);
            holder = new ViewHolder();
            holder.week_item = (LinearLayout) convertView.findViewById(R.id.week_item);
            holder.week_name = (TextView) convertView.findViewById(R.id.week_name);
            holder.date_name = (TextView) convertView.findViewById(R.id.date_name);
            holder.rise_icon = (ImageView) convertView.findViewById(R.id.rise_icon);
            holder.max_temp = (TextView) convertView.findViewById(R.id.max_temp);
            holder.vertical_img = (ImageView) convertView.findViewById(R.id.vertical_img);
            holder.min_temp = (TextView) convertView.findViewById(R.id.min_temp);
            holder.sunset_icon = (ImageView) convertView.findViewById(R.id.sunset_icon);
            holder.wind_direction = (TextView) convertView.findViewById(R.id.wind_direction);
            holder.wind_power = (TextView) convertView.findViewById(R.id.wind_power);
            holder.layout_vertical_img = (RelativeLayout) convertView.findViewById(R.id.layout_vertical_img);
            // Captured once from the inflated layout so non-today rows can restore the default
            // look after a recycled view was styled as today.
            holder.weekColor = holder.week_name.getTextColors();
            holder.dateColor = holder.date_name.getTextColors();
            holder.maxColor = holder.max_temp.getTextColors();
            holder.minColor = holder.min_temp.getTextColors();
            holder.windDirColor = holder.wind_direction.getTextColors();
            holder.windPowerColor = holder.wind_power.getTextColors();
            holder.verticalBg = holder.vertical_img.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Placeholder icons, replaced below in both branches.
        holder.rise_icon.setImageBitmap(WeatherBitMap.white0);
        holder.sunset_icon.setImageBitmap(WeatherBitMap.white0);

        // Row 1 is treated as today; the else branch must reset every colour and the background
        // because a recycled today row would otherwise keep its highlight.
        if (position == 1) {
            holder.week_name.setTextColor(context.getResources().getColor(R.color.week_pressed_color));
            holder.date_name.setTextColor(context.getResources().getColor(R.color.week_pressed_color));
            holder.max_temp.setTextColor(context.getResources().getColor(R.color.week_pressed_color));
            holder.min_temp.setTextColor(context.getResources().getColor(R.color.week_pressed_color));
            holder.wind_direction.setTextColor(context.getResources().getColor(R.color.week_pressed_color));
            holder.wind_power.setTextColor(context.getResources().getColor(R.color.week_pressed_color));
            // Only the text before the first comma selects the icon, so a value of the form "a,b"
            // uses "a".
            holder.rise_icon.setImageBitmap(WeatherBitMap.getBlueWeatherBitmap(AppInfo.cityInfos.get(AppInfo.img_num).get(position).getmDWeatherPhen().split(",")[0]));
            holder.sunset_icon.setImageBitmap(WeatherBitMap.getNightBlueWeatherBitmap(AppInfo.cityInfos.get(AppInfo.img_num).get(position).getmNWeatherPhen().split(",")[0]));
            holder.week_name.setText("今天");
            holder.vertical_img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.post_today));
        } else {
            holder.rise_icon.setImageBitmap(WeatherBitMap.getWhiteWeatherBitmap(AppInfo.cityInfos.get(AppInfo.img_num).get(position).getmDWeatherPhen().split(",")[0]));
            holder.sunset_icon.setImageBitmap(WeatherBitMap.getNightWhiteWeatherBitmap(AppInfo.cityInfos.get(AppInfo.img_num).get(position).getmNWeatherPhen().split(",")[0]));
            String weekStr = AppInfo.getWeekStr(AppInfo.cityInfos.get(AppInfo.img_num).get(position).getWeek());
            holder.week_name.setText(weekStr);
            holder.week_name.setTextColor(holder.weekColor);
            holder.date_name.setTextColor(holder.dateColor);
            holder.max_temp.setTextColor(holder.maxColor);
            holder.min_temp.setTextColor(holder.minColor);
            holder.wind_direction.setTextColor(holder.windDirColor);
            holder.wind_power.setTextColor(holder.windPowerColor);
            holder.vertical_img.setBackgroundDrawable(holder.verticalBg);
        }
        
        holder.max_temp.setText(AppInfo.cityInfos.get(AppInfo.img_num).get(position).getMaxTemp() + "℃");
        holder.min_temp.setText(AppInfo.cityInfos.get(AppInfo.img_num).get(position).getMinTemp() + "℃");
        
        String dateStr = AppInfo.cityInfos.get(AppInfo.img_num).get(position).getDate();
        // Expects a yyyy-MM-dd style string: characters 5 to 7 give the month and 8 to 10 the day,
        // shown as MM/dd, so a non-empty value shorter than 10 characters throws; an empty value
        // is shown as is.
        if (!("").equals(dateStr)) {
            String firstDate = dateStr.substring(5, 7);
            String secondDate = dateStr.substring(8, 10);
            holder.date_name.setText(firstDate + "/" + secondDate);
        } else {
            holder.date_name.setText(dateStr);
        }

        // Day or night is decided once from the sunset of entry 1, today, and applied to every
        // row; when that sunset is null both wind fields stay empty.
        String sunset = AppInfo.cityInfos.get(AppInfo.img_num).get(1).getSunSet();
        String windDirection = "";
        String windPower = "";
        if (null != sunset) {
            if (!AppInfo.IsSunset(sunset)) {
                windDirection = AppInfo.cityInfos.get(AppInfo.img_num).get(position).getmDWindDirection();
                // Daytime wind before sunset, night wind after, with a level suffix on the power.
                windPower = AppInfo.cityInfos.get(AppInfo.img_num).get(position).getmDWindPower() + "级";
            } else {
                windDirection = AppInfo.cityInfos.get(AppInfo.img_num).get(position).getmNWindDirection();
                windPower = AppInfo.cityInfos.get(AppInfo.img_num).get(position).getmNWindPower() + "级";
            }
        }
        
        holder.wind_direction.setText(windDirection);
        holder.wind_power.setText(windPower);
        
        // Each padding step is 15 px. A row 3 degrees below the highest high gets 45 px at the top; a gap
        // of 5 or more gives the 75 px maximum.
        holder.layout_vertical_img.setPadding(0, maxTempPadding[position] * paddingValue, 0, minTempPadding[position] * paddingValue);
        return convertView;
    }

    public final class ViewHolder {
        public LinearLayout week_item;
        public TextView week_name;
        public TextView date_name;
        public ImageView rise_icon;
        public TextView max_temp;
        public ImageView vertical_img;
        public TextView min_temp;
        public ImageView sunset_icon;
        public TextView wind_direction;
        public TextView wind_power;
        public RelativeLayout layout_vertical_img;
        public ColorStateList weekColor, dateColor, maxColor, minColor, windDirColor, windPowerColor;
        public Drawable verticalBg;
    }
    
    /**
     * Only the max temperature is checked, yet the min is parsed too, so any day with a max must
     * also have a numeric min or parseInt throws NumberFormatException; days without a max become
     * zeros with tempSet false.
     */
    public void getMaxAndMinTempValue() {
        for (int i = 0; i < AppInfo.cityInfos.get(AppInfo.img_num).size(); i++) {
            List<CityCardData> cList = AppInfo.cityInfos.get(AppInfo.img_num);
            if (cList != null && cList.get(i) != null && cList.get(i).getMaxTemp() != null
                    && !("").equals(cList.get(i).getMaxTemp())) {
                maxTempArrs[i] = Integer.parseInt(AppInfo.cityInfos.get(AppInfo.img_num).get(i).getMaxTemp());
                minTempArrs[i] = Integer.parseInt(AppInfo.cityInfos.get(AppInfo.img_num).get(i).getMinTemp());
                tempSet[i] = true;
            } else {
                maxTempArrs[i] = 0;
                minTempArrs[i] = 0;
                tempSet[i] = false;
            }
        }
    }
    
    /**
     * Top padding grows with the gap between the highest high and the row's high. Bottom
     * padding grows with the gap between the row's low and the lowest low. Only days with a
     * max temperature count; other days get no padding. Both are capped at 5 steps.
     */
    public void getPaddingvalue() {
        // Seeded from the first valid day through the found flag rather than from 0, so a week of
        // all-negative highs still yields the true maximum; with no valid day both stay 0 and
        // every padding is 0.
        int maxNum = 0;
        int minNum = 0;
        boolean found = false;
        for (int i = 0; i < AppInfo.cityInfos.get(AppInfo.img_num).size(); i++) {
            if (tempSet[i]) {
                if (!found || maxTempArrs[i] > maxNum) maxNum = maxTempArrs[i];
                if (!found || minTempArrs[i] < minNum) minNum = minTempArrs[i];
                found = true;
            }
        }
        for (int i = 0; i < AppInfo.cityInfos.get(AppInfo.img_num).size(); i++) {
            // With highs 30, 28, 22 and lows 20, 18, 15 the maximum is 30 and the minimum 15,
            // giving top steps 0, 2, 8 and bottom steps 5, 3, 0 before the cap.
            maxTempPadding[i] = tempSet[i] ? maxNum - maxTempArrs[i] : 0;
            minTempPadding[i] = tempSet[i] ? minTempArrs[i] - minNum : 0;
            
            if (maxTempPadding[i] > 5) {
                maxTempPadding[i] = 5;
            } 
            
            if (minTempPadding[i] > 5) {
                minTempPadding[i] = 5;
            } 
        }
    }
    
    /**
     * Parses a run of year, month, day and hour digits with no separators; a ParseException is
     * printed and null is returned, so callers must handle null.
     */
    public Date StringToDate(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyMMddHH");
        Date date = null;
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
}
