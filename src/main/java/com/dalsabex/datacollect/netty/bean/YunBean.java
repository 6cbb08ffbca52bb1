package com.dalsabex.datacollect.netty.bean;

import com.dalsabex.datacollect.netty.GetId;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * One message to the collector: code tells the record kind, json carries the record(s); replies
 * come back under the same id.
 */
public class YunBean implements GetId {
    public String messageVersion;
    public int code;
    public String IMEI;
    public Object json;
    public String id = new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis()) + String.format(Locale.ROOT, "%05d", new Random().nextInt(100000));

    @Override
    public String getId() {
        return id;
    }
}
