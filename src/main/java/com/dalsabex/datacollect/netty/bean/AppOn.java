package com.dalsabex.datacollect.netty.bean;

import com.dalsabex.datacollect.netty.anno.NotEmpty;

/**
 * App start (301): the phone and the app version.
 */
public class AppOn {
    @NotEmpty
    public String iMEI;
    @NotEmpty
    public String sessionID;
    public String appId;
    public String appVer;
    public String brand;
    public String oS;
    public String oSVer;
    public String bTMac;
    public String start;
}
