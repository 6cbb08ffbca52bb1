/*
 * Callback interface of eight notifications: a wake-up with no data, a connection status as an
 * int, and six others that each pass an untyped userData object.
 */
package com.neusoft.ssp.api;

public interface ZARKER_RequestListener {

	public void notifyWakeUp();

	public void notifyPicture(Object userData);

	public void notifyExitApp(Object userData);

	public void notifyContentPicture(Object userData);

	public void notifyChannelList(Object userData);

	public void notifyArticleList(Object userData);

	public void notifyArticle(Object userData);

	public void notifyConnectStatus(int nStatus);
}
