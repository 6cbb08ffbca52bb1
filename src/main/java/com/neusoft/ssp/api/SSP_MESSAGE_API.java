package com.neusoft.ssp.api;

import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Messages and contacts (app id "sms"): the car sends SMS (SEND_MSG "(vs)" numbers and text,
 * NEW_SEND_MSG "(vvs)" user ids, numbers and text, RESEND_MSG "(vs)" number_id entries and text),
 * asks the contact database (ADDRESS_LIST), the recent messages (RECENT_MSG), contact icons
 * (CONTACT_ICONS "(iv)" type and ids, CONTACT_ICON "s", CONTACT_ICON_DATA "i" page) and marks a
 * number read (MSG_READ "s"). Per-number send results go out as MSG_SEND_STATUS /
 * NEW_MSG_SEND_STATUS under the request's flow id; received messages as the push RECEIVE_MSG.
 */
public class SSP_MESSAGE_API extends SSP_API {

	private static final String MESSAGE_APP_ID = "sms";

	private Message_RequestListener listener;

	private SSP_MESSAGE_API(String appID) {
		super(appID);
	}

	public static SSP_MESSAGE_API getInstance() {
		return APIHandler.api;
	}

	public void setListener(Message_RequestListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
		if (listener == null || appID == null || funcID == null) {
			return;
		}
		Hashtable<String, Object> map = request(funcID, flowID);
		String func = funcID.toUpperCase(Locale.ROOT);
		if (func.equals("SEND_MSG") || func.equals("RESEND_MSG")) {
			Object[] objs = decode(datas, "(vs)");
			ArrayList<String> numbers = objs == null ? null : toStrings(objs[0]);
			if (numbers != null && objs[1] instanceof String) {
				if (func.equals("SEND_MSG")) {
					listener.notifySendMsg(map, numbers, (String) objs[1]);
				} else {
					listener.notifyReSendMsg(map, numbers, (String) objs[1]);
				}
			}
		} else if (func.equals("NEW_SEND_MSG")) {
			Object[] objs = decode(datas, "(vvs)");
			ArrayList<String> users = objs == null ? null : toStrings(objs[0]);
			ArrayList<String> numbers = objs == null ? null : toStrings(objs[1]);
			if (users != null && numbers != null && objs[2] instanceof String) {
				listener.notifyNewSendMsg(map, users, numbers, (String) objs[2]);
			}
		} else if (func.equals("ADDRESS_LIST")) {
			listener.notifyMSGAddressList(map);
		} else if (func.equals("RECENT_MSG")) {
			listener.notifyMSGRecentDB(map);
		} else if (func.equals("CONTACT_ICONS")) {
			Object[] objs = decode(datas, "(iv)");
			ArrayList<String> ids = objs == null ? null : toStrings(objs[1]);
			if (ids != null && objs[0] instanceof Integer) {
				listener.notifyContsIcon(map, (Integer) objs[0], ids);
			}
		} else if (func.equals("CONTACT_ICON") || func.equals("MSG_READ")) {
			Object[] objs = decode(datas, "s");
			if (objs != null && objs[0] instanceof String) {
				if (func.equals("CONTACT_ICON")) {
					listener.notifyContSingleIcon(map, (String) objs[0]);
				} else {
					listener.notifyMSG2read(map, (String) objs[0]);
				}
			}
		} else if (func.equals("CONTACT_ICON_DATA")) {
			Object[] objs = decode(datas, "i");
			if (objs != null && objs[0] instanceof Integer) {
				listener.notifyContact_icon_data_req(map, (Integer) objs[0]);
			}
		}
	}

	/** [status, Base64 of the contact database] */
	public void replyAddressList(Object requestMsg, int status, String data) {
		replyTo(requestMsg, encode("(is)", status, data));
	}

	/** [status, Base64 of the recent-message database] */
	public void replyRecentMsg(Object requestMsg, int status, String data) {
		replyTo(requestMsg, encode("(is)", status, data));
	}

