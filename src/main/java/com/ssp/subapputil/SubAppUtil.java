package com.ssp.subapputil;

/** Package names of the sub-apps that need a plug-in check. */
public class SubAppUtil {

    public static final String KAOLA_PACKAGENAME = "com.itings.myradio";
    public static final String KAOLA_CLIENT_PACKAGENAME = "com.itings.myradio.client";
    public static final String QT_PACKAGENAME = "fm.qingting.qtradio";
}
