/*
 * Stamps a single link-off record with the IMEI and, if its session ID is blank, the shared
 * session ID, then wraps it as a code 304 YunBean.
 */
package com.dalsabex.datacollect.take;

import android.text.TextUtils;

import com.dalsabex.datacollect.netty.bean.LinkOff;
import com.dalsabex.datacollect.netty.bean.YunBean;
import com.dalsabex.datacollect.util.AnnoUtil;

public class LinkOffTake implements DataTake {
    LinkOff linkOff;
    public LinkOffTake(LinkOff linkOff) {
        this.linkOff = linkOff;
    }

    @Override
    public YunBean take(Param param) {
        // The record passed to the constructor must be non-null; unlike the list takes, this take
        // never returns null.
        linkOff.iMEI = param.imei;
        if(TextUtils.isEmpty(linkOff.sessionID)) {
            linkOff.sessionID = Param.sessionId;
        }
        AnnoUtil.checkNotEmptyFiled(LinkOff.class, linkOff);
        return Param.paramToYunbean(304, param, linkOff);
    }
}
