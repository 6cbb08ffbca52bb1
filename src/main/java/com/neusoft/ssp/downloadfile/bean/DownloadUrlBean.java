package com.neusoft.ssp.downloadfile.bean;

/**
 * One download package: its file name (packageName), the process it runs as, its URL and its size
 * in bytes as a decimal string.
 */
public class DownloadUrlBean {
	private String packageName;
	private String processName;
	private String url;
	private String size;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
