/*
 * Plain holder of one catalogue entry. DownLoadApi.requestAppList has Gson parse the store's
 * answer into FirstJsonBean, and its result array holds these. Each field takes the JSON key of
 * the same name, and nested objects become IconPhoneCarBean, ImageSmallBigBean arrays and
 * PackageBean. There is no logic beyond getters and setters.
 */
package com.neusoft.ssp.downloadfile.bean;

/**
 * One app of the app store's catalogue. The field names are those of the store's JSON;
 * appPackageName is not sent by the store, the app fills it in from the app's name.
 */
public class AppInfoBean {
	/**
	 * Gson matches keys to these field names and no other mapping is declared, so renaming a field
	 * makes Gson stop filling it. Every scalar is text, so callers must parse size, amount and
	 * grade themselves; a key missing from the JSON leaves its field null.
	 */
	private String appId;
	private String name;
	private String version;
	private String size;
	private String author;
	private String amount;
	private String detailInfo;
	private String grade;
	private String summary;
	private IconPhoneCarBean iconPath;
	/**
	 * An absent array key gives null here, not an empty array, so callers must check for null
	 * before iterating.
	 */
	private ImageSmallBigBean[] phoneImage;
	private ImageSmallBigBean[] carImage;
	private PackageBean packageInfo;
	/**
	 * A freshly parsed entry holds null here until setAppPackageName is called.
	 */
	private String appPackageName;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public IconPhoneCarBean getIconPath() {
		return iconPath;
	}

	public void setIconPath(IconPhoneCarBean iconPath) {
		this.iconPath = iconPath;
	}

	public ImageSmallBigBean[] getPhoneImage() {
		return phoneImage;
	}

	public void setPhoneImage(ImageSmallBigBean[] phoneImage) {
		this.phoneImage = phoneImage;
	}

	public ImageSmallBigBean[] getCarImage() {
		return carImage;
	}

	public void setCarImage(ImageSmallBigBean[] carImage) {
		this.carImage = carImage;
	}

	public PackageBean getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageBean packageInfo) {
		this.packageInfo = packageInfo;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
}