	/** One icon for replyConsIconData: (contact id, status, Base64 PNG). */
	public Object personIcon(String contactId, int status, String data) {
		return SSPProtocol.getInstance().sspDataNewBaseType("(sis)", contactId, status, data);
	}

	/** [status, contact id, Base64 PNG] */
	public void replySingleConsIcon(Object requestMsg, int status, String contactId, String data) {
		replyTo(requestMsg, encode("(iss)", status, contactId, data));
	}

	/** [status, total, page, count, [personIcon…]] */
	public void replyConsIconData(Object requestMsg, int status, int total, int page, int count, List<?> icons) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		if (icons != null) {
			for (Object icon : icons) {
				protocol.dataAddArrayType(array, (Handle) icon);
			}
		}
		replyTo(requestMsg, encode("(iiiiv)", status, total, page, count, array));
	}

	/** [status (0 sent, 1 failed), number] */
	public void replyMsgSendStatus(Object requestMsg, int status, String number) {
		reply(requestMsg, "MSG_SEND_STATUS", encode("(is)", status, number));
	}

	/** [status, user id, number] */
	public void replyNewMsgSendStatus(Object requestMsg, String userId, int status, String number) {
		reply(requestMsg, "NEW_MSG_SEND_STATUS", encode("(iss)", status, userId, number));
	}

	/** [count, [(id, number, name, sim status, exe status)…]] */
	public void replyMsgSendExeStatus(Object requestMsg, List<MsgExeData> list, int count) {
		replyTo(requestMsg, encode("(iv)", count, exeData(list)));
	}

	/** [count, [(id, user id, number, name, sim status, exe status)…]] */
	public void replyNewMsgSendExeStatus(Object requestMsg, List<MsgNewExeData> list, int count) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		for (MsgNewExeData d : list) {
			protocol.dataAddArrayType(array, protocol.sspDataNewBaseType("(ssssii)", d.Id, d.userId, d.msgNumber,
					d.name, d.simStatus, d.exeStatus));
		}
		replyTo(requestMsg, encode("(iv)", count, array));
	}

	/** [count, [(id, sim status, exe status)…]] */
	public void replyMsgReSendExeStatus(Object requestMsg, List<MsgReExeData> list, int count) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		for (MsgReExeData d : list) {
			protocol.dataAddArrayType(array, protocol.sspDataNewBaseType("(sii)", d.Id, d.simStatus, d.exeStatus));
		}
		replyTo(requestMsg, encode("(iv)", count, array));
	}

	/** Push: [sender id, name, body, time] of a received message. */
	public void replyReceiveMsg(String senderId, String name, String body, String time) {
		push("RECEIVE_MSG", encode("(ssss)", senderId, name, body, time));
	}

	static Handle exeData(List<MsgExeData> list) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		for (MsgExeData d : list) {
			protocol.dataAddArrayType(array, protocol.sspDataNewBaseType("(sssii)", d.Id, d.msgNumber, d.name,
					d.simStatus, d.exeStatus));
		}
		return array;
	}

	public class MsgExeData {
		public String Id;
		public String msgNumber;
		public String name;
		public int simStatus;
		public int exeStatus;
	}

	public class MsgNewExeData {
		public String Id;
		public String msgNumber;
		public String name;
		public String userId;
		public int simStatus;
		public int exeStatus;
	}

	public class MsgReExeData {
		public String Id;
		public int simStatus;
		public int exeStatus;
	}

	public MsgExeData newMsgExeData() {
		return new MsgExeData();
	}

	public MsgNewExeData newMsgNewExeData() {
		return new MsgNewExeData();
	}

	public MsgReExeData newMsgReExeData() {
		return new MsgReExeData();
	}

	private static class APIHandler {
		private static SSP_MESSAGE_API api = new SSP_MESSAGE_API(MESSAGE_APP_ID);
	}
}
