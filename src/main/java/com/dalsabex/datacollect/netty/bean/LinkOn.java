package com.dalsabex.datacollect.netty.bean;

import com.dalsabex.datacollect.netty.anno.NotEmpty;

/**
 * Link start (303): the phone linked to a head unit, with the car's info.
 */
public class LinkOn {
    @NotEmpty
    public String iMEI;
    @NotEmpty
    public String sessionID;
    public String appId;
    public String factory;
    public String hU;
    public String models;
    public String hUID;
    public String version;
}
