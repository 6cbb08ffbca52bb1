package com.neusoft.ssp.downloadfile.bean;

/** One app of the app store's catalogue. */
public class AppInfoBean {
}
