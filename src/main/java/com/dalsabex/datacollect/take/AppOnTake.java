/*
 * Fills the IMEI and the shared session ID into each app-on record and wraps the list as one code
 * 301 YunBean, returning null for a null or empty list.
 */
package com.dalsabex.datacollect.take;

import com.dalsabex.datacollect.netty.bean.AppOn;
import com.dalsabex.datacollect.netty.bean.YunBean;
import com.dalsabex.datacollect.util.AnnoUtil;

import java.util.List;

public class AppOnTake implements DataTake {
    List<AppOn> appOnList;
    public AppOnTake(List<AppOn> appOnList) {
        this.appOnList = appOnList;
    }

    @Override
    public YunBean take(Param param) {
        if(appOnList != null && !appOnList.isEmpty()) {
            for(AppOn appOn : appOnList) {
                appOn.iMEI = param.imei;
                // Unlike app-off records, any session ID already present is overwritten with
                // Param.sessionId.
                appOn.sessionID = Param.sessionId;
                AnnoUtil.checkNotEmptyFiled(AppOn.class, appOn);
            }
            return Param.paramToYunbean(301, param, appOnList);
        }
        return null;
    }
}
