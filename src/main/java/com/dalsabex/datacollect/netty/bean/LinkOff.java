/*
 * Holds the two identifying fields of a link-end record, both marked NotEmpty.
 */
package com.dalsabex.datacollect.netty.bean;

import com.dalsabex.datacollect.netty.anno.NotEmpty;

/**
 * Link end (304).
 */
public class LinkOff {
    @NotEmpty
    public String iMEI;
    @NotEmpty
    public String sessionID;
}
