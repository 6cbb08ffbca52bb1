package com.neusoft.ssp.downloadfile.bean;

/** The download packages of a catalogue app: the phone's (an APK, may be empty) and the car's. */
public class PackageBean {
	private DownloadUrlBean phone;
	private DownloadUrlBean car;

	public DownloadUrlBean getPhone() {
		return phone;
	}

	public void setPhone(DownloadUrlBean phone) {
		this.phone = phone;
	}

	public DownloadUrlBean getCar() {
		return car;
	}

	public void setCar(DownloadUrlBean car) {
		this.car = car;
	}
}
