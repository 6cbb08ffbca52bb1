package com.neusoft.ssp.api;

import java.util.List;

/**
 * The phone app (app id "Call"): a message sent for it reports its results in the same form as
 * SSP_MESSAGE_API's.
 */
public class SSP_Call_API extends SSP_API {

	private static final String CALL_APP_ID = "Call";

	public SSP_Call_API() {
		super(CALL_APP_ID);
	}

	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
	}

	/** [status (0 sent, 1 failed), number] */
	public void replyMsgSendStatus(Object requestMsg, int status, String number) {
		reply(requestMsg, "MSG_SEND_STATUS", encode("(is)", status, number));
	}

	/** [count, [(id, number, name, sim status, exe status)…]] */
	public void replyMsgSendExeStatus(Object requestMsg, List<SSP_MESSAGE_API.MsgExeData> list, int count) {
		replyTo(requestMsg, encode("(iv)", count, SSP_MESSAGE_API.exeData(list)));
	}
}
