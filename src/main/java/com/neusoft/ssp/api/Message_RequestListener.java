/*
 * Callbacks that SSP_MESSAGE_API calls for the car's message requests. UserData is the request
 * handle from SSP_API.request, which holds funcID and flowID, so a reply method given it answers
 * under the same flow id.
 */
package com.neusoft.ssp.api;

import java.util.ArrayList;

public interface Message_RequestListener {

	public void notifySendMsg(Object UserData, ArrayList<String> number, String MsgContent);

	public void notifyReSendMsg(Object UserData, ArrayList<String> number_id, String MsgContent);

	public void notifyMSGAddressList(Object UserData);

	public void notifyMSGRecentDB(Object UserData);

	public void notifyContsIcon(Object UserData, int IconType, ArrayList<String> ContactIDs);

	public void notifyContSingleIcon(Object UserData, String ContactId);

	public void notifyContact_icon_data_req(Object UserData, int RequestPage);

	public void notifyNewSendMsg(Object UserData, ArrayList<String> UserID, ArrayList<String> number, String MsgContent);

	public void notifyMSG2read(Object UserData, String number);
}
