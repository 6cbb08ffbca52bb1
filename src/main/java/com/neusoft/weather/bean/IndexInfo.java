/*
 * Stores a place name, a time and a set of named index values in one map. Each index has a public
 * setter and getter that pass a fixed KEY_ constant to the private setIndex and getIndex helpers,
 * so every index reads and writes the same map.
 */
package com.neusoft.weather.bean;

import java.util.HashMap;

public class IndexInfo {
	private String positionName;
	private String time;
	/**
	 * Created empty in the constructor and keyed by the KEY_ constants, so each index holds at
	 * most one value at a time.
	 */
	private HashMap<String, String> indexList;
	
	/**
	 * Every key must stay distinct from the others, because two indices sharing a key would
	 * overwrite each other's value in indexList.
	 */
	private final String KEY_DRESS = "dress_index";
	private final String KEY_FISH = "fish_index";
	private final String KEY_COLD = "cold_index";
	private final String KEY_DRYING = "drying_index";
	private final String KEY_MAKE_UP = "make_up_index";
	private final String KEY_UV_INTENSITY = "uv_intensity_index";
	private final String KEY_CAR_WASH = "car_wash_index";
	private final String KEY_SPORTS = "sports_index";
	private final String KEY_UMBRELLA = "umbrella_index";
	
	public IndexInfo(){
		indexList = new HashMap<String, String>();
	}
	
	public void setName(String name){
		positionName = name;
	}
	public String getName(){
		return positionName;
	}
	
	public void setTime(String tTime){
		time = tTime;
	}
	public String getTime(){
		return time;
	}
	
	/**
	 * Setting an index again replaces the earlier value, and passing null stores null, which the
	 * getter returns just as it would for an index never set.
	 */
	public void setDressIndex(String value){
		setIndex(value, KEY_DRESS);
	}
	public String getDressIndex(){
		return getIndex(KEY_DRESS);
	}
	
	public void setFishIndex(String value){
		setIndex(value, KEY_FISH);
	}
	public String getFishIndex(){
		return getIndex(KEY_FISH);
	}

	public void setColdIndex(String value){
		setIndex(value, KEY_COLD);
	}
	public String getColdIndex(){
		return getIndex(KEY_COLD);
	}

	public void setDryingIndex(String value){
		setIndex(value, KEY_DRYING);
	}
	public String getDryingIndex(){
		return getIndex(KEY_DRYING);
	}
	
	public void setMakeUpIndex(String value){
		setIndex(value, KEY_MAKE_UP);
	}
	public String getMakeUpIndex(){
		return getIndex(KEY_MAKE_UP);
	}
	
	public void setUVIndex(String value){
		setIndex(value, KEY_UV_INTENSITY);
	}
	public String getUVIndex(){
		return getIndex(KEY_UV_INTENSITY);
	}
	
	public void setCarWashIndex(String value){
		setIndex(value, KEY_CAR_WASH);
	}
	public String getCarWashIndex(){
		return getIndex(KEY_CAR_WASH);
	}
	
	public void setSportsIndex(String value){
		setIndex(value, KEY_SPORTS);
	}
	public String getSportsIndex(){
		return getIndex(KEY_SPORTS);
	}
	
	public void setUmbrellaIndex(String value){
		setIndex(value, KEY_UMBRELLA);
	}
	public String getUmbrellaIndex(){
		return getIndex(KEY_UMBRELLA);
	}
	
	/**
	 * Takes the value first and the key second, the reverse of HashMap.put, so callers must not
	 * swap the two arguments.
	 */
	private void setIndex(String value, String key){
		indexList.put(key, value);
	}
	
	/**
	 * Returns null both when the index was never set and when it was set to null, so callers
	 * cannot tell the two cases apart.
	 */
	private String getIndex(String key){
		return indexList.get(key);
	}
}
