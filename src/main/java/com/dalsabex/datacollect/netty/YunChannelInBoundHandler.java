/*
 * Sends a message object to the peer as encrypted JSON, after registering its callback and
 * optional timer under the message's id.
 */
package com.dalsabex.datacollect.netty;

import com.neusoft.ssp.assistant.netty.CallbackListener;
import com.neusoft.ssp.assistant.netty.NLog;
import com.neusoft.ssp.assistant.netty.QDriverChannelInBoundHandler;

public class YunChannelInBoundHandler extends QDriverChannelInBoundHandler {

    public void sendMsg(GetId sendMsgBean, CallbackListener listener) {
        if (sendMsgBean == null) {
            NLog.e("msg is null");
            return;
        }
        NLog.e("sendMsgBean:" + sendMsgBean.toString());
        // Null or empty ids are rejected with a log entry only; the listener is never called in
        // that case.
        if (sendMsgBean.getId() == null || "".equals(sendMsgBean.getId())) {
            NLog.e("msg id is empty");
            return;
        }
        if (listener != null) {
            if (hasTimer) {
                nettyTimer.schedule(sendMsgBean.getId());
            }
            putListener(sendMsgBean.getId(), listener);
        } else {
            NLog.e("warin listener is null");
        }
        try {
            String tmp = gson.toJson(sendMsgBean);
            FormatUtil.printJson(tmp);

            // Spaces are removed from the Base64 text; if encryption returns null, replace throws
            // and the catch reports the failure.
            String ec = AESUtil.qdc_encrypt(tmp, "1234567890098765").replace(" ", "");
            NLog.e("encode" + ec);
            // The decrypted copy is only logged; the encrypted text is what gets written.
            String dc = AESUtil.qdc_decrypt(ec, "1234567890098765");
            NLog.e("decode:" + dc);

            writeAndFlush(ec);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure("消息发送失败,连接尚未建立!");
            }
        }
    }

}
