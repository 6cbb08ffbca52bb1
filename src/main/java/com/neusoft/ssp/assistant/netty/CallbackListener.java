/*
 * Callback contract with string results for success and for failure, both of which an implementer
 * must handle.
 */
package com.neusoft.ssp.assistant.netty;

public interface CallbackListener {
    void onSuccess(String response);
    void onFailure(String errorMsg);
}
