/*
 * Stamps a single link-on record with the IMEI and the shared session ID, overwriting any existing
 * one, and wraps it as a code 303 YunBean; the record must be non-null.
 */
package com.dalsabex.datacollect.take;

import com.dalsabex.datacollect.netty.bean.LinkOn;
import com.dalsabex.datacollect.netty.bean.YunBean;
import com.dalsabex.datacollect.util.AnnoUtil;

public class LinkOnTake implements DataTake {
    LinkOn linkOn;

    public LinkOnTake(LinkOn linkOn) {
        this.linkOn = linkOn;
    }

    @Override
    public YunBean take(Param param) {
        linkOn.iMEI = param.imei;
        linkOn.sessionID = Param.sessionId;
        AnnoUtil.checkNotEmptyFiled(LinkOn.class, linkOn);
        return Param.paramToYunbean(303, param, linkOn);
    }
}
