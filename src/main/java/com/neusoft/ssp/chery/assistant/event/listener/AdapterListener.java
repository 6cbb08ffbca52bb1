/*
 * Callback an adapter uses to have its owner build the view for a position.
 */
package com.neusoft.ssp.chery.assistant.event.listener;

import android.view.View;

/**
 * 用于监听不同的Adapter
 * 
 */
public interface AdapterListener {
	public View onGetView(int position, View convertView);
}
