package com.neusoft.ssp.chery.assistant.service;

public class CommonLib {

	/**
	 * Set true once the debugging-off path has run on connect; cleared on disconnect or when USB
	 * debugging is on.
	 */
	public static boolean isOpened = false; // 是否已经跳转。true为已经跳转。 false 为未跳转

}
