package com.neusoft.weather.bean;

import java.util.ArrayList;

/**
 * The 24-hour point forecast of one city: its name and its hours in document order.
 */
public class PointForeCastInfos {
	public String cityName;
	public ArrayList<PointForeCastInfo> infos;

	public PointForeCastInfos(String cityName, ArrayList<PointForeCastInfo> infos) {
		this.cityName = cityName;
		this.infos = infos;
	}
}
