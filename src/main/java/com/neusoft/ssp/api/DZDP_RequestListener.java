/*
 * Declares void callbacks for region, category, city and nearby lookups and for paged region
 * business queries. It also covers business photos, requested either by flow and review id or by a
 * list of business ids, plus wake-up, connection-status and exit notices.
 */
package com.neusoft.ssp.api;

import java.util.List;

public interface DZDP_RequestListener {
	public void notifyAllRegionList(Object sender, String categoryCode);

	public void notifyCategories(Object sender, String FuncID);

	public void notifyNearby(Object sender, int longitude, String latitude, int distance);

	public void notifyWakeup();

	public void notifyConnectStatus(int platform);

	public void notifyCityList(Object sender);

	public void notifyRegionList(Object sender, String cityName);

	public void notifyRegionBusiness(Object sender, String regionName, String cityName, String sortMode, int page);

	public void notifyCityBussisness(Object sender, String cityName);

	public void notifyBusinessPhoto(Object sender, int flowID, String reviewID);
	public void notifyBusinessPhoto(Object sender, List<Object> businessIdList);

	public void notifyExitApp();

}
