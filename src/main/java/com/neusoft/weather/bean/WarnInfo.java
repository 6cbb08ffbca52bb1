/*
 * A holder of six text fields with a getter and setter each; nothing is checked or parsed, so
 * status, level and time stay the text they were set to, and null until set.
 */
package com.neusoft.weather.bean;

/**
 * One weather warning (&lt;预警&gt;) as WeatherParser reads it.
 */
public class WarnInfo {
	private String time;
	private String status;
	private String city;
	/**
	 * Level is text, so levels compare as strings here.
	 */
	private String level;
	private String title;
	private String content;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
