package com.neusoft.ssp.downloadfile.bean;

/** The app store's catalogue answer: a status and the apps offered for the car type asked. */
public class FirstJsonBean {
	private String status;
	private AppInfoBean[] result;

	public String getStatus() {
		return status;
	}

	public AppInfoBean[] getResult() {
		return result;
	}

	public void setResult(AppInfoBean[] result) {
		this.result = result;
	}
}
