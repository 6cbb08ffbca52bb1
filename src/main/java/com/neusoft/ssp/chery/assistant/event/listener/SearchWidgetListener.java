package com.neusoft.ssp.chery.assistant.event.listener;

/**
 * 搜索时的监听类
 * 
 */
public interface SearchWidgetListener {

	/**
	 * 跳转到应用搜索界面
	 * 
	 * @param key
	 */
	public void onSearchByAndroidBar(String key);

	/**
	 * 跳转到车机端搜索界面
	 * 
	 * @param key
	 */
	public void onSearchByAppBar(String key);

}
