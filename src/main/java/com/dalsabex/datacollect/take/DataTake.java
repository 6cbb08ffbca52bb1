/*
 * Contract for turning one kind of collected data plus the device Param into a YunBean message for
 * sending.
 */
package com.dalsabex.datacollect.take;

import com.dalsabex.datacollect.netty.bean.YunBean;

public interface DataTake {
    YunBean take(Param param);
}
