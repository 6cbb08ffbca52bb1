/*
 * Callback invoked with the tag of a timer entry that expired.
 */
package com.neusoft.ssp.assistant.netty;

public interface NettyTimeOut {
    void onTimeOut(String tag);
}
