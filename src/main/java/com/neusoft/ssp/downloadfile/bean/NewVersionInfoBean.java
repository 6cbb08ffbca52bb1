package com.neusoft.ssp.downloadfile.bean;

/**
 * The app store's answer for one version id: the newest version, the phone and car packages with
 * their sizes, its notes, and in packageName the SDK range ("min-max") the version is meant for.
 */
public class NewVersionInfoBean {
	private String versionCode;
	private String phoneAppUrl;
	private String phonePackSize;
	private String carAppUrl;
	private String carPackSize;
	private String detailInfo;
	private String packageName;

	public String getVersionCode() {
		return versionCode;
	}

	public String getPhoneAppUrl() {
		return phoneAppUrl;
	}

	public String getPhonePackSize() {
		return phonePackSize;
	}

	public String getCarAppUrl() {
		return carAppUrl;
	}

	public String getCarPackSize() {
		return carPackSize;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public String toString() {
		return "NewVersionInfoBean [versionCode=" + versionCode + ", phoneAppUrl=" + phoneAppUrl
				+ ", phonePackSize=" + phonePackSize + ", carAppUrl=" + carAppUrl + ", carPackSize="
				+ carPackSize + ", detailInfo=" + detailInfo + ", packageName=" + packageName + "]";
	}
}
