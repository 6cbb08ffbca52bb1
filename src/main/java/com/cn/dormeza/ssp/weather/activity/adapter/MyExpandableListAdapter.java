/*
 * Serves the add-city expandable list. Groups are provinces from the array passed to the
 * constructor. Every group shows the same children: the static AddCityActivity.childDatas city
 * list. Each child row is inflated fresh and drawn in the title color when CityCardDataEdit
 * reports that the city is already a saved card. Observer registration and expand/collapse
 * callbacks do nothing. Ids, combined ids and isEmpty return constants.
 */
package com.cn.dormeza.ssp.weather.activity.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.activity.AddCityActivity;
import com.cn.dormeza.ssp.weather.common.data.CityCardData;
import com.cn.dormeza.ssp.weather.sql.CityCardDataEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市Adapter
 */
public class MyExpandableListAdapter implements ExpandableListAdapter
{

	private Context context;
	/**
	 * Only the two-argument constructor sets this; the group methods index it directly.
	 */
	private CityCardData[] mData;
	private List<String> cardCodeArr;

	public MyExpandableListAdapter(Context context)
	{
		this.context = context;
		if (cardCodeArr != null)
		{
			cardCodeArr.clear();
		}
		cardCodeArr = new ArrayList<String>();
	}

	public MyExpandableListAdapter(Context context, CityCardData[] MyData)
	{
		this.context = context;
		this.mData = MyData;
		if (cardCodeArr != null)
		{
			cardCodeArr.clear();
		}
		cardCodeArr = new ArrayList<String>();
	}

	// 返回指定位子的数据
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// groupPosition is ignored, so every group returns the same child list.
		return AddCityActivity.childDatas.get(childPosition).getmCityname();
	}

	// 返回指定组中指定子的ID
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	// 返回指定组中指定子的view对象
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChlid, View convertView, ViewGroup arg3)
	{
		// A new row is inflated on every call; convertView is not reused.
		ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.list_item_secondary, null);
		TextView item = (TextView) itemView
				.findViewById(R.id.txt_item_secondary);
		item.setTypeface(Typeface.MONOSPACE); // 等宽字体
		item.setText(AddCityActivity.childDatas.get(childPosition)
				.getmCityname().toString());
		
		// The database is queried for each child as it is drawn, and the result is added to
		// cardCodeArr before the check below.
		getCardCodeList(context, childPosition);
		
		if(cardCodeArr.contains(AddCityActivity.childDatas.get(childPosition)
				.getmCitycode()))
		{
			// Only the saved-card case sets a color; other rows keep the layout color because each
			// row is freshly inflated.
			item.setTextColor(context.getResources().getColor(R.color.title_txt_color));
		}

		return itemView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return AddCityActivity.childDatas.size();
	}

	// 查询获取组中对象的数据
	@Override
	public Object getGroup(int groupPosition)
	{
		return mData[groupPosition].getmProvincename();
	}

	@Override
	public int getGroupCount()
	{
		return mData.length;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Every group reports id 0; with hasStableIds false, the list does not rely on these ids.
		return 0;
	}

	// 获取组中对象
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup arg3)
	{
		RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.list_item, null);
		TextView item = (TextView) itemView.findViewById(R.id.txt_item);
		item.setTypeface(Typeface.MONOSPACE); // 等宽字体
		item.setText(getGroup(groupPosition).toString());
		return itemView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1)
	{
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition)
	{

	}

	@Override
	public void onGroupExpanded(int groupPosition)
	{

	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0)
	{

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0)
	{

	}

	@Override
	public long getCombinedChildId(long arg0, long arg1)
	{
		return 0;
	}

	@Override
	public long getCombinedGroupId(long arg0)
	{
		return 0;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}
	
	/**
	 * Appends at most one code per call and never clears the list, so a code is added again each
	 * time that child is drawn.
	 */
	public List<String> getCardCodeList(Context context,int childPosition)
	{
		CityCardDataEdit cityCardDataEdit = new CityCardDataEdit(context);

		String card_code = cityCardDataEdit.isExistCard(AddCityActivity.childDatas.get(childPosition)
			    .getmCitycode());
		if (card_code != null)
		{
			cardCodeArr.add(card_code);
		}
		
		cityCardDataEdit.closeFiveDataTable();
		return cardCodeArr;
	}

}
