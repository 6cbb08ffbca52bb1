/*
 * Callback pair, NaviOpen and AppOpen, each given an untyped Object.
 */
package com.neusoft.ssp.chery.assistant.event.listener;

public interface MirrorListener {
	public void NaviOpen(Object object);
	public void AppOpen(Object object);
}
