package com.dalsabex.datacollect.netty.bean;

import com.dalsabex.datacollect.netty.anno.NotEmpty;

/**
 * Sub-app use (305): an app used on the head unit, and where.
 */
public class SubAppUse {
    @NotEmpty
    public String iMEI;
    @NotEmpty
    public String sessionID;
    public String appId;
    public String hU;
    public String factory;
    public String models;
    public String province;
    public String city;
    public String district;
}
