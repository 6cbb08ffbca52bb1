/*
 * Sends one text to a list of phone numbers and reports the outcome through an api object that is
 * either SSP_MESSAGE_API or SSP_Call_API. A batch runs from a constructor into
 * confirmSendMsgIfNeeded or confirmNewSendMsgIfNeeded. These skip repeated numbers, predict each
 * message's SMS row id with getCursor, and hand valid numbers to prepareSendMsg or
 * prepareNewSendMsg, which write the row, split the body into 68-character chunks and send them.
 * Each send registers its own one-shot broadcast receiver, which rewrites the row's type and
 * replies with a per-number status. Per-recipient execution entries are collected in a list and
 * replied once per batch. The "New" methods repeat the plain ones but carry a userId for each
 * recipient.
 */
package com.cn.zenlara.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.cn.dormeza.ssp.weather.common.FileLogUtil;
import com.neusoft.ssp.api.SSP_Call_API;
import com.neusoft.ssp.api.SSP_MESSAGE_API;
import com.neusoft.ssp.api.SSP_MESSAGE_API.MsgExeData;
import com.neusoft.ssp.api.SSP_MESSAGE_API.MsgNewExeData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class SendMsg {
	/**
	 * Set when the first recipient (index 0) is prepared, or by the first prepared recipient while
	 * still unset; every later recipient of the same batch reuses this value.
	 */
	private long threadID;
	ArrayList<Integer> addr_ids = new ArrayList<Integer>();
	String addr_string = "";
	/**
	 * Conversation thread provider; getOrCreateThreadId adds one "recipient" query parameter per
	 * number and reads back a single id.
	 */
	private static final Uri THREAD_ID_CONTENT_URI = Uri.parse("content://mms-sms/threadID");
	private static final String[] ID_PROJECTION = { BaseColumns._ID };
	     
	 /**
	  * Column positions of the name and number within PHONES_PROJECTION.
	  */
	 public static final int PHONES_DISPLAY_NAME_INDEX = 0;// 联系人名称
	    public static final int PHONES_NUMBER_INDEX = 1;// 电话号码

	    static final String[] PHONES_PROJECTION = new String[] {
	    	ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	    	ContactsContract.CommonDataKinds.Phone.NUMBER,
	    	ContactsContract.CommonDataKinds.Phone.TYPE,
	    	ContactsContract.CommonDataKinds.Phone.LABEL,
	        };// 联系人名称、电话号码、类型、标签
	    /**
	     * Read by selectNameFromPhoneData, which uses column 0 (number) and column 3 (raw contact
	     * id).
	     */
	    private static final String[] DATA_PROJECTION = new String[] {
	        Phone.NUMBER,
	        Phone.TYPE,
	        Phone.LABEL,
	        Phone.RAW_CONTACT_ID,
	        };
	    
	 	List<String> num;
	    String content;
	    /**
	     * Numbers already handled by this instance, in handling order; a number found here again
	     * is skipped, so a repeated number gets neither an SMS nor an execution entry.
	     */
	    List<String> numStr ;
    	/**
    	 * Replies are chosen by the runtime type of this object: SSP_MESSAGE_API or SSP_Call_API;
    	 * an object of any other type gets no replies.
    	 */
    	Object api;

    public SendMsg() {
    }

    /**
     * Runs the whole batch inside the constructor. The content.length() call makes a null content
     * throw NullPointerException before any number is handled; the catch covers only
     * JSONException.
     */
    public SendMsg(Object UserData, Context context, List<String> num, String content,Object api) {
    	this.num = num;
    	this.content = content;	
    	this.api = api;
    	numStr = new ArrayList<String>();
    	try {
    		content.length();
			confirmSendMsgIfNeeded(num, content, UserData, context, api);
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
    /**
     * userId is read by the same index as num, so it must hold at least as many entries as num.
     */
    public SendMsg(Object UserData, Context context, List<String> userId,List<String> num, String content,Object api) {
    	this.num = num;
    	this.content = content;	
    	this.api = api;
    	numStr = new ArrayList<String>();
    	try {
    		content.length();
			confirmNewSendMsgIfNeeded(userId, num, content, UserData, context, api);
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
	/**
	 * Holds the action of the most recent send; every send overwrites it.
	 */
	private String actionName = "";
	/** 注册我们自己的广播 */
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	/**
	 * Sends one SMS directly. It writes no SMS row, does no duplicate check and does not split the
	 * body. Its action is prefix-number-msgID, e.g. number 10086 and msgID 42 give
	 * "SMS_SEND_ACTIOIN-10086-42"; the receiver reads the number and id back by splitting on "-".
	 */
	public SendMsg(Object UserData, Object api, String number, String content,
			int msgID, Context context) {
		
		actionName = SMS_SEND_ACTIOIN + "-" + number + "-" + msgID;		
		SmsManager smsManager = SmsManager.getDefault();
		IntentFilter s_mFilter = new IntentFilter(actionName);
		MyServiceReceiver serviceReceiver = new MyServiceReceiver(api, UserData);		
		// Registered on the application context because onReceive unregisters through the
		// application context, and both calls must use the same context.
		context.getApplicationContext().registerReceiver(serviceReceiver, s_mFilter);
		Intent sendMessageIntent = new Intent(actionName);
		PendingIntent sendIntent = PendingIntent.getBroadcast(
				context.getApplicationContext(), (int) System.currentTimeMillis(),
				sendMessageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Only a sent intent is given and the delivery intent is null, so the receiver learns the
		// radio's send result, not whether the message was delivered.
		smsManager.sendTextMessage(number, null, content, sendIntent, null);

	}

		 /**
		  * Chunk size in characters used by both prepare methods when splitting the body.
		  */
		 private int msgLength = 68;	
		    /**
		     * For each number not yet in numStr: a number that passes checkPhone is sent under a
		     * predicted row id, and any other number gets only an execution entry with Id "-1",
		     * simStatus 1 and exeStatus 0. The entries are then replied once.
		     */
		    public void confirmSendMsgIfNeeded(List<String> num, String content, Object UserData, Context context,Object api) throws JSONException {
		       
		        List<MsgExeData> exeList = new ArrayList<MsgExeData>(); 
		        Cursor cur = null;
		        int simStatus = 0;
		        int exeStatus = 0;
		    	for (int i = 0; i< num.size(); i++){
			        if(!numStr.contains(num.get(i))){	
			        	numStr.add(num.get(i));
					    if (checkPhone(num.get(i))==true) {	 
					    	// Predicted id of the row about to be written, e.g. newest row _id 57
					    	// gives 58; the same id is used for type updates and inside the
					    	// broadcast action.
					    	int Cursor = getCursor(cur,context,0);
						    prepareSendMsg( UserData,  cur,  context,  simStatus,  exeStatus,  content,  Cursor,  i,  num,  exeList,api);
					    }else{
					    	JsonSendMakeUp(num.get(i), "-1", 1, 0, exeList,context);
					    	simStatus = 1;
				    	}	
			        }		   
			    	
				}
		    	// The list stays empty when num is empty or every number is a repeat, and then no
		    	// batch reply is sent. It is cleared after the reply.
		    	if(exeList.size() >0 ){	
			    	//send exestatus
		    		if(this.api instanceof SSP_MESSAGE_API){
		    			((SSP_MESSAGE_API)this.api).replyMsgSendExeStatus(UserData, 
		    					exeList , exeList.size());
		    			FileLogUtil.fileLog("jiang "+exeList.size());
		    		}else if(this.api instanceof SSP_Call_API){
					   ((SSP_Call_API)this.api).replyMsgSendExeStatus(UserData, 
			    					exeList , exeList.size());
		    		}
			    	exeList.clear();
		    	}
		    }
		    /**
		     * Same flow as confirmSendMsgIfNeeded, with userId.get(i) attached to each entry and
		     * to each status reply.
		     */
		    public void confirmNewSendMsgIfNeeded(List<String> userId, List<String> num, String content, Object UserData, Context context,Object api) throws JSONException {
			       
		        List<MsgNewExeData> exeList = new ArrayList<MsgNewExeData>(); 
		        List<String> sendUser = new ArrayList<String>();
		        Cursor cur = null;
		        int simStatus = 0;
		        int exeStatus = 0;
		    	for (int i = 0; i< num.size(); i++){
			        if(!numStr.contains(num.get(i))){	
			        	sendUser.add(userId.get(i));
			        	numStr.add(num.get(i));
					    if (checkPhone(num.get(i))==true) {	 
					    	int Cursor = getCursor(cur,context,0);
						    prepareNewSendMsg( UserData,  cur,userId,  context,  simStatus,  exeStatus,  content,  Cursor,  i,  num,  exeList,api);
						    Log.e("chuxl", "260");
					    }else{
					    	JsonNewSendMakeUp(userId.get(i),num.get(i), "-1", 1, 0, exeList,context);
					    	simStatus = 1;
				    	}	
			        }		   
			    	
				}
		    	if(exeList.size() >0 ){	
		    		Log.e("chuxl", "280");
			    	//send exestatus
		    		if(this.api instanceof SSP_MESSAGE_API){
		    			Log.e("chuxl", "284");
		    			((SSP_MESSAGE_API)this.api).replyNewMsgSendExeStatus(UserData, 
		    					exeList , exeList.size());	
		    			Log.e("chuxl", "287");
		    			FileLogUtil.fileLog("jiang "+exeList.size());
		    		}else if(this.api instanceof SSP_Call_API){
		    			Log.e("chuxl", "293");
		    		}
			    	exeList.clear();
		    	} 
		    }
		    /**
			 * 得到threadId
			 */
			public static long getOrCreateThreadId(Context context,
					List<String> recipients) {
				// Passed the whole num list, so one thread id covers every number in the batch,
				// including repeats and numbers that fail checkPhone.
				Uri.Builder uriBuilder = THREAD_ID_CONTENT_URI.buildUpon();

				for (String recipient : recipients) {
					uriBuilder.appendQueryParameter("recipient", recipient);
				}

				Uri uri = uriBuilder.build();
				Cursor cursor = context.getContentResolver().query(uri,
						ID_PROJECTION, null, null, null);
				// The finally block closes the cursor on the return path too. A null cursor or an
				// empty result falls through to the exception.
				if (cursor != null) {
					try {
						if (cursor.moveToFirst())
							return cursor.getLong(0);
					} finally {
						cursor.close();
					}
				}

				throw new IllegalArgumentException(
						"Unable to find or allocate a thread ID.");
			}
		    
		    /*发送短信*/
		    public void sendMsg(Object UserData, Object api, String numb, String content,
		 			int msgID, Context context) {
		 		// The nanoTime suffix makes each action unique even when chunks share the number
		 		// and msgID, so every chunk gets its own PendingIntent and receiver. Example:
		 		// "SMS_SEND_ACTIOIN-10086-58-<nanos>" splits into prefix, number, msgID and nanos.
		 		actionName = SMS_SEND_ACTIOIN + "-" + numb + "-" + msgID + "-" + System.nanoTime();
		 		SmsManager smsManager = SmsManager.getDefault();
		 		IntentFilter s_mFilter = new IntentFilter(actionName);
		 		MyServiceReceiver serviceReceiver = new MyServiceReceiver(api, UserData);
		 		context.getApplicationContext().registerReceiver(serviceReceiver, s_mFilter);
		 		Intent sendMessageIntent = new Intent(actionName);
		 		PendingIntent sendIntent = PendingIntent.getBroadcast(
		 				context.getApplicationContext(), (int) System.currentTimeMillis(),
		 				sendMessageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 		smsManager.sendTextMessage(numb, null, content, sendIntent, null);
		 	}
		    
		    public void newSendMsg(Object UserData, Object api,String userId, String numb, String content,
		 			int msgID, Context context) {
		 		// Same as sendMsg, but the receiver also keeps userId for the status reply.
		 		actionName = SMS_SEND_ACTIOIN + "-" + numb + "-" + msgID + "-" + System.nanoTime();
		 		SmsManager smsManager = SmsManager.getDefault();
		 		IntentFilter s_mFilter = new IntentFilter(actionName);
		 		MyNewServiceReceiver serviceReceiver = new MyNewServiceReceiver(api, UserData,userId);
		 		context.getApplicationContext().registerReceiver(serviceReceiver, s_mFilter);
		 		Intent sendMessageIntent = new Intent(actionName);
		 		PendingIntent sendIntent = PendingIntent.getBroadcast(
		 				context.getApplicationContext(), (int) System.currentTimeMillis(),
		 				sendMessageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 		smsManager.sendTextMessage(numb, null, content, sendIntent, null);
		 	}
		    
		  //我们接收异步立即回复的广播
			class MyNewServiceReceiver extends BroadcastReceiver {
				/**
				 * One-shot receiver for one send; it is an inner class so it can use
				 * SMS_SEND_ACTIOIN and sendNewStatusJson.
				 */
				Object api;
				Object UserData;
				String userId;
				public MyNewServiceReceiver( Object api, Object UserData,String userId) {
					super();
					this.api = api;
					this.UserData = UserData;
					this.userId = userId;
				}

				/**
				 * Unregisters itself first, so it handles at most one broadcast and stays
				 * unregistered even if a later step throws.
				 */
				@Override
				 public void onReceive(Context context,Intent intent) {
			  	   try{
			  	      context.getApplicationContext().unregisterReceiver(this);
				      String action = intent.getAction();
				      String numb="";
				      if (action.startsWith(SMS_SEND_ACTIOIN))
					  {
					   	 //拿到我们发出去的广播的名称
					      String[] split = action.split("-");
					      numb = split[1];
					      numb = numb+"_"+split[2];
					      // The code SmsManager set for the sent PendingIntent.
					      int resultCode = getResultCode();	
					      // Success writes type "2" and status 0. Each of the four listed errors
					      // writes type "5" and status 1. Any other result code changes neither
					      // the row nor the replies.
					      switch (resultCode) {
					      case Activity.RESULT_OK:            
					         Toast.makeText(context, "短信发送成功...", Toast.LENGTH_SHORT).show();
					         update_msgType(context,"2",  Integer.parseInt(split[2]));
					         // A null UserData suppresses the status reply, while the row is still
					         // updated.
					         if(UserData != null){
					        	 sendNewStatusJson(UserData,api,userId, 0, numb);
					         }  
					        break;					      
					      case SmsManager.RESULT_ERROR_NULL_PDU:
					    	  Toast.makeText(context, "SMS send: ERROR_NULL_PDU",Toast.LENGTH_SHORT).show();
					    	  Log.v("sms", "SMS send: ERROR_NULL_PDU");
					    	  update_msgType(context,"5",  Integer.parseInt(split[2]));
					        if(UserData != null){            
					        	 sendNewStatusJson(UserData,api,userId,1, numb);
					         }        
					         break;
					      case SmsManager.RESULT_ERROR_NO_SERVICE:
					         Toast.makeText(context, "SMS send: ERROR_NO_SERVICE", Toast.LENGTH_SHORT).show();
					         update_msgType(context,"5",  Integer.parseInt(split[2]));
					         if(UserData != null){
					        	 sendNewStatusJson(UserData,api,userId,1, numb);
					         }               
					         break;                
					      case SmsManager.RESULT_ERROR_RADIO_OFF:
					         Toast.makeText(context, "SMS send: ERROR_RADIO_OFF", Toast.LENGTH_SHORT).show();
					         update_msgType(context,"5",  Integer.parseInt(split[2]));
					         if(UserData != null){
					        	 sendNewStatusJson(UserData,api,userId,1, numb);;
					         }
					         break;
					      case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					    	  Toast.makeText(context, "短信发送失败", Toast.LENGTH_SHORT).show();
					    	  update_msgType(context,"5",  Integer.parseInt(split[2]));
					    	  if(UserData != null){               
					    		  sendNewStatusJson(UserData,api,userId,1, numb);;
					    	  }
					    	  break;
					      }  
					    }
			  	  }catch(Exception e){
			  		e.getStackTrace();
			  		Toast.makeText(context, "飞行", Toast.LENGTH_SHORT).show();
			  	  }
				  } 
			}
		    
		    
		 //我们接收异步立即回复的广播
		 	class MyServiceReceiver extends BroadcastReceiver {
		 		/**
		 		 * Same as MyNewServiceReceiver, but replies through sendStatusJson without a
		 		 * userId.
		 		 */
		 		Object api;
		 		Object UserData;
		 		public MyServiceReceiver( Object api, Object UserData) {
		 			super();
		 			this.api = api;
		 			this.UserData = UserData;
		 		}

		 		@Override
		 		 public void onReceive(Context context,Intent intent) {
		 	  	   try{
		 	  	      context.getApplicationContext().unregisterReceiver(this);
		 		      String action = intent.getAction();
		 		      String numb="";
		 		      if (action.startsWith(SMS_SEND_ACTIOIN))
		 			  {
		 			   	 //拿到我们发出去的广播的名称
		 			      String[] split = action.split("-");
		 			      numb = split[1];
		 			      numb = numb+"_"+split[2];
		 			      int resultCode = getResultCode();	
		 			      switch (resultCode) {
		 			      case Activity.RESULT_OK:            
		 			         Toast.makeText(context, "短信发送成功...", Toast.LENGTH_SHORT).show();
		 			         update_msgType(context,"2",  Integer.parseInt(split[2]));
		 			         if(UserData != null){
		 			        	 sendStatusJson(UserData,api, 0, numb);
		 			         }  
		 			        break;					      
		 			      case SmsManager.RESULT_ERROR_NULL_PDU:
		 			    	  Toast.makeText(context, "SMS send: ERROR_NULL_PDU",Toast.LENGTH_SHORT).show();
		 			    	  Log.v("sms", "SMS send: ERROR_NULL_PDU");
		 			    	  update_msgType(context,"5",  Integer.parseInt(split[2]));
		 			        if(UserData != null){            
		 			        	 sendStatusJson(UserData,api,1, numb);
		 			         }        
		 			         break;
		 			      case SmsManager.RESULT_ERROR_NO_SERVICE:
		 			         Toast.makeText(context, "SMS send: ERROR_NO_SERVICE", Toast.LENGTH_SHORT).show();
		 			         update_msgType(context,"5",  Integer.parseInt(split[2]));
		 			         if(UserData != null){
		 			        	 sendStatusJson(UserData,api,1, numb);
		 			         }               
		 			         break;                
		 			      case SmsManager.RESULT_ERROR_RADIO_OFF:
		 			         Toast.makeText(context, "SMS send: ERROR_RADIO_OFF", Toast.LENGTH_SHORT).show();
		 			         update_msgType(context,"5",  Integer.parseInt(split[2]));
		 			         if(UserData != null){
		 			        	 sendStatusJson(UserData,api,1, numb);;
		 			         }
		 			         break;
		 			      case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		 			    	  Toast.makeText(context, "短信发送失败", Toast.LENGTH_SHORT).show();
		 			    	  update_msgType(context,"5",  Integer.parseInt(split[2]));
		 			    	  if(UserData != null){               
		 			    		  sendStatusJson(UserData,api,1, numb);;
		 			    	  }
		 			    	  break;
		 			      }  
		 			    }
		 	  	  }catch(Exception e){
		 	  		e.getStackTrace();
		 	  		Toast.makeText(context, "飞行", Toast.LENGTH_SHORT).show();
		 	  	  }
		 		  } 
		 	}
		  
		
	/**
	 * True only if every character is a digit, '*', '#' or '+'. "12-34" fails at '-', an empty
	 * string returns true, and a null phone throws.
	 */
	public static boolean checkPhone(String phone) {
		List<String> num = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8",
				"9", "0", "*", "#", "+");
		boolean flag = true;
		for (int i = 0; i < phone.length(); i++) {
			String temp = String.valueOf(phone.charAt(i));
			if (!num.contains(temp)) {
				flag = false;
				break;
			}
		}
		return flag;
	}
	/**
	 * Strips a leading "+86" and scans every phone data row, logging the raw contact id on an
	 * exact number match. It returns the stripped number, e.g. "+8610086" gives "10086".
	 */
	public static  String selectNameFromPhoneData ( String p_name, String p_number, Context context) {
		String number = p_number ;
		if(number.startsWith("+86")){
			number = number.substring(3);
		}	
		Uri uri = Uri.parse("content://com.android.contacts/data");
		 Cursor numberCursor = context.getContentResolver().query(uri,
	    	        DATA_PROJECTION,
	    	        "mimetype=?",
	    	        new String[]{"vnd.android.cursor.item/phone_v2"},
	    	        null);
		 if(numberCursor!=null){
				
	    	     while(numberCursor.moveToNext()){
	    	        String tel = numberCursor.getString(0);
	    	          if ( tel.equals(number)){
	    	        	  long RawContactId = numberCursor.getLong(3);
	    	        	  Log.e("chuxl", "raw_id:"+RawContactId);
	    	          }

	    	      }
	    	      numberCursor.close();
	    	}
		
			return(number) ; 
		}
	 /**
	  * Looks up the number without "+86" through PhoneLookup and takes the first row's display
	  * name with emoji filtered out. When nothing matches or the query throws, it returns p_number
	  * unchanged, including any "+86".
	  */
	 public static String selectName( String p_number, Context context) {
			String number = p_number ;
			if(number.startsWith("+86")){
				number = number.substring(3);
			}	
			String resultName = "";
			Cursor phoneCursor = null ;
			try{
				phoneCursor = context.getContentResolver().query(
						Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number),
						  new String[] {
				                PhoneLookup._ID,
				                PhoneLookup.NUMBER,
				                PhoneLookup.DISPLAY_NAME,
				                PhoneLookup.TYPE,
				                PhoneLookup.LABEL },
				                null,
				                null,
				                null) ;
				   // Column 2 is DISPLAY_NAME in the projection above.
				   if ((phoneCursor!=null)&&(phoneCursor.getCount()>0)) { 
				    	phoneCursor.moveToFirst() ; 
				        resultName=  phoneCursor.getString(2) ;
				        resultName = filterEmoji(resultName);
				     } 
				     else {//这种情况说明此联系人不在电话本
						resultName =  "";
				     }
				     phoneCursor.close(); 
			}catch(Exception e){
				Log.e("jiang", "c:" + e);
			}

			if(resultName.equals("")){
				resultName = p_number;
			}
			return(resultName) ; 
		}
	 
	 /**
	  * The escaped pair range matches each supplementary code point (U+10000 to U+10FFFF, where
	  * most emoji lie) as one unit, so an emoji becomes a single "*". The second range replaces
	  * unpaired surrogates.
	  */
	 public static String filterEmoji(String source) {
	     return source.replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", "*");
	  }
	 /**
	  * Sets the type column of the SMS row whose _id is msgID; no row changes if the id does not
	  * exist. This class writes "4" before sending, "2" on success and "5" on failure.
	  */
	 public static void update_msgType(Context context, String type, int msgID) {
		 	ContentValues upvalues = new ContentValues();
			upvalues.put("type", type);
			context.getContentResolver().update(Uri.parse("content://sms"), upvalues, "_id=?",
					new String[] { (msgID + "") });

		}
		/**
		 * Status 0 means sent and 1 means failed; numb is either a plain number or "number_msgID"
		 * from a receiver.
		 */
		public void sendStatusJson(Object UserData, Object api, int sendStatus, String numb)
			throws IOException {
			 if(api instanceof SSP_MESSAGE_API){
				 ((SSP_MESSAGE_API)api).replyMsgSendStatus(UserData, sendStatus, numb);
			 }else if(api instanceof SSP_Call_API){
				 ((SSP_Call_API)api).replyMsgSendStatus(UserData, sendStatus, numb);
			 }
		}
		/**
		 * For SSP_Call_API the userId is dropped and the plain reply is used.
		 */
		public void sendNewStatusJson(Object UserData,Object api,String userId, int sendStatus, String numb)
				throws IOException {
			 if(api instanceof SSP_MESSAGE_API){		 
			 ((SSP_MESSAGE_API)api).replyNewMsgSendStatus(UserData,userId, sendStatus, numb);
			 }else if(api instanceof SSP_Call_API){
				 ((SSP_Call_API)api).replyMsgSendStatus(UserData, sendStatus, numb);
			 }
		}
		
		/**
		 * 封装json
		 */
		public static void JsonSendMakeUp(String msgPhone,
				String msgId, int iss, int sendStatus,
				List<MsgExeData> exeList,Context context) { 
			// Each entry costs one contacts lookup through selectName. (simStatus, exeStatus)
			// pairs used in this class: (0,1) handed to the radio, (0,2) exception while sending,
			// (1,0) no SIM or invalid number.
			MsgExeData msgExeData = SSP_MESSAGE_API.getInstance()
					.newMsgExeData();
			msgExeData.Id = msgId;
	    	msgExeData.msgNumber= msgPhone;
			msgExeData.name =selectName( msgPhone ,context);
			Log.e("chuxl", "select:replace(data1,' ','') =?" );
			msgExeData.simStatus = iss;
			msgExeData.exeStatus = sendStatus;
			exeList.add(msgExeData);
		}
		
		public static void JsonNewSendMakeUp(String userId,  String msgPhone,
				String msgId, int iss, int sendStatus,
				List<MsgNewExeData> exeList,Context context) {
			MsgNewExeData msgExeData = SSP_MESSAGE_API.getInstance()
					.newMsgNewExeData();
			msgExeData.Id = msgId;
	    	msgExeData.msgNumber= msgPhone;
			msgExeData.name =selectName( msgPhone ,context);
			Log.e("chuxl", "select:replace(data1,' ','') =?" );
			msgExeData.simStatus = iss;
			msgExeData.exeStatus = sendStatus;
			// The only field that differs from the plain entry.
			msgExeData.userId = userId;
			exeList.add(msgExeData);
		}
		
		public void prepareSendMsg(Object UserData, Cursor cur,Context context, int iss,int sendStatus,
				String content, int msgID, int i, List<String> num,
				List<MsgExeData> exeList,Object api) {	
	         // The thread id is fetched for the first index, or while it is still 0 (e.g. when
	         // index 0 was a repeat or failed checkPhone); later numbers reuse it.
	         if (i == 0 || threadID == 0) {
	             threadID = getOrCreateThreadId(context, num);
	         }
			ContentValues values = new ContentValues();
			values.put("date", System.currentTimeMillis());   
			values.put("thread_id", threadID);   
			values.put("read", 1);
			// Row type "6" when SimTool.NotAirModeFlag is set, "5" otherwise.
			if (SimTool.NotAirModeFlag == true) {
				values.put("type", "6");// out
			} else { // flying MODE
				values.put("type", "5");//5 type is for failed outgoing message
			}
			
			values.put("address", num.get(i));
			values.put("body", content);
			// The row is inserted only on SDK 19 and below; on newer versions msgID still comes
			// from getCursor, so it points at whatever row gets the next id.
			if(Build.VERSION.SDK_INT <= 19)
			{
				context.getContentResolver().insert(Uri.parse("content://sms"), values);
			}

			// With SimTool.SIMFlag set, the row is marked "4" and the body is sent. Otherwise the
			// number gets a failure status, an entry (1,0) and row type "5".
			if (SimTool.SIMFlag == true) {
				try {
					update_msgType(context,"4",  msgID);
					int len = content.length();
					// Bodies over 68 characters are chunked: 150 characters give num_msg 2 and
					// three chunks [0,68), [68,136) and [136,150). A body of exactly 68 characters
					// takes the else branch as one message.
					if (len > msgLength) {
						int num_msg = len / msgLength;
						int after_div = num_msg + 1;
						for (int div_i = 0; div_i < after_div; div_i++) {
							String temp_content = "";
							if (div_i == num_msg) {
								temp_content = content
										.substring((div_i * msgLength));
							} else {
								temp_content = content.substring(
										(div_i * msgLength),
										(div_i + 1) * msgLength);
							}
							// When NotAirModeFlag is not set, a failure status goes out for every
							// chunk, and the chunk is still handed to sendMsg.
							if(SimTool.NotAirModeFlag != true){
							   sendStatusJson(UserData,this.api,1, num.get(i));
							  }
							sendMsg(UserData,api,num.get(i), temp_content, msgID,
								context);
						}
					} else {
						if(SimTool.NotAirModeFlag != true){
						  sendStatusJson(UserData,this.api,1, num.get(i));
						}
						sendMsg(UserData,api,num.get(i), content, msgID, context); 
					}
					// Recorded as (0,1) once every chunk has been handed to the radio; the real
					// results arrive later through the receivers.
					JsonSendMakeUp(num.get(i), Integer.toString(msgID), 0, 1,
							exeList,context);
				} catch (Exception e) {
					e.printStackTrace();
					update_msgType(context,"5",  msgID);
					JsonSendMakeUp(num.get(i), Integer.toString(msgID), 0, 2,
							exeList,context);
				}
			} else {
				try {
					sendStatusJson(UserData,this.api,1, num.get(i));
				} catch (IOException e) {
					e.printStackTrace();
				}
				JsonSendMakeUp(num.get(i), Integer.toString(msgID), 1, 0,
						exeList,context);
				update_msgType(context,"5",  msgID);
			}
		
		}
		/**
		 * Mirrors prepareSendMsg, passing userId.get(i) into every status reply, every send and
		 * the execution entry.
		 */
		public void prepareNewSendMsg(Object UserData, Cursor cur, List<String> userId,Context context, int iss,int sendStatus,
				String content, int msgID, int i, List<String> num,
				List<MsgNewExeData> exeList,Object api) {
			 if (i == 0 || threadID == 0) { 
		             threadID = getOrCreateThreadId(context, num);
			 }
			ContentValues values = new ContentValues();
			values.put("date", System.currentTimeMillis());  
			values.put("thread_id", threadID);    
			values.put("read", 1);
			if (SimTool.NotAirModeFlag == true) {
				values.put("type", "6");// out
			} else { // flying MODE
				values.put("type", "5");//5 type is for failed outgoing message
			}
			
			values.put("address", num.get(i));
			values.put("body", content);
			if(Build.VERSION.SDK_INT <= 19)
			{
				context.getContentResolver().insert(Uri.parse("content://sms"), values);
			}
			
			if (SimTool.SIMFlag == true) {
				try {
					update_msgType(context,"4",  msgID);
					int len = content.length();
					if (len > msgLength) {
						int num_msg = len / msgLength;
						int after_div = num_msg + 1;
						for (int div_i = 0; div_i < after_div; div_i++) {
							String temp_content = "";
							if (div_i == num_msg) {
								temp_content = content
										.substring((div_i * msgLength));
							} else {
								temp_content = content.substring(
										(div_i * msgLength),
										(div_i + 1) * msgLength);
							}
							if(SimTool.NotAirModeFlag != true){
								sendNewStatusJson(UserData,this.api,userId.get(i),1, num.get(i));
								  }
			
							newSendMsg(UserData,api,userId.get(i),num.get(i), temp_content, msgID,
								context);
						}
					} else {
						if(SimTool.NotAirModeFlag != true){
							sendNewStatusJson(UserData,api,userId.get(i),1, num.get(i));
						}
						newSendMsg(UserData,api,userId.get(i),num.get(i), content, msgID, context); 
					}
					JsonNewSendMakeUp(userId.get(i),num.get(i), Integer.toString(msgID), 0, 1,
							exeList,context);
				} catch (Exception e) {
					e.printStackTrace();
					update_msgType(context,"5",  msgID);
					JsonNewSendMakeUp(userId.get(i),num.get(i), Integer.toString(msgID), 0, 2,
							exeList,context);
				}
			} else {
				try {
					sendNewStatusJson(UserData,api,userId.get(i),1, num.get(i));
				} catch (IOException e) {
					e.printStackTrace();
				}
				JsonNewSendMakeUp(userId.get(i),num.get(i), Integer.toString(msgID), 1, 0,
						exeList,context);
				update_msgType(context,"5",  msgID);
			}
		}
		public int getCursor(Cursor cur,Context context,int cur_msgID) {
				int remsgid = 0;
				String[] projection = { "_id", "address", "person",
						 "body", "date", "type", "status","read" };
				// All SMS rows ordered by date, newest first; the first row's _id plus one is the
				// prediction, e.g. 57 gives 58. The cur parameter is only reassigned locally, so
				// the caller's variable does not change.
				cur = context.getContentResolver().query(Uri.parse("content://sms"), projection, null, null,
						"date desc");
				 if (cur != null) {
				 // On an empty table moveToFirst returns false and getCount is 0, so remsgid stays
				 // 0 and the method returns 1.
				 cur.moveToFirst();
				if (cur.getCount() > 0) {
					remsgid = cur.getInt(cur.getColumnIndex("_id"));
				}
				cur.close();
				remsgid += 1;
			} else {
				// A null cursor returns the caller's fallback, which both callers pass as 0.
				remsgid = cur_msgID;
			}
			return (remsgid);
		}
}
