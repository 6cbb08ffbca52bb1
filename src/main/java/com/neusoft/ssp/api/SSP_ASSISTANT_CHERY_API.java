package com.neusoft.ssp.api;

/**
 * The assistant's app id "CHERY_ASSISTANT" (the protocol id of an app that names no other): the
 * service makes its app items here; no request of the car is addressed to it.
 */
public class SSP_ASSISTANT_CHERY_API extends SSP_API {

	private static final String CHERY_APP_ID = "CHERY_ASSISTANT";

	private String allServiceName;

	private SSP_ASSISTANT_CHERY_API(String appID) {
		super(appID);
	}

	public static SSP_ASSISTANT_CHERY_API getInstance() {
		return APIHandler.api;
	}

	public void setAllServiceName(String name) {
		this.allServiceName = name;
	}

	public AppInfoItem appInfoItemNew() {
		return new AppInfoItem();
	}

	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
	}

	private static class APIHandler {
		private static SSP_ASSISTANT_CHERY_API api = new SSP_ASSISTANT_CHERY_API(CHERY_APP_ID);
	}
}
