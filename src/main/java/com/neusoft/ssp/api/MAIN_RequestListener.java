/*
 * Callbacks for link events; notifyLinkSuccess comes in one form with a platform string and one
 * without.
 */
package com.neusoft.ssp.api;

public interface MAIN_RequestListener {

	public void notifyGetBTAddress();

	public void notifyLinkWait();

	public void notifyLinkSuccess();

	public void notifyLinkSuccess(String platform);

	public void notifyPlatform(String platform);

	public void notifyLinkError();
}
