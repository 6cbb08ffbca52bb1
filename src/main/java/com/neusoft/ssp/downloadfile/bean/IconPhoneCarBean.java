package com.neusoft.ssp.downloadfile.bean;

/** The icon URLs of a catalogue app: one for the phone, one for the car. */
public class IconPhoneCarBean {
	private String phone;
	private String car;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}
}
