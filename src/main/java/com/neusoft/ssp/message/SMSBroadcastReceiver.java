package com.neusoft.ssp.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives SMS_RECEIVED and hands each incoming message (its parts joined) to the listener: the
 * sender's address as command and address, the body, and the time as yyyy-MM-dd HH:mm:ss.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private MessageListener listener;

	public interface MessageListener {
		public void OnReceived(String command, String address, String body, String date);
	}

	public void setOnReceivedMessageListener(MessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (listener == null || messages == null || messages.length == 0) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			body.append(message.getMessageBody());
		}
		String address = messages[0].getOriginatingAddress();
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(messages[0].getTimestampMillis()));
		listener.OnReceived(address, address, body.toString(), date);
	}
}
