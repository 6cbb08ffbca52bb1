/*
 * Callback with no arguments, fired when download status changes.
 */
package com.neusoft.ssp.chery.assistant.event.listener;

/**
 * 监听下载状态
 */
public interface DownloadStatusListener {
	public void onDownloadStatusChanged();
}
