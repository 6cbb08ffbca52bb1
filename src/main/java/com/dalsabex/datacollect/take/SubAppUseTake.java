/*
 * Pulls one sub-app usage record from its manager, stamps the IMEI and the shared session ID on
 * it, and wraps it as a code 305 YunBean.
 */
package com.dalsabex.datacollect.take;

import com.dalsabex.datacollect.manager.SubAppUseManager;
import com.dalsabex.datacollect.netty.bean.SubAppUse;
import com.dalsabex.datacollect.netty.bean.YunBean;
import com.dalsabex.datacollect.util.AnnoUtil;

public class SubAppUseTake implements DataTake{
    SubAppUseManager subAppUseManager;
    public SubAppUseTake(SubAppUseManager subAppUseManager) {
        this.subAppUseManager = subAppUseManager;
    }
    @Override
    public YunBean take(Param param) {
        // The manager's result is used without a null check, so it must return a record.
        SubAppUse subAppUse = subAppUseManager.take();
        subAppUse.iMEI = param.imei;
        subAppUse.sessionID = Param.sessionId;
        AnnoUtil.checkNotEmptyFiled(SubAppUse.class, subAppUse);
        return Param.paramToYunbean(305, param, subAppUse);
    }
}
