/*
 * Fills the device IMEI and a session ID into a list of app-off records and wraps the list as one
 * code 302 YunBean, or returns null when the list is null or empty.
 */
package com.dalsabex.datacollect.take;

import android.text.TextUtils;

import com.dalsabex.datacollect.netty.bean.AppOff;
import com.dalsabex.datacollect.netty.bean.YunBean;
import com.dalsabex.datacollect.util.AnnoUtil;

import java.util.List;

public class AppOffTake implements DataTake {
    List<AppOff> appOffList;
    public AppOffTake(List<AppOff> appOffList) {
        this.appOffList = appOffList;
    }
    @Override
    public YunBean take(Param param) {
        if (appOffList != null && !appOffList.isEmpty()) {
            for(AppOff appOff : appOffList) {
                appOff.iMEI = param.imei;
                // A session ID already on the record is kept; only a blank one takes the shared
                // Param.sessionId.
                if(TextUtils.isEmpty(appOff.sessionID)) {
                    appOff.sessionID = Param.sessionId;
                }
                AnnoUtil.checkNotEmptyFiled(AppOff.class, appOff);
            }
            return Param.paramToYunbean(302, param, appOffList);
        }
        return null;
    }
}
