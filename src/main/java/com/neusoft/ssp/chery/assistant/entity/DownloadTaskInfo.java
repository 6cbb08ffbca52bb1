package com.neusoft.ssp.chery.assistant.entity;

/**
 * The state of one download task. The status is one of the download states in Constants (0
 * downloading, 1 paused, 2 downloaded, 3 installed, 4 failed, 5 waiting), or null while none is
 * set; sizes are in bytes.
 */
public class DownloadTaskInfo {
	private String appId;
	private Integer status;
	/** Bytes downloaded so far, as decimal text (this is what the download table stores). */
	private String downloadSize;
	/** Bytes downloaded at the last progress report. */
	private long current;
	/** Bytes downloaded since the progress report before. */
	private Long speed = 0L;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public Long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}
}
