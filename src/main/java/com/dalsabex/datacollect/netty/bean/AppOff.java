/*
 * Holds the two identifying fields of an app-end record, both marked NotEmpty.
 */
package com.dalsabex.datacollect.netty.bean;

import com.dalsabex.datacollect.netty.anno.NotEmpty;

/**
 * App end (302).
 */
public class AppOff {
    @NotEmpty
    public String iMEI;
    @NotEmpty
    public String sessionID;
}
