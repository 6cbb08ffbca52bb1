/*
 * Runs as an Android service that answers requests arriving through the SSP_MESSAGE_API singleton
 * and forwards incoming text messages to it. The listener registered in onCreate handles requests
 * in three ways: it posts send and resend work to a Handler on the service's looper, it starts
 * worker threads, or it works inline. The worker threads rebuild a SQLite file of contacts,
 * contact photos or recent conversations, read it back and reply with its bytes in Base64. New
 * inbox messages are caught two ways, by a ContentObserver on the SMS provider and by an
 * SMS_RECEIVED receiver. These share Mylast_id, smsbool and dbboolfirst so that one message is not
 * forwarded twice. The request threads and CreatDatabase0 lock on the service object because they
 * reuse the same paths, cursors and database field, and onCreate must store the database directory
 * before any path is built.
 */
package com.neusoft.ssp.message;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.AlphabetIndexer;

import com.cn.zenlara.sms.SendMsg;
import com.cn.zenlara.sms.SimTool;
import com.cn.dormeza.ssp.weather.common.FileLogUtil;
import com.neusoft.ssp.api.Message_RequestListener;
import com.neusoft.ssp.api.SSP_MESSAGE_API;
import com.neusoft.ssp.api.SSP_MESSAGE_API.MsgExeData;
import com.neusoft.ssp.api.SSP_MESSAGE_API.MsgReExeData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MessageService extends Service
{
	/**
	 * Page size for contact icon replies: each page request takes at most this many entries from
	 * contact_icon, and CreatDatabase0 divides by it to get iconsum.
	 */
	private int limitnum=60;
    public static AlphabetIndexer indexer;
    String label=null;
    private String pinyin=null,fpinyin=null;
	/**
	 * Highest inbox _id already handled. It is -1 until selectLastId finds a row, and being static
	 * it is the one value both the observer and selectLastId read and update.
	 */
	static int Mylast_id=-1;
	private String tempbody="";
	/**
	 * Set to true by the SMS_RECEIVED receiver on its first message and not cleared anywhere in
	 * this class; once true, the content observer stops forwarding and only refreshes Mylast_id.
	 */
	boolean smsbool=false;
	/**
	 * Set by the observer after it forwards a message, so the broadcast for that same message is
	 * skipped once; the receiver clears it when it skips.
	 */
	boolean dbboolfirst=false;
	private String actionName="";
	private String SMS_SEND_ACTIOIN="SMS_SEND_ACTIOIN";
	/**
	 * Queue of {raw contact id, Base64 PNG} pairs filled by CreatDatabase0 and drained from the
	 * front by page requests; null until the first page-1 request.
	 */
	private ArrayList<String[]> contact_icon;
	/**
	 * Number of icon pages, ceil(queue size / limitnum), reported with every page reply; for
	 * example 130 photos give 3.
	 */
	private int iconsum;
    /**
     * Shared query target: CreatDatabase and CreatDatabase0 overwrite it and leave it at the
     * contacts data URI, and CreatDatabaseByPhone queries whatever it holds at that moment.
     */
    Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    /**
     * Labels indexed by phone type minus one; the order follows the platform's Phone.TYPE
     * constants from TYPE_HOME (1) to TYPE_CALLBACK (8), as read by changeType.
     */
    public static String[] numberType=new String[]{"家庭","手机","工作","工作传真","家庭传真","寻呼机","其他","回拨号码"};
    /**
     * Column order matters: the builds read index 0 as the display name, 1 as the raw contact _ID
     * and 2 as the sort key.
     */
    private final static String[] RAWCONTACTS_PROJECTION = new String[]
    {
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.RawContacts._ID,
            "sort_key"
    };
    /**
     * CreatDatabase0 applies this index to RAWCONTACTS_PROJECTION, where position 0 is also the
     * display name.
     */
    public static final int PHONES_DISPLAY_NAME_INDEX = 0;
    public static final int PHONES_NUMBER_INDEX = 1;
    Cursor phoneCursor;
    /**
     * Read by position in every build: 0 number, 1 type, 2 label, 3 raw contact id, 4 the data
     * row's own _ID, which becomes the Contact_Data key.
     */
    private static final String[] DATA_PROJECTION=new String[]{
    		CommonDataKinds.Phone.NUMBER,
    		CommonDataKinds.Phone.TYPE,
    		CommonDataKinds.Phone.LABEL,
    		Data.RAW_CONTACT_ID,
    		CommonDataKinds.Phone._ID
    };
    private static final String[] PHONES_PROJECTION = new String[]
    {
            CommonDataKinds.Phone.DISPLAY_NAME,
            CommonDataKinds.Phone.NUMBER,
            CommonDataKinds.Phone.TYPE,
            CommonDataKinds.Phone.LABEL
    };
    
    private static final Uri THREAD_ID_CONTENT_URI = Uri.parse("content://mms-sms/threadID");
    private Context context;
    public ContentResolver liuresolver;
    
    Cursor phoneCursor0;
    
    private static final String[] ID_PROJECTION = {
        BaseColumns._ID
    };
    /**
     * Set to true once CreatDatabaseByPhone has written its file; nothing in this class sets it
     * back.
     */
    public static boolean isreadDatabese=false;
    public static  boolean isnotified=false;
    /**
     * Rebuilt by each CreatDatabaseByPhone run, with one SortModel per contact row that has both a
     * name and a number.
     */
    public static ArrayList<SortModel> list_SModel=null;
    
    /**
     * %s is replaced with the app's database directory by getDATABASE_NAME. The file is deleted and
     * rebuilt on every address-list request.
     */
    private static final String DATABASE_NAME = "%s/Cont.db";
	private static final String NEW_DATABASE_NAME = "/data/data/%s/databases/NewCont.db";
    /**
     * Contact has no key and gets one row per contact: NameSZM holds derived letters, Sort the
     * full pinyin of the name, GroupName its first letter or '#'. Only CreatDatabase and
     * CreatDatabaseByPhone write SZM.
     */
    private static final String DATABASE_CREATE1 =
        "create table Contact( "
        + "ID integer,"
        + "Name varchar(20) ,"
        + "NameSZM varchar(20), "
        + "Sort varchar(50), "
        + "GroupName varchar(20), "
        + "ImagePath varchar(256), "
        + "SZM varchar(20)  );";
    
    /**
     * _ID takes the provider's data-row _ID, unique per row, so the primary key holds within one
     * build; ID links back to Contact.ID through the raw contact id.
     */
    private static final String DATABASE_CREATE2 =
            "create table Contact_Data("
            + "_ID integer primary key,"
            + "ID integer,"
            + "Number_Phone varchar(20),"
            + "Type varchar(20)"
            + ");";
    private static final String DATABASE_TABLE1 = "Contact";
    private static final String DATABASE_TABLE2 = "Contact_Data";
    
    private static String packageNameValue;
    /**
     * onCreate passes the database directory here, not a package name; getDATABASE_NAME
     * substitutes it for %s.
     */
    public static void setPackageName(String packageName) {
    	packageNameValue = packageName;
    }
    /**
     * What codes for mHandler: CreatDatabaseByPhone posts DATABASE_SEND when its file is ready,
     * and the request listener posts SEND_MSG, RESEND_MSG and NEW_SEND_MSG.
     */
    private static final int DATABASE_SEND=130;
    private static final int SEND_MSG=1;
    private static final int RESEND_MSG=2;
    private static final int RESEND_ADDRESSLIST=3;
    private static final int NEW_SEND_MSG=4;
    private SMSBroadcastReceiver mSMSBroadcastReceiver;
    
    private int contact_count=0;
    public int contact_version=0;
    public int contact_id=0;
    
    /**
     * Builds a new SimpleDateFormat for each call and formats the current time in the default
     * locale; for example, pattern "HH:mm" gives the hour and minute of now.
     */
    public static String getTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
    
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Strips every '-' and space, e.g. "138-0000 1111" becomes "13800001111"; null is returned as
     * is.
     */
    public static String deleStr(String phone){
		if(phone!=null){
			if(phone.contains("-")){
				phone=phone.replaceAll("-", "");
			}
			if(phone.contains(" ")){
				phone=phone.replaceAll(" ", "");
			}
		}
		return phone;
	}

    /**
     * Reads the inbox newest _id first and stores column 0 of the first row into Mylast_id; with
     * an empty inbox or a null cursor the old value stays.
     */
    public void selectLastId()
	{
		Uri uri=Uri.parse("content://sms/inbox");
		ContentResolver resolver=context.getContentResolver();
		Cursor cursor=resolver.query(uri, null, null, null, "_id desc");
		if(cursor!=null&&cursor.moveToFirst()){
			 Mylast_id=cursor.getInt(0);
	}
	}
    
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the service.
     * Listener callbacks post here so SendMsg and the resend logic run on that thread rather than
     * on the caller's.
     */
    private Handler mHandler = new Handler() 
	 { 
		 @Override
		 public void handleMessage(Message msg) 
		 { 
			 // The request token is stored in the UserData field before dispatch, so the resend
			 // and address-list branches reply to the request that posted this message.
			 UserData=msg.obj;
			 switch (msg.what) { 
			 // The number list and the text travel in the Bundle under "number" and "MsgContent";
			 // SendMsg is given msg_api along with the token.
			 case SEND_MSG: 
			 {
				 Bundle data = msg.getData();
				 ArrayList<String> number=data.getStringArrayList("number");
				 String MsgContent=data.getString("MsgContent");
				 new SendMsg(UserData,context,number,MsgContent,msg_api);
			 }
			 break; 
			 // Each entry of "number_id" is a number and a message id joined by '_'; a
			 // JSONException or IOException from confirmIsReSendSMS is only printed, and no reply
			 // goes out for that request if it is thrown before the reply.
			 case RESEND_MSG:
			 {
				 Bundle data = msg.getData();
				 ArrayList<String> number_id=data.getStringArrayList("number_id");
				 String MsgContent=data.getString("MsgContent");
				 try {					
					 confirmIsReSendSMS(number_id,MsgContent,UserData);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
			 break; 
			 // Builds the address list on this thread without taking the service lock, then
			 // replies status 0 with the Base64 file, or status 1 with an empty string on any
			 // exception.
			 case RESEND_ADDRESSLIST:
			 {
				 try{
					 CreatDatabase();
				     String FileStream=Base64.encodeToString(convertTo(new File(getDATABASE_NAME())), Base64.NO_WRAP);
				     msg_api.replyAddressList(UserData,0,FileStream);
			     }catch(Exception e){
				     msg_api.replyAddressList(UserData,1,"");
			    }
			 }
			 break;
			 // Like SEND_MSG, but it also carries the "UserID" list, which is passed to SendMsg
			 // beside the numbers.
			 case NEW_SEND_MSG:
			 {
				 Bundle data=msg.getData();
				 ArrayList<String> m_UserID=data.getStringArrayList("UserID");
				 ArrayList<String> m_number=data.getStringArrayList("number");
				 String m_MsgContent=data.getString("MsgContent");
				 new SendMsg(UserData,context,m_UserID,m_number,m_MsgContent,msg_api);
			 }
			 break;
			 // Replies only when isDatingBycar is true, and to myObject rather than to the message
			 // token: status 1 if isdatebase_error is set, otherwise status 0 with the file
			 // CreatDatabaseByPhone just wrote.
			 case DATABASE_SEND:
			 {
				 if(isDatingBycar)
				 {
					 if(isdatebase_error)
					 {
						 Log.v("ccy", "ccy通话记录请求异常：" );
						 msg_api.replyAddressList(myObject,1,"");
					 }
					 else{
						 String FileStream=Base64.encodeToString(convertTo(new File(MessageService.getDATABASE_NAME())), Base64.NO_WRAP);
							Log.d("ccy", "DBfile="+FileStream);
							Log.v("chuxl", "replyAddressList  to car。。start");
							 msg_api.replyAddressList(myObject,0,FileStream);
					 }
				 }
				
			 }
			 break;
			 } 
		 } 
	 }; 
    
    @Override
	public void onCreate() {
        // Must come first, because the database path depends on the database directory.
        setPackageName(getDatabasePath("Cont.db").getParent());
        Log.e("jin_x","setPackageName:"+getPackageName());
        context=this;
        // Taken before the observer is registered, so messages already in the inbox count as
        // handled and only later ones are forwarded.
        selectLastId();
    	// Context and listener are set on the singleton here; each callback below posts to
    	// mHandler, starts its own thread, or works inline.
    	msg_api.setContext(this);
    	msg_api.setListener(new Message_RequestListener() {
			
			@Override
			public void notifySendMsg(Object UserData, ArrayList<String> number,
					String MsgContent) {
				// A fresh Message per call; obj carries the request token, which handleMessage
				// copies to UserData.
				Message msg = new Message(); 
				msg.what = SEND_MSG; 
				msg.obj=UserData;
				Bundle data = new Bundle(); 
				data.putStringArrayList("number", number);
				data.putString("MsgContent", MsgContent);
				msg.setData(data);
				mHandler.sendMessage(msg); 
				
			}
			
			@Override
			public void notifyReSendMsg(Object UserData,ArrayList<String> number_id, String MsgContent) {
				Message msg = new Message(); 
				msg.what = RESEND_MSG; 
				msg.obj=UserData;
				Bundle data = new Bundle(); 
				data.putStringArrayList("number_id", number_id);	
				data.putString("MsgContent", MsgContent);
				msg.setData(data);
				mHandler.sendMessage(msg); 
				
			}
			
			@Override
			public void notifyMSGAddressList(final Object UserData) {
				
				// A worker thread, because the build walks every raw contact and every phone data
				// row; the reply is status 0 with the Base64 file, or status 1 with an empty
				// string.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// One build at a time: the builds share the database field, the cursors and
						// the file, and the file is read back before another build may delete it.
						synchronized (MessageService.this) {
                    	 try{
                    		 Log.v("chuxl","车机请求通讯录");
        					 CreatDatabase();
        					 Log.v("chuxl", "创建数据库完成");
        				     String FileStream=Base64.encodeToString(convertTo(new File(getDATABASE_NAME())), Base64.NO_WRAP); 
        				     Log.d("ccy", "DBfile="+FileStream);
        				     Log.v("chuxl", "replyAddressList  to car。。start");
        					 msg_api.replyAddressList(UserData,0,FileStream);
        					 Log.v("chuxl", "replyAddressList  to car。。end");
        				  }catch(Exception e){
        					  Log.v("chuxl", "replyAddressList fail to car。。start");
        					   msg_api.replyAddressList(UserData,1,"");
        					   Log.v("chuxl", "replyAddressList fail to car。。end");
        				}
						}
					}
				}).start();
			
				
			}
			
			@Override
			public void notifyMSGRecentDB(Object UserData) {
				Log.e("wlmsg","notifyMSGRecentDB");
				// Asks for the 10 conversations with the newest messages and at most 5 messages
				// from each; the work runs on the thread getRecentMSG_DB starts.
				getRecentMSG_DB(UserData,10,5);
				
			}
			
			@Override
			public void notifyContsIcon(final Object UserData, int IconType, final ArrayList<String> ContactIDs) {
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						 // Each requested id yields one personIcon: status 0 with a 50x50 PNG in
						 // Base64, or status 1 with an empty string when the contact has no photo.
						 ArrayList list = new ArrayList();
						 try{
	                         for(String ContactId : ContactIDs) {
	                             String BitMapStr=null;
	                             // The photo is looked up twice, once to test it and once to scale
	                             // it, so each contact costs two provider reads.
	                             if(getBitToStr(ContactId)!=null)
								  {
									  Log.v("chuxl", "replyImageToCar...bitmap != null");
									  ByteArrayOutputStream baos = new ByteArrayOutputStream();
									  // zoomImage stretches to exactly 50x50 without keeping the
									  // aspect ratio; PNG is lossless, so the quality value 70 has
									  // no effect.
									  zoomImage(getBitToStr(ContactId), 50, 50).compress(Bitmap.CompressFormat.PNG, 70, baos);
									  try {
										baos.flush();
										byte[] photobyte = baos.toByteArray();
										baos.close();
										
										// DEFAULT inserts line breaks into the Base64 text, unlike
										// the NO_WRAP used for database files and for the
										// single-icon reply.
										BitMapStr= Base64.encodeToString(photobyte, Base64.DEFAULT);
										
									} catch (IOException e1) {
										Log.v("chuxl", "IOException:"+e1.getMessage());
									}
								  }
	                            if(TextUtils.isEmpty(BitMapStr))
	                            {
	                                list.add(msg_api.personIcon(ContactId, 1, ""));
	                            }
	                            else{
	                                list.add(msg_api.personIcon(ContactId, 0, BitMapStr));
	                            }
	                         }
	                             
						 } catch(Exception e){}
						 // One page every time: total 1, page 1, and a count equal to the list
						 // length.
						 msg_api.replyConsIconData(UserData, 0, 1, 1, list.size(), list);
                        
					}
				}).start();
				
			}
			
			@Override
			public void notifyContSingleIcon(final Object UserData, final String ContactId) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String BitMapStr=null;
						try{
							  // A contact without a photo gives a null bitmap, and the step
							  // throws. The catch then replies status 1, as it does for any other
							  // failure. Requests share one file, so it is written and read back under one lock.
							  synchronized (MessageService.this) {
							  BitMapStr= Base64.encodeToString(convertTo(getPngFile(getBit(ContactId),ContactId+".png")), Base64.NO_WRAP);
							  }
	                            if(TextUtils.isEmpty(BitMapStr))
	                            {
	                            	msg_api.replySingleConsIcon(UserData,1,ContactId,"");
	                            }
	                            else{
	                            	msg_api.replySingleConsIcon(UserData,0,ContactId,BitMapStr);
	                            }
						}catch(Exception e){
							msg_api.replySingleConsIcon(UserData,1,ContactId,"");
						}
	                         
						
					}
				}).start();
				
			}
			
			@Override
			public void notifyContact_icon_data_req(Object UserData, int RequestPage) {
				
				// The first page rebuilds the queue through CreatDatabase0. A later page asked before
				// any first one replies status 1 with no items.
				if(RequestPage==1){
					CreatDatabase0();
				}
				if(contact_icon!=null){
					
             // Example with 130 queued icons: pages 1 and 2 take 60 each and report count 60, and
             // page 3 finds 10 left, takes the else branch and reports count 10; iconsum is 3
             // throughout.
             if(contact_icon.size()>limitnum){
					
					ArrayList list = new ArrayList();
				     for (int i = 0; i < limitnum; i++)
				     {
				         String[] strings = contact_icon.remove(0);
				         list.add(msg_api.personIcon(strings[0], 0, strings[1]));
				     }
				     msg_api.replyConsIconData(UserData, 0, iconsum, RequestPage, limitnum, list);
					
				}else{
					 ArrayList list = new ArrayList();
					 int count = contact_icon.size();
				     for (int i = 0; i < count; i++)
				     {
				         Log.e("homejo","联系人图标");
				         String[] strings = contact_icon.remove(0);
				         list.add(msg_api.personIcon(strings[0], 0, strings[1]));
				     }
				     
				     msg_api.replyConsIconData(UserData, 0, iconsum, RequestPage, list.size(), list);
				}
				}else{
					
					msg_api.replyConsIconData(UserData, 1, 0, RequestPage, 0, null);
					
				}
				
			}
			
			@Override
			public void notifyNewSendMsg(Object UserData, ArrayList<String> UserID, ArrayList<String> number, String MsgContent) {
				Message msg = new Message(); 
				msg.what = NEW_SEND_MSG; 
				msg.obj=UserData;
				Bundle data = new Bundle(); 
				data.putStringArrayList("UserID", UserID);
				data.putStringArrayList("number", number);
				data.putString("MsgContent", MsgContent);
				msg.setData(data);
				mHandler.sendMessage(msg); 
			}
			
			@Override
			public void notifyMSG2read(Object UserData, String number) {
				
			}
		});
        // SimTool is constructed with the service; confirmIsReSendSMS later reads its static
        // SIMFlag and NotAirModeFlag.
        new SimTool(this);
        // Registers the SMS content observer; it follows selectLastId so that Mylast_id already
        // holds the current newest inbox id.
        sms_listener(context);
        
        //下面是短信广播
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        
        // Broadcast path: it sets smsbool, which mutes the observer from then on, and resolves the
        // sender to a contact name. It forwards the message unless the observer already forwarded
        // it and left dbboolfirst set, in which case it only clears the flag.
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener()
        {  
	        @Override  
	        public void OnReceived(String COMMAND,String message,String b,String c) 
	        {  
	        	Log.e("jin_x", "address:"+message);
	        	smsbool=true;
	        	message = selectName(message,context);
	            Log.e("wlmsg", "message:" + b);
	            if(!dbboolfirst){
	                sendRecvJsonData(COMMAND, message, b, c);
	                Log.e("wlmsg", "brmessage:发给车机"+b);
	            }else{
	                dbboolfirst=false;
	            }
	        }  
        });  
        registerReceiver(mSMSBroadcastReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }


    /**
     * Returns the contact's display name for an address, or the address itself when nothing
     * matches. A leading "+86" is removed before the PhoneLookup query, so "+8613800000000" is
     * looked up as "13800000000", but the fallback keeps the original form. Any exception in the
     * lookup, including a null cursor reaching close, also ends in the fallback.
     */
    public static String selectName(String address, Context context) {
    	String nameString ="";
    	String number = address;
	    if(number.startsWith("+86")){
			number = number.substring(3);
		}
    	try{
	    	Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number), 
					new String[] { PhoneLookup._ID,PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME,PhoneLookup.TYPE,PhoneLookup.LABEL }, null, null, null);
			if(cursor !=null &&cursor.getCount()>0){
				cursor.moveToFirst(); 
				nameString=cursor.getString(2); 
				nameString=filterEmoji(nameString);
			}
			else nameString ="";
			cursor.close();
    	}catch(Exception c){
			Log.e("jiang", "c:"+c);
		}
    	if(nameString.equals(""))
    	{
    		nameString=address;
    	}
    	return nameString;
		
	}

    /**
     * Replaces each character outside the Basic Multilingual Plane, and any lone surrogate, with
     * one '*'; "Hi" followed by one emoji becomes "Hi*".
     */
    public static String filterEmoji(String source) { 
	    return source.replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]","*");
	}

    /**
    * 放大缩小图片
    *
    * @param bitmap
    * @param newWidth
    * @param newHeight
    * @return
    */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth,
            double newHeight)
    {
     // 获取这个图片的宽和高
     float width = bitmap.getWidth();
     float height = bitmap.getHeight();
     // 创建操作图片用的matrix对象
     Matrix matrix = new Matrix();
     // 计算宽高缩放率
     float scaleWidth = ((float) newWidth) / width;
     float scaleHeight = ((float) newHeight) / height;
     // 缩放图片动作
     matrix.postScale(scaleWidth, scaleHeight);
     // Scales each axis on its own, so a 200x100 bitmap asked for 50x50 gets factors 0.25 and 0.5
     // and comes out 50x50, stretched.
     Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix,true);
     return bitmap1;
   }

    /** 
     * 缩放 
     *  
     * @param bm 
     * @param scale 
     * @return 
     */  
    public static Bitmap scaleImage(Bitmap bm, float scale) {  
        int width = bm.getWidth();  
        int height = bm.getHeight();  

        // A zero scale is treated as 1, so createBitmap is never asked for a zero-size result.
        if (scale == 0) {  
            scale = 1f;  
        }  
        Matrix matrix = new Matrix();  
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例  
        Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);  

        return resizeBmp;  

    } 
    
    /**
     * 短信接收
     */
    public void sms_listener(Context context)
    {
    	// Also overwrites the service's context field with the argument; onCreate passes the
    	// service itself.
    	this.context=context;
    	SmsInReceiver smsInReceiver = new SmsInReceiver(new Handler(),context);
    	this.context.getContentResolver().registerContentObserver
    	(Uri.parse("content://sms"), true, smsInReceiver);
	 }
    
    /**
     * Forwards the newest inbox message when its _id is above Mylast_id, unless the broadcast
     * receiver has taken over.
     */
    public class SmsInReceiver extends ContentObserver
    {
    	 private Context contextRe;  
         
         
    	 public SmsInReceiver(Handler handler,Context context)
         {
             super(handler);  
             this.contextRe=context;
         }  

   	 		/**
   	 		 * Column names, which the code below looks up by index; type is needed for the
   	 		 * device-specific filter.
   	 		 */
   	 		String[] projection = new String[] { "_id", "address", "person",
             "body", "date", "type", "status", "read" };// 读取属性列  

         @Override 
         public void onChange(boolean selfChange)
         {  
        	 
        	 Uri uri = Uri.parse("content://sms/inbox");  
      	     Cursor cusor; 
      	     // On one specific device model the inbox query also filters type=1, received
      	     // messages; on every other model the unfiltered inbox is read.
      	     if("vivo X6SPlus D".equals(Build.MODEL)) {
      	    	    
				 cusor = contextRe.getContentResolver().query(uri, projection,"type=?", new String[] { "1" }, "_id desc");// 获取手机内部接收短信  
			}else{
				 cusor = contextRe.getContentResolver().query(uri, projection, null, null, "_id desc");// 获取手机内部接收短信  
			}
      	    
      	    if (cusor == null){
        		return;  
        	}
      	    
      		Log.e("jin_x", "cusor.moveToFirst():"+cusor.moveToFirst());
             // Only the newest row matters, since the cursor is ordered by _id descending.
             if (cusor.moveToFirst()) { 
            	 int idColumn = cusor.getColumnIndex("_id");//短信的标记号
            	 // If the newest id is not above Mylast_id, as after a deletion or an edit to an
            	 // existing message, Mylast_id is reset from the inbox instead of forwarding.
            	 if(cusor.getInt(idColumn) <= Mylast_id){
            		 selectLastId();
            		 Log.e("main3", "94:"+Mylast_id);
            	 }
            	 if(smsbool){
            		 	 selectLastId();
            		 	 Log.e("main3", "101:"+Mylast_id);
                         return;
            	 }
            	 else
            	 {
            		 Log.e("chuxl", "Mylast_id==="+Mylast_id);
            	 int address_index = cusor.getColumnIndex("address");
	             int body_index = cusor.getColumnIndex("body");
	             int date_index = cusor.getColumnIndex("date");
	             // The provider stores date as epoch milliseconds; sdf formats it as yyyy-MM-dd
	             // HH:mm:ss in the default time zone.
	             Date dd = new Date(Long.parseLong(cusor.getString(date_index)));
	             String date = sdf.format(dd);
	             
	             String address = cusor.getString(address_index);
	             Log.e("jin_x", "address :"+address);
	                 
	             Log.e("jin_x", "body:"+cusor.getString(body_index));
	             Log.e("jin_x", "Mylast_id:"+Mylast_id);
	             Log.e("jin_x", "cusor.getInt(idColumn):"+cusor.getInt(idColumn));
	             // Mylast_id moves up before forwarding, so later change notifications for the
	             // same row fall into the refresh branch and do not send it again.
	             if(cusor.getInt(idColumn) > Mylast_id){
		             Mylast_id = cusor.getInt(idColumn);
		             // The sender id sent to the API is the address and the _id joined by '_'; for
		             // example, address 12345 with _id 57 gives "12345_57", the same shape
		             // RESEND_MSG splits apart.
		             String COMMAND =cusor.getString(address_index)+"_"+cusor.getString(idColumn);
		             
		             String name = selectName(address,contextRe); 
	                 if(!smsbool)
	                 {
	                     String bodyStr=cusor.getString(body_index);

	                     // A body over 300 chars is cut to its first 299 plus "...", 302 chars in
	                     // all. sendRecvJsonData applies the same cut, which gives back the same
	                     // string when its filters removed nothing.
	                     if(bodyStr.length()>300){
	                         bodyStr=bodyStr.substring(0, 299)+"...";
	                     }
	                     sendRecvJsonData(COMMAND, name, bodyStr, date);
	                     dbboolfirst=true;
	                 }
	                 Log.v("wlmsg", "db有短信"+cusor.getString(body_index));
		          }
	             else{
	            	 selectLastId();
	            	 Log.v("jiang", "没有短信");
	             }
            	 }
	         }
      	    
      	    cusor.close(); 
         	super.onChange(selfChange);
         } 
    }

    /**
     * Example: with "/data/data/app/databases" stored by onCreate, this returns
     * "/data/data/app/databases/Cont.db".
     */
    public static String getDATABASE_NAME(){
    	return DATABASE_NAME.replace("%s", packageNameValue);
    }
     
    public static String getDATABASE_CREATE1() {
		return DATABASE_CREATE1;
	}
  
   
    public static String getDATABASE_CREATE2() {
		return DATABASE_CREATE2;
	}
   
	public static String getDATABASE_TABLE1() {
		return DATABASE_TABLE1;
	}
   
	public static String getDATABASE_TABLE2() {
		return DATABASE_TABLE2;
	}
	
	protected Object myObject=null;
	
	private List<Map<String, Object>> contact_datalist=null;

	private Bitmap contactPhoto = null;
	/**
	 * Section letters for the AlphabetIndexer built in CreatDatabaseByPhone, with '#' as the last
	 * section.
	 */
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    
    /**
     * Positions read in CreatDatabaseByPhone: 0 name, 1 sort key, 2 number, 3 photo id, 4 contact
     * id.
     */
    String[] contactsStrings = new String[]
    {
    		CommonDataKinds.Phone.DISPLAY_NAME,
    		"sort_key",
    		CommonDataKinds.Phone.NUMBER,
    		CommonDataKinds.Phone.PHOTO_ID,
    		CommonDataKinds.Phone.CONTACT_ID
    };
	private long threadID;
	SQLiteDatabase mSQLiteDatabase;
	ContentResolver resolver;
	ContentResolver resolver0;
	Object UserData=null;
	/**
	 * A shared singleton: the listener, every reply and startWork all go through the same
	 * instance.
	 */
	private SSP_MESSAGE_API msg_api=SSP_MESSAGE_API.getInstance();
	 
	/**
	 * Starts the API's work on each bind and returns no binder, so a binding client gets no
	 * interface back.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		msg_api.startWork();
		return null;
	}
	
	
	
	/**
	 * Gate and outcome for the DATABASE_SEND reply; both start false.
	 */
	private boolean isdatebase_error=false;
	private boolean isDatingBycar=false;
	
	/**
	 * LABELstring holds the numeric phone type from the data row. Types 1 to 7 map to
	 * numberType[type-1], so 2 gives numberType[1]. A type of 0, or 8 and above, returns the label
	 * passed in, and a null type returns "". A non-numeric type throws NumberFormatException.
	 */
	public  static String changeType(String LABELstring,String label) {
		if (LABELstring != null)
		{
			int LABEL=Integer.parseInt(LABELstring);
			if (LABEL != 0)
	        {
	        	if (LABEL < 8 )
	        	{
	        		label = numberType[LABEL-1];
	        	}
	        }
		}
		else{
			label="";
		}
		return label;
	}



	/**
	 * Group letter from the first character only: A–Z is kept, a–z is upper-cased and anything
	 * else gives "#", so "wang" gives "W" and "1abc" gives "#". An empty string throws at
	 * charAt(0).
	 */
	public static String FirstA(String pinyin) {
		String letter="";
		int char1 = pinyin.charAt(0);
		if(char1>=65&&char1<=90){
			letter+=(char)char1;
		}
		else{
			if(char1>=97&&char1<=122){
				char1=char1-32;
				letter+=(char)char1;
			}
			else{
				letter = "#";
			}
		}
		return letter;
	}

	/**
	 * Keeps every character and upper-cases only ASCII a–z, so "Li lei" becomes "LI LEI".
	 */
	public  static String ShowA(String contactName) {
		String me_SPA="";   
		
		for(int i=0;i<contactName.length();i++){
			if(!" ".equals(contactName.charAt(i))){
				int char1 = (int) contactName.charAt(i);
				if(char1>=97&&char1<=122){
					char1=char1-32;
					me_SPA+=(char)char1;
				}
				else{
					me_SPA+=(char)char1;
				}
			}
		}
		return me_SPA;
	}

	/**
	 * Initials from a space-separated string: the first char of each non-empty token is kept if it
	 * is A–Z, upper-cased if it is a–z, and dropped otherwise, so "li lei 123" gives "LL".
	 */
	public  static String kongGe(String pinyin) {
		String a[]=pinyin.split(" ");
		String outcome="";
		for(int i=0;i<a.length;i++){
			if(!" ".equals(a[i])&&!"".equals(a[i])&&a[i]!=null){
				int char1 = (int) a[i].charAt(0);
				if(char1>=65&&char1<=90){
					outcome+=(char)char1;
				}
				else if(char1>=97&&char1<=122){
					char1=char1-32;
					outcome+=(char)char1;
				}
			}
		}
		return outcome;
	}
    
	
	
	/**
	 * Same rebuild as CreatDatabase, but it also queues each contact photo for paged icon replies
	 * and sets iconsum. The SZM column is left empty. It holds the service's lock, as the
	 * address-list build does, because both rebuild the same file.
	 */
	private synchronized void CreatDatabase0()
    {
    	Log.v("ccy", "创建数据库！！！");
		// The old file is deleted when it opens as a database, so the create statements below
		// start on an empty file.
		if(checkDataBase(getDATABASE_NAME()))
		{
			deleteDatabase(getDATABASE_NAME());
		}
		
		mSQLiteDatabase=this.openOrCreateDatabase(getDATABASE_NAME(), Context.MODE_PRIVATE, null);
        mSQLiteDatabase.execSQL(getDATABASE_CREATE1()); 
	    mSQLiteDatabase.execSQL(getDATABASE_CREATE2());
	    
	    uri = Uri.parse("content://com.android.contacts/raw_contacts");
		resolver=getContentResolver();
	    // Only raw contacts not marked deleted are read.
	    phoneCursor=resolver.query(uri, RAWCONTACTS_PROJECTION, ContactsContract.RawContacts.DELETED+"=?", new String[]{0+""}, null);
      
		if (phoneCursor != null)
		{	
			// A new queue replaces any entries left from an earlier build, so pages not yet
			// fetched from that build are dropped.
			contact_icon = new ArrayList<String[]>();
		    Log.v("chuxl", "联系人 数量:"+phoneCursor.getCount());
			while(phoneCursor.moveToNext())
			{
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
								
				contactName=filterEmoji(contactName);
				Log.e("chuxl", "contactName:"+contactName);
				Log.v("ccy", "contactName:"+contactName);
				Long ContactInfo = phoneCursor.getLong(1);
				
				String BitMapStr=null;
						
				// The raw contact's _ID is passed to getBitToStr, which builds a Contacts URI from
				// it; a photo is queued only if it compresses and encodes without an IOException.
				if(getBitToStr(ContactInfo+"")!=null)
				{
					Log.v("chuxl", "replyImageToCar...bitmap != null");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					zoomImage(getBitToStr(ContactInfo+""), 50, 50).compress(Bitmap.CompressFormat.PNG, 70, baos);
					try {
						baos.flush();
						byte[] photobyte = baos.toByteArray();
						baos.close();
						
						BitMapStr= Base64.encodeToString(photobyte, Base64.DEFAULT);
						
						contact_icon.add(new String[]{ContactInfo+"",BitMapStr});
						
					} catch (IOException e1) {
						Log.v("chuxl", "IOException:"+e1.getMessage());
					}
				}
				
				Log.v("ccy", "contactid:"+ContactInfo);	
				
				// The provider's sort key feeds kongGe, while sortPinyin and its first letter come
				// from the display name through PinyinUtil.
				pinyin=phoneCursor.getString(2);
				Log.v("ccy", "sort_key:"+pinyin);
				fpinyin=kongGe(pinyin);
				fpinyin=kongGe(pinyin);
				String a1 = ShowA(contactName)+fpinyin;
				String me_SZM =ShowA(contactName)+UnicodeGBK2Alpha.getSimpleCharsOfStringByTrim(contactName);
				String sortPinyin=PinyinUtil.getInstance().trans2QuanPin(contactName);
				String groupLetter=FirstA(sortPinyin);
				// Values are spliced into the SQL text, so toSwitch doubles each quote first; for
				// example, O'Neil becomes O''Neil.
				mSQLiteDatabase.execSQL("insert into "+getDATABASE_TABLE1()+"(ID,Name,NameSZM,Sort,GroupName,ImagePath) values(" +
					ContactInfo + ",'" +
					toSwitch(contactName) + "','" +
					toSwitch(me_SZM) + "','" +
					toSwitch(sortPinyin) + "','" +
					toSwitch(groupLetter) + "','"+
					" "+
					"');"
					);
			}
			Log.v("ccy", "come db 0------------------");
			phoneCursor.close();
			Log.e("jin_x", "sql1 over");
		}
		
		uri =Uri.parse("content://com.android.contacts/data");
		resolver0=getContentResolver();
			
			// A second pass, over every phone data row of all contacts; the rows are tied to
			// Contact only through the raw contact id stored in ID.
			phoneCursor0 = resolver0.query(uri, DATA_PROJECTION,Data.MIMETYPE+"=?",
					new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
			Log.v("ccy", "come db 1------------------");
			if (phoneCursor0 != null)
			{	
				List<String> list =new ArrayList<String>();
				while(phoneCursor0.moveToNext())
				{
				
					Log.v("ccy", "come db 2------------------");
					String phoneNumber = phoneCursor0.getString(0);
					String contactNumber = deleStr(phoneNumber);
					Log.v("ccy", "phoneNumber:"+phoneNumber);
					if(TextUtils.isEmpty(phoneNumber))
					{
						continue;
					}
					Log.v("ccy", "come db 3------------------");
					label = changeType(phoneCursor0.getString(1), phoneCursor0.getString(2));
					 Log.v("ccy", "label:"+label);
					 Long _id = phoneCursor0.getLong(4);
					 Log.v("ccy", "1091_id:"+_id);
					 Long raw_id = phoneCursor0.getLong(3);
					 Log.v("ccy", "raw_id:"+raw_id);
					 Log.v("ccy", "come db 2");
					 // The dedup key joins the raw id, the number as the provider stores it, and
					 // the label, so a contact listing the same number and label twice gets one
					 // Contact_Data row. Rows with an empty number were already skipped, and the
					 // stored number has '-' and spaces removed by deleStr.
					 String s = raw_id+"-"+phoneNumber+"-"+label;
					 if(!list.contains(s)){
					 list.add(s);
				 // The raw id is written as a quoted literal; the column's integer affinity makes
				 // SQLite store it as a number.
				 mSQLiteDatabase.execSQL("insert into "+getDATABASE_TABLE2()+
						"(_id,ID,Number_Phone,Type) values(" +
						_id + ",'" +
						raw_id+ "','" +
						toSwitch(contactNumber) + "','" +
						toSwitch(label)+ "');");
				 }
				 
			}
			phoneCursor0.close();
			Log.v("jin_x", "sql2 over");
	    }
		
		// Closed before the caller reads the file back with convertTo.
		mSQLiteDatabase.close();
		// Float division comes before ceil, so 130/60 gives 2.17, which rounds up to 3; an empty
		// queue gives 0.
		iconsum= (int) Math.ceil((float)contact_icon.size()/(float)limitnum);
		Log.v("ccy", "创建数据库完成！！！");
    }

	
	/**
	 * Builds the address-list file: one Contact row per non-deleted raw contact and one
	 * Contact_Data row per distinct phone entry, then closes it so the caller can read the bytes.
	 * It takes no lock of its own; the address-list request thread holds the service monitor while
	 * calling it.
	 */
	public  void CreatDatabase()
    {
    	Log.v("ccy", "创建数据库！！！");
		if(checkDataBase(getDATABASE_NAME()))
		{
			deleteDatabase(getDATABASE_NAME());
		}
		
		mSQLiteDatabase=this.openOrCreateDatabase(getDATABASE_NAME(), Context.MODE_PRIVATE, null);
        mSQLiteDatabase.execSQL(getDATABASE_CREATE1()); 
	    mSQLiteDatabase.execSQL(getDATABASE_CREATE2());
	    
	    uri = Uri.parse("content://com.android.contacts/raw_contacts");
		resolver=getContentResolver();
        phoneCursor=resolver.query(uri, RAWCONTACTS_PROJECTION, ContactsContract.RawContacts.DELETED+"=?", new String[]{0+""}, null);
       
		if (phoneCursor != null)
		{	
		    Log.v("chuxl", "联系人 数量:"+phoneCursor.getCount());
			while(phoneCursor.moveToNext())
			{
				String contactName = phoneCursor.getString(0);
								
				contactName=filterEmoji(contactName);
				Log.e("chuxl", "contactName:"+contactName);
				Log.v("ccy", "contactName:"+contactName);
				Long ContactInfo = phoneCursor.getLong(1);
													
				Log.v("ccy", "contactid:"+ContactInfo);	
				
				pinyin=phoneCursor.getString(2);
				Log.v("ccy", "sort_key:"+pinyin);
				fpinyin=kongGe(pinyin);
				fpinyin=kongGe(pinyin);
				String a1 = ShowA(contactName)+fpinyin;
				// NameSZM is the upper-cased name followed by its simple characters from
				// UnicodeGBK2Alpha, and SZM holds those simple characters alone.
				String me_sfpinyin =ShowA(contactName)+UnicodeGBK2Alpha.getSimpleCharsOfStringByTrim(contactName);
				String me_SZM =UnicodeGBK2Alpha.getSimpleCharsOfStringByTrim(contactName);
				String sortPinyin=PinyinUtil.getInstance().trans2QuanPin(contactName);
				String groupLetter=FirstA(sortPinyin);
				mSQLiteDatabase.execSQL("insert into "+getDATABASE_TABLE1()+"(ID,Name,NameSZM,Sort,GroupName,ImagePath,SZM) values(" +
					ContactInfo + ",'" +
					toSwitch(contactName ) + "','" +
					toSwitch(me_sfpinyin) + "','" +
					toSwitch(sortPinyin) + "','" +
					toSwitch(groupLetter) + "','"+
					" "+"','"+
					toSwitch(me_SZM)+
					"');"
					);
			}
			Log.v("ccy", "come db 0------------------");
			phoneCursor.close();
			Log.e("jin_x", "sql1 over");
		}
		
		uri =Uri.parse("content://com.android.contacts/data");
		resolver0=getContentResolver();
			
			phoneCursor0 = resolver0.query(uri, DATA_PROJECTION,Data.MIMETYPE+"=?",
					new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
			Log.v("ccy", "come db 1------------------");
			if (phoneCursor0 != null)
			{	
				List<String> list =new ArrayList<String>();
				while(phoneCursor0.moveToNext())
				{
				
					Log.v("ccy", "come db 2------------------");
					String phoneNumber = phoneCursor0.getString(0);
					String contactNumber = deleStr(phoneNumber);
					Log.v("ccy", "phoneNumber:"+phoneNumber);
					if(TextUtils.isEmpty(phoneNumber))
					{
						continue;
					}
					Log.v("ccy", "come db 3------------------");
					label = changeType(phoneCursor0.getString(1), phoneCursor0.getString(2));
					 Log.v("ccy", "label:"+label);
					 Long _id = phoneCursor0.getLong(4);
					 Log.v("ccy", "1091_id:"+_id);
					 Long raw_id = phoneCursor0.getLong(3);
					 Log.v("ccy", "raw_id:"+raw_id);
					 Log.v("ccy", "come db 2");
					 String s = raw_id+"-"+phoneNumber+"-"+label;
					 if(!list.contains(s)){
					 list.add(s);
				 mSQLiteDatabase.execSQL("insert into "+getDATABASE_TABLE2()+
						"(_id,ID,Number_Phone,Type) values(" +
						_id + ",'" +
						raw_id+ "','" +
						toSwitch(contactNumber) + "','" +
						toSwitch(label)+ "');");
				 }
				 
			}
			phoneCursor0.close();
			Log.v("jin_x", "sql2 over");
	    }
		
		mSQLiteDatabase.close();
		Log.v("ccy", "创建数据库完成！！！");
    }
	/**
	 * A variant build that also fills list_SModel and the static indexer from a query ordered by
	 * sort_key. It collects the SQL first and runs it after both provider reads. It then closes
	 * the file, sets isreadDatabese, posts DATABASE_SEND and sends a broadcast.
	 */
	public  void CreatDatabaseByPhone()
	{
		Log.e("jiang", "创建数据库！！！");
		if(checkDataBase(getDATABASE_NAME()))
		{
			deleteDatabase(getDATABASE_NAME());
		}
		
		mSQLiteDatabase=this.openOrCreateDatabase(getDATABASE_NAME(), Context.MODE_PRIVATE, null);
	    mSQLiteDatabase.execSQL(getDATABASE_CREATE1()); 
		mSQLiteDatabase.execSQL(getDATABASE_CREATE2());
		
		List<String> list =new ArrayList<String>();
		List<String> list0 =new ArrayList<String>();
		liuresolver=getContentResolver();
		Log.e("jiang", "1209 liuresolver"+liuresolver);
		if (liuresolver != null && contactsStrings != null)
		{	
			Log.e("jiang", "1220");
			// Queries the uri field with contactsStrings, ordered by sort_key. The field holds
			// Phone.CONTENT_URI until CreatDatabase or CreatDatabase0 has run, and the contacts
			// data URI after that.
			Cursor cursor = liuresolver.query(uri, contactsStrings, null, null, "sort_key");
			Log.e("jiang", "1223");

			// All raw contacts with no filter, deleted ones included; only their count, version
			// and _id are kept, in contact_datalist.
			Cursor cursor0 = liuresolver.query(Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString()), null, null, null, null);
			Log.e("jiang", "1227");
			list_SModel = new ArrayList<SortModel>();
			
			Log.e("jiang", "1231");
			// 获取联系人数目
			contact_count = cursor0.getCount();
			Log.e("jiang", " getCount="+contact_count);
			
			// contact_version and contact_id receive column indexes here, not values; the loop
			// below reads the values through them.
			contact_version = cursor0.getColumnIndex("version");

			contact_id = cursor0.getColumnIndex("_id");

			// 创建变量 contact_datalist
			contact_datalist = new ArrayList<Map<String, Object>>();

			// 装载 Version 和 contact_id
			cursor0.moveToFirst();
			while (!cursor0.isAfterLast()) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("version", cursor0.getString(contact_version));
				hashMap.put("_id", cursor0.getString(contact_id));
				contact_datalist.add(hashMap);
				cursor0.moveToNext();
			}
			
			// 将cursor指向第一个位置
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				SortModel sortModel= new SortModel();
				// Rows lacking a name or a number are skipped and get neither a SortModel nor an
				// insert.
				if (!TextUtils.isEmpty(cursor.getString(0))&&!TextUtils.isEmpty(cursor.getString(2))) {
					String contactId = cursor.getString(4);
					Log.e("jiang", "_id`````````````"+contactId);
					String strName = cursor.getString(0);
					sortModel.setName(strName);
					sortModel.setNumber(cursor.getString(2).replace("-", "").replace(" ", ""));
					sortModel.setTemp_first(cursor.getString(1));
					sortModel.setIcon_id(cursor.getLong(3));
					String sortKey = getSortKey(cursor.getString(1));
					pinyin=cursor.getString(1);
					Log.v("jiang", "sort_key:"+pinyin);
					
					fpinyin=kongGe(pinyin);
					String a1 = ShowA(strName)+fpinyin;
					String me_sfpinyin =ShowA(strName)+UnicodeGBK2Alpha.getSimpleCharsOfStringByTrim(strName);
					String me_SZM =UnicodeGBK2Alpha.getSimpleCharsOfStringByTrim(strName);
					String sortPinyin=PinyinUtil.getInstance().trans2QuanPin(strName);
					String groupLetter=FirstA(sortPinyin);
					sortModel.setSortKey(sortKey);
					// 判断联系人是否有头像
					if (cursor.getLong(3) > 0) {
						Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(4));
						contactPhoto = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(liuresolver, uri));
					} else {
						contactPhoto = null;
					}
					sortModel.setTitle_icon(contactPhoto);
					// Contact.ID here is the contact id from the query, not a raw contact id as in
					// the other two builds.
					list.add("insert into "+getDATABASE_TABLE1()+"(ID,Name,NameSZM,Sort,GroupName,ImagePath,SZM) values(" +
							contactId + ",'" +
							toSwitch(strName ) + "','" +
							toSwitch(me_sfpinyin) + "','" +
							toSwitch(sortPinyin) + "','" +
							toSwitch(groupLetter) + "','"+
							" "+"','"+
							toSwitch(me_SZM)+
							"');"
							);
					
					Log.e("jiang", "1289"+strName);
					list_SModel.add(sortModel);
					
				}
				cursor.moveToNext();
			}	
			// The indexer keeps this cursor and reads sort_key from column 1, matching it against
			// alphabet.
			indexer = new AlphabetIndexer(cursor, 1, alphabet);
		}
		
		uri =Uri.parse("content://com.android.contacts/data");
		resolver0=getContentResolver();
			
			phoneCursor0 = resolver0.query(uri, DATA_PROJECTION,Data.MIMETYPE+"=?",
					new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
			Log.v("ccy", "come db 1------------------");
			if (phoneCursor0 != null)
			{	
				List<String> aa =new ArrayList<String>();
				while(phoneCursor0.moveToNext())
				{
				
					Log.v("ccy", "come db 2------------------");
					String phoneNumber = phoneCursor0.getString(0);
					String contactNumber = deleStr(phoneNumber);
					Log.v("ccy", "phoneNumber:"+phoneNumber);
					if(TextUtils.isEmpty(phoneNumber))
					{
						continue;
					}
					Log.v("ccy", "come db 3------------------");
					label = changeType(phoneCursor0.getString(1), phoneCursor0.getString(2));
					 Log.v("ccy", "label:"+label);
					 Long _id = phoneCursor0.getLong(4);
					 Log.v("ccy", "1091_id:"+_id);
					 Long raw_id = phoneCursor0.getLong(3);
					 Log.v("ccy", "raw_id:"+raw_id);
					 Log.v("ccy", "come db 2");
					 String s = raw_id+"-"+phoneNumber+"-"+label;
					 if(!aa.contains(s)){
					 aa.add(s);
					 list0.add("insert into "+getDATABASE_TABLE2()+
						"(_id,ID,Number_Phone,Type) values(" +
						_id + ",'" +
						raw_id+ "','" +
						toSwitch(contactNumber) + "','" +
						toSwitch(label)+ "');");
				 }
			}
			phoneCursor0.close();
			Log.v("jin_x", "sql2 over");
	    }
			// All inserts run only after both provider reads are done: Contact rows first, then
			// Contact_Data rows.
			for (String sql : list) {
			    mSQLiteDatabase.execSQL(sql);
		}
			for (String sql :list0) {
			    mSQLiteDatabase.execSQL(sql);
		}
		mSQLiteDatabase.close();
		Log.e("jiang", "创建数据库完成！！！");
		// Sets isreadDatabese, posts DATABASE_SEND so the reply is made on mHandler's thread, then
		// broadcasts an intent with functionID "contacts".
		isreadDatabese=true;
		mHandler.sendEmptyMessage(DATABASE_SEND);
		Intent i=new Intent("com.neusoft.phonestate");
		i.putExtra("functionID", "contacts");
		sendBroadcast(i);
	}

	

	/**
	 * Adds one resend result to list; the record's Id is taken from ExecId.
	 */
	public void JsonReSendMakeUp(String Id,String ExecId,int SimStatus,int ExeStatus,List<MsgReExeData> list)
	{
		MsgReExeData msgReExeData=msg_api.newMsgReExeData();
		msgReExeData.Id=ExecId;
		msgReExeData.simStatus=SimStatus;
		msgReExeData.exeStatus=ExeStatus;
		list.add(msgReExeData);
		
	}
	
	
	/**
	 * Handles a resend request entry by entry and replies once with all results, as (exec id, sim,
	 * exe). No '_' gives ("0",1,0) and marks type "5" for id 0. An invalid number gives ("-1",1,0)
	 * with no update. With both SimTool flags true, the row is marked "4" and resent, giving
	 * (id,0,1), or (id,0,2) and "5" if that throws. Otherwise the result is (id,1,0) and "5". An
	 * empty input sends no reply.
	 */
	public void confirmIsReSendSMS(List<String> numberIdlist,String MsgContent,Object UserData) throws JSONException, IOException {
		List<MsgReExeData> list_Msg=new ArrayList<MsgReExeData>();
		for(int i=0;i<numberIdlist.size();i++)
		{
			// "12345_57" splits into number "12345" and id 57; a non-numeric id after '_' throws
			// NumberFormatException out of this method.
			String[] number_id=numberIdlist.get(i).split("_");
			String phoneNumberString=number_id[0];
			if(number_id.length<2)
			{
				SendMsg.update_msgType(context,"5", 0);
				JsonReSendMakeUp(phoneNumberString,Integer.toString(0),1,0,list_Msg);
			}
			else
			{
				int id=Integer.parseInt(number_id[1]);
				FileLogUtil.fileLog("重发的id"+id);
				// SendMsg.checkPhone judges the number before anything is resent or any type is
				// updated.
				if(SendMsg.checkPhone(phoneNumberString))
				{
					
					//调用重发短信的方法
					if(SimTool.SIMFlag&&SimTool.NotAirModeFlag)
					{
						try {
							SendMsg.update_msgType(context, "4", id);
							new SendMsg(UserData,msg_api,phoneNumberString,MsgContent,id,context);
							JsonReSendMakeUp(phoneNumberString,Integer.toString(id),0,1,list_Msg);
						}catch (Exception e) {
							e.printStackTrace();
							SendMsg.update_msgType(context, "5", id);
							JsonReSendMakeUp(phoneNumberString,Integer.toString(id),0,2,list_Msg);
						}
						
					}
					else
					{
						SendMsg.update_msgType(context,"5", id);
						JsonReSendMakeUp(phoneNumberString,Integer.toString(id),1,0,list_Msg);
					}

				}
				else
				{
					JsonReSendMakeUp(phoneNumberString,"-1",1,0,list_Msg);
				}
			}
		}
		if(list_Msg.size()>0)
		{
			reply_ReSendExecToCar(UserData,list_Msg);
		}
	}
	
	/**
	 * Passes the send status and the timestamp straight to the API.
	 */
	public void sendStatusJson(Object UserData,int status,String TimeStamp) throws IOException 
	{
		msg_api.replyMsgSendStatus(UserData, status, TimeStamp);
		
	}
	
	/*
	 * 发送收消息
	 */
	public void sendRecvJsonData(String senderID, String name, String body,
			String timestamp) {
		// Cleans the text before the API sees it. Astral characters in the name become '*'. The
		// body first loses U+FF5F to U+FFFF, then has its astral characters replaced, and a body
		// still over 300 chars becomes its first 299 plus "...".
		name=filterEmoji(name);
		body=body.replaceAll("[\\uff5f-\\uffff]", "");
		body=filterEmoji(body);
		if(body.length()>300)
		{
			body=body.substring(0, 299)+"...";
		}
		msg_api.replyReceiveMsg(senderID, name, body, timestamp);
		
	}
	
	
	/**
	 * Reports the resend results, with the list size as the count.
	 */
	public void reply_ReSendExecToCar(Object UserData,List<MsgReExeData> list) throws JSONException
	{
		msg_api.replyMsgReSendExeStatus(UserData, list, list.size());
		
	}
	
	/*
	 * 发送所有结果
	 */
	public void reply_SendExecToCar(Object UserData,List<MsgExeData> list)
			throws JSONException {
		// Reports send results, with the list size as the count.
		msg_api.replyMsgSendExeStatus(UserData, list, list.size());
		
	}
	
	/**
	 * Reads the whole file into an array sized by its length; a missing or unreadable file is
	 * printed and returns null.
	 */
	public static byte[] convertTo(File fileinput)
	{
		byte[] lastbyte = null;
		try {
			InputStream is = new FileInputStream(fileinput);
			lastbyte = new byte[(int) fileinput.length()];
			is.read(lastbyte);
			is.close();
		 } catch (MalformedURLException e) {
             e.printStackTrace();
		 } catch (IOException e) {
		     e.printStackTrace();
		 }
		return lastbyte;
	}
	
	/**
	 * True only when the path opens read-only as a database; a missing or unreadable file raises
	 * SQLiteException and gives false. The handle is closed at once.
	 */
	public boolean checkDataBase(String dbfile) 
	{
		SQLiteDatabase checkDb = null ;
	try {
		checkDb = SQLiteDatabase.openDatabase(dbfile, null,SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	} catch (SQLiteException e) { 
		// database does not exist
	}
		if(checkDb != null) {
			checkDb.close(); 
		}
	return checkDb != null ? true : false;
	}

	/**
	 * Pairs a thread id, in consequence, with that thread's newest date in epoch ms. compareTo
	 * puts larger dates first, so sorting 1000 and 2000 yields 2000 then 1000. The constructor
	 * throws NumberFormatException on a non-numeric date.
	 */
	class DateSequenceDimensen implements Comparable<DateSequenceDimensen>{
        String date;
        String consequence;
        @Override
        public String toString(){
            return consequence+" "+date;
        }
        long longdate;
        public DateSequenceDimensen(String c,String d){
            date=d;consequence=c;
            longdate=Long.valueOf(d);
        }
        @Override
        public int compareTo(DateSequenceDimensen another) {
            // 时间较新的排在前面
            if(longdate>another.longdate){
                return -1;
            }else if(longdate<another.longdate){
                return 1;
            }else{
                return 0;
            }
        }
    }

	/**
	 * Converts epoch-millisecond strings to and from day or time text, in the default time zone
	 * and locale.
	 */
	static class MyDateFormat 
    { 
        static final int DATA = 1; 
        static final int TIME = 2; 
        static final int DATA2ms = 3; 
        static final int TIME2ms = 4; 

        /**
         * kind must be DATA or TIME; any other value leaves the formatter null.
         */
        public static String convert(String ms,int kind) 
        { 
                // For the same instant, kind DATA gives "yyyy-MM-dd" text and TIME gives
                // "HH:mm:ss" text.
                Date dt=new Date(Long.valueOf(ms));
                GregorianCalendar gc=new GregorianCalendar();  
                gc.setTime(dt);  
                SimpleDateFormat sdf = null; 
                switch(kind) 
                { 
                case MyDateFormat.DATA: 
                        sdf = new SimpleDateFormat("yyyy-MM-dd"); 
                        break; 
                case MyDateFormat.TIME: 
                        sdf = new SimpleDateFormat("HH:mm:ss"); 
                        break; 
                } 
                return sdf.format(gc.getTime());
        }
        /**
         * Any kind other than DATA2ms or TIME2ms returns 0 without parsing.
         */
        public static long convert2ms(String string,int kind)
        { 
            // DATA2ms parses yyyy-MM-dd as local midnight of that day.
            if(kind==MyDateFormat.DATA2ms)
            {
                SimpleDateFormat fm= new SimpleDateFormat("yyyy-MM-dd"); 
                try {
                    return fm.parse(string).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else if(kind!=MyDateFormat.TIME2ms)
            {
                return 0;
            }
            // TIME2ms gives the ms for that time on 1 January 1970 in the default zone, or 0 if
            // the text does not parse.
            SimpleDateFormat fm= new SimpleDateFormat("HH:mm:ss"); 
            try {
				return fm.parse(string).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			} 
        }
        
    } 

	/**
	 * Maps each thread id to every message date seen for it; putlong("7",100) then
	 * putlong("7",200) leaves "7" mapped to [100, 200].
	 */
	class Myhashmap extends HashMap<String, ArrayList<Long>>{
        private static final long serialVersionUID = 1L;

        void putlong(String key,long value){
            if(get(key)!=null){
                get(key).add(value);
            }else{
                put(key,new ArrayList<Long>());
                get(key).add(value);
            }
            
        }
    }
	
	/**
	 * Doubles single quotes for SQL string literals, so it's becomes it''s; null is returned
	 * unchanged and then concatenated by callers as the text null.
	 */
	public String toSwitch(String str)
	{
		if(str!=null)
		{
			if(str.contains("'"))
			{
				str=str.replace("'", "''");
			}
		}
		return str;
	}


    
    /**
     * A recent-message build that loads every SMS except drafts, then trims. Threads are ranked by
     * newest date and only the top threadNumber are kept. Each kept thread keeps its rows from its
     * containNumber-th newest date onward. It runs on its own thread without the service lock and
     * replies the same way getRecentMSG_DB does.
     */
    private void getRecentMSG_DB0(final Object UserData,final int threadNumber,final int containNumber){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Myhashmap hMyhashMap=new Myhashmap();
                List<DateSequenceDimensen> dateSequence=new ArrayList<>();
                Info.checkDataBase(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()));
                
                Log.e("wlmsg", "deletRecentDB");
                deleteDatabase(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()));
                Log.e("wlmsg", "CreateRecentDB");
                SQLiteDatabase mSQLiteDatabase=context.openOrCreateDatabase(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()), Context.MODE_PRIVATE, null);
                mSQLiteDatabase.execSQL(Info.getDATABASE_CREATE1());
                Log.e("wlmsg", "CreateRecentDBEnd");
                try{
                    ContentResolver cr=getContentResolver();
                    String[] projection=new String[]{"_id","address","body","person","date","type","thread_id","read","status","protocol"};
                    Uri uri1=Uri.parse("content://sms/");
                    Cursor cursor=cr.query(uri1,projection,null,null,"date asc");
                    if(cursor!=null)
                    {
                        int curcount=cursor.getCount();
                        int Rank=0;
                        //全部记录遍历，取出会话ID存入容器中
                        
                        for(int i=0;i<=curcount;i++){
                            // Each pass rewinds and seeks to position i; when i equals the row
                            // count the seek fails and the loop ends.
                            if (cursor.moveToFirst()) {
                                if(!cursor.moveToPosition(i)){
                                    break;
                                }
                                int _id=cursor.getInt(cursor.getColumnIndex("_id"));
                                Log.e("wlmsg", "_id"+_id);
                                int thread_id=cursor.getInt(cursor.getColumnIndex("thread_id"));
                                Log.e("wlmsg", "thread_id"+thread_id);
                                String address=cursor.getString(cursor.getColumnIndex("address"));
                                Log.e("wlmsg", "address"+address);
                                String body=cursor.getString(cursor.getColumnIndex("body"));
                                body=filterEmoji(body.replaceAll("[\\uff5f-\\uffff]", ""));
                                if(body.length()>300)
                                {
                                body=body.substring(0, 299)+"...";
                                }
                                Log.e("wlmsg", "body"+body);
                                String date=cursor.getString(cursor.getColumnIndex("date"));
                                Log.e("wlmsg", "date"+date);
                                int readINT=cursor.getColumnIndex("read");
                                Log.e("wlmsg", "read"+readINT);

                                int read=cursor.getInt(readINT);
                                int status=cursor.getInt(cursor.getColumnIndex("status"));
                                
                                int type=cursor.getInt(cursor.getColumnIndex("type"));
                                Log.e("wlmsg", "type"+type);
                                int protocol=cursor.getInt(cursor.getColumnIndex("protocol"));
                                
                                String person=cursor.getString(cursor.getColumnIndex("person"));
                                // Every row's date is recorded under its thread before the draft
                                // check, so a draft can decide a thread's rank.
                                hMyhashMap.putlong(thread_id+"", Long.valueOf(date));
                                String nameString="";
                                if(address!=null&&address.startsWith("+86")){
                                    address = address.substring(3);
                                }
                                Cursor phoneCursor=context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, address), 
                                        new String[] { PhoneLookup._ID,PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME,PhoneLookup.TYPE,PhoneLookup.LABEL }, null, null, null);
                                
                                if(phoneCursor.getCount()==0||phoneCursor.getCount() <= 0){
                                    nameString=address;
                                    
                                }
                                else{
                                    phoneCursor.moveToFirst(); 
                                    nameString=filterEmoji(phoneCursor.getString(2));
                                    Log.e("wlmsg", "nameString"+nameString);
                                }
                                phoneCursor.close();
                                Log.e("wlmsg", "开始插入数据库");
                                // Type 3 is the platform's draft box and is left out. Types 2
                                // (sent) and 5 (failed) set Type to 1, and only 5 sets ExecStatus
                                // to 1. ReadStatus is written as 1 whatever read holds.
                                if(type!=3)
                                {
                                    // consequence first holds the thread id and is replaced by the
                                    // thread's rank below; datetime keeps the raw ms for trimming.
                                    String sql = "insert into "+Info.getDATABASE_TABLE1()+"(Rank,number,name,ID,information,SimStatus,ExecStatus,Result,Date,Time,Type,ReadStatus,thread_id,consequence,datetime)" +" values" +
                                            "(" + Rank++ + "," +
                                                "'"+Info.toSwitch(address) + "'" +","+
                                                    "'"+Info.toSwitch(nameString) + "'" +","+
                                                        "'"+_id + "'" +","+
                                                            "'"+Info.toSwitch(body.replace("\0", "")) + "'" +","+
                                                                "'"+0 + "'" +","+
                                                                       "'"+(type==5?1:0) + "'" +","+
                                                                               "'"+0 + "'" +","+
                                                                                        "'"+MyDateFormat.convert(date, MyDateFormat.DATA) + "'" +","+
                                                                                                "'"+MyDateFormat.convert(date, MyDateFormat.TIME) + "'" +","+
                                                                                                       "'"+(type==5||type==2?1:0)+ "'" +","+
                                                                                                               "'"+1 + "'" +","+
                                                                                                                       "'"+thread_id + "'" +","+
                                                                                                                               "'"+thread_id + "'" +","+
                                                                                                                                       "'"+date + "'" +");";
                                    mSQLiteDatabase.execSQL(sql);
                                    Log.e("wlmsg", "此条插入数据库完成~");
                                }
                                
                            }
                        }
                        cursor.close();
                        Log.e("wlmsg", "开始按日期遍历");
                        //取每个会话最新的时间
                        for(String key:hMyhashMap.keySet()){
                            long maxdaata=Collections.max(hMyhashMap.get(key));
                            dateSequence.add(new DateSequenceDimensen(key, ""+maxdaata));
                        }
                        Log.e("wlmsg", "完成按日期遍历");
                        // Sorted newest first, so index 0 becomes rank 1.
                        Collections.sort(dateSequence);
                        Log.e("wlmsg", "完成按日期排序");
                        for(int i=0;i<dateSequence.size();i++){
                            ContentValues values=new ContentValues();
                            // The thread at index i gets consequence i+1 on all its rows; the
                            // delete below then removes every thread ranked past threadNumber.
                            values.put("consequence", ""+(i+1));
                            //更新数据库消息记录排序
                            mSQLiteDatabase.update(Info.getDATABASE_TABLE1(), values, "thread_id=?", new String[]{dateSequence.get(i).consequence});
                        }
                        Log.e("wlmsg", "consequence遍历完成");
                        //删除多余的不要的Consequence
                        mSQLiteDatabase.delete(Info.getDATABASE_TABLE1(), "consequence>?", new String[]{""+threadNumber});
                        Log.e("wlmsg", "删除多余consequence遍历完成");
                    
                         //删除每个会话多余的不要的记录，只保存最新的containNumber条
                        for(int now=1;now<=threadNumber;now++){
                            //读取本会话记录时间
                            Cursor cursor2=mSQLiteDatabase.query(Info.getDATABASE_TABLE1(), new String[]{"datetime"}, "consequence = ?", new String[]{""+now}, null, null, "datetime desc", null);
                            // Steps to the containNumber-th newest datetime, or to the last row if
                            // there are fewer, and deletes rows older than it. With containNumber
                            // 5, a thread of 8 rows keeps its 5 newest, or more if dates tie. A
                            // rank with no rows ends the trimming.
                            if(cursor2.getCount()>0&&cursor2.moveToFirst()){
                                long datefirst=0;
                                for(int i=0;i<containNumber;i++){
                                    Log.e("wlmsg", "datetime start");
                                    datefirst=cursor2.getLong(cursor2.getColumnIndex("datetime"));
                                    Log.e("wlmsg", "datetime"+datefirst);
                                    if(cursor2.isLast())break;
                                    cursor2.moveToNext();
                                    
                                }
                                //删除本会话早于此时间的记录
                                mSQLiteDatabase.delete(Info.getDATABASE_TABLE1(), "consequence=? and datetime<?", new String[]{""+now,""+datefirst});
                            }else{
                                break;
                            }
                            cursor2.close();
                        }
                    mSQLiteDatabase.close();
                        Log.e("wlmsg", "删除多余consequence-close");
                        //获取文件并发给车机
                        File file=new File(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()));
                        Log.e("wlmsg", "创建recent短信file完毕");
                        String filestring=Base64.encodeToString(convertTo(file), Base64.NO_WRAP);  //base64文件
                        msg_api.replyRecentMsg(UserData, 0, filestring);
                        Log.e("wlmsg", "recent reply msg succuss");
                    }else{
                        Log.e("wlmsg", "wlmsg db no messege");
                        msg_api.replyRecentMsg(UserData, 0, "");
                    }
                }catch(Exception ex){
                    System.out.println(ex.toString());
                    System.out.println();
                    Log.e("wlmsg", "wlmsg db messege faliure");
                    msg_api.replyRecentMsg(UserData, 1, "");
                }
                
            }
        }).start();
    }
    
    
    
    /**
     * Builds the recent-message file. It walks all SMS newest first, and for each new thread id it
     * queries that thread and takes up to containNumber newest rows. It stops once threadNumber
     * threads are collected or the walk reaches the last row, so threads come in order of their
     * newest message. Drafts use up one of a thread's slots but are not inserted. It replies
     * status 0 with the Base64 file, status 0 with empty text for a null cursor, and status 1 on
     * any exception.
     */
    private void getRecentMSG_DB(final Object UserData,final int threadNumber,final int containNumber){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // One request at a time: each deletes, rebuilds and reads back the same file.
                synchronized (MessageService.this) {
                List<Integer> threads=new ArrayList<Integer>();
                List<String> sql2s=new ArrayList<String>();
                Info.checkDataBase(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()));
                
                Log.e("wlmsg", "deletRecentDB");
                deleteDatabase(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()));
                Log.e("wlmsg", "CreateRecentDB");
                // A local handle, separate from the mSQLiteDatabase field the contact builds use.
                SQLiteDatabase mSQLiteDatabase=context.openOrCreateDatabase(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()), Context.MODE_PRIVATE, null);
                mSQLiteDatabase.execSQL(Info.getDATABASE_CREATE1());
                Log.e("wlmsg", "CreateRecentDBEnd");
                try{
                    ContentResolver cr=getContentResolver();
                    String[] projection=new String[]{"_id","address","body","person","date","type","thread_id","read","status","protocol"};
                    Uri uri1=Uri.parse("content://sms/");
                    Cursor cusor=cr.query(uri1,projection,null,null,"date desc");
                    if(cusor!=null)
                    {
                        int curcount=cusor.getCount();
                        int i=0;
                        int Rank=0;
                        //全部记录遍历
                        cusor.moveToFirst();
                        // i only counts walk steps; with rows present the loop always exits
                        // through the break below, because the last row meets cusor.isLast().
                        while(i<cusor.getCount()){
                            int thread_id=cusor.getInt(cusor.getColumnIndex("thread_id"));
                            Log.e("wlmsg", "thread_id"+thread_id);
                            if(!threads.contains(thread_id)){
                                threads.add(thread_id);
                                Cursor cusor2=cr.query(uri1,projection,"thread_id=?",new String[]{""+thread_id},"date desc");
                                cusor2.moveToFirst();
                                // Takes min(count, containNumber) rows, so a thread of 8 messages
                                // gives 5 and a thread of 2 gives 2.
                                for(int j=0;j<(cusor2.getCount()>containNumber?containNumber:cusor2.getCount());j++){
                                    Log.e("wlmsg", "j"+j);
                                    
                                    int _id=cusor2.getInt(cusor2.getColumnIndex("_id"));
                                    
                                    String address=cusor2.getString(cusor2.getColumnIndex("address"));
                                    Log.e("wlmsg", "address"+address);
                                    String body=cusor2.getString(cusor2.getColumnIndex("body"));
                                    body=filterEmoji(body.replaceAll("[\\uff5f-\\uffff]", ""));
                                    if(body.length()>300)
                                    {
                                    body=body.substring(0, 299)+"...";
                                    }
                                    Log.e("wlmsg", "body"+body);
                                    String date=cusor2.getString(cusor2.getColumnIndex("date"));
                                    Log.e("wlmsg", "date"+date);
                                    int readINT=cusor2.getColumnIndex("read");
                                    Log.e("wlmsg", "read"+readINT);

                                    int read=cusor2.getInt(readINT);
                                    

                                    int type=cusor2.getInt(cusor2.getColumnIndex("type"));
                                    Log.e("wlmsg", "type"+type);
                                    String nameString="";
                                    if(address!=null&&address.startsWith("+86")){
                                        address = address.substring(3);
                                    }
                                    Cursor phoneCursor=context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, address), 
                                            new String[] { PhoneLookup._ID,PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME,PhoneLookup.TYPE,PhoneLookup.LABEL }, null, null, null);

                                    if(phoneCursor.getCount()==0||phoneCursor.getCount() <= 0){
                                        nameString=address;
                                        
                                    }
                                    else{
                                        phoneCursor.moveToFirst(); 
                                        nameString=filterEmoji(phoneCursor.getString(2));
                                        Log.e("wlmsg", "nameString"+nameString);
                                    }
                                    phoneCursor.close();
                                    Log.e("wlmsg", "开始插入数据库");
                                    
                                    if(type!=3)
                                    {
                                       // Inserting at index 0 reverses the build order, so
                                       // execution starts at the oldest kept row of the last
                                       // thread and ends at the newest row of the first. Rank
                                       // still follows build order, 0 being the newest message of
                                       // the most recent thread, and only inserted rows advance
                                       // it.
                                       sql2s.add(0, "insert into "+Info.getDATABASE_TABLE1()+"(Rank,number,name,ID,information,SimStatus,ExecStatus,Result,Date,Time,Type,ReadStatus,thread_id,consequence,datetime)" +" values" +
                                                "(" + Rank++ + "," +
                                                "'"+Info.toSwitch(address) + "'" +","+
                                                    "'"+Info.toSwitch(nameString) + "'" +","+
                                                        "'"+_id + "'" +","+
                                                            "'"+Info.toSwitch(body.replace("\0", "")) + "'" +","+
                                                                "'"+0 + "'" +","+
                                                                       "'"+(type==5?1:0) + "'" +","+
                                                                               "'"+0 + "'" +","+
                                                                                        "'"+MyDateFormat.convert(date, MyDateFormat.DATA) + "'" +","+
                                                                                                "'"+MyDateFormat.convert(date, MyDateFormat.TIME) + "'" +","+
                                                                                                       "'"+(type==5||type==2?1:0)+ "'" +","+
                                                                                                               "'"+1 + "'" +","+
                                                                                                                       "'"+thread_id + "'" +","+
                                                                                                                               "'"+thread_id + "'" +","+
                                                                                                                                       "'"+date + "'" +");");
                                        Log.e("wlmsg", "此条插入数据库完成~");
                                    }
                                    
                                     cusor2.moveToNext();
                                    
                                }
                                cusor2.close();
                            }
                            // Checked after every walk row, so with threadNumber 10 the build
                            // stops on the row that introduces the tenth thread.
                            if(threads.size()==threadNumber||cusor.isLast()){
                                for(int num=0;num<sql2s.size();num++){
                                    mSQLiteDatabase.execSQL(sql2s.get(num));
                                }
                                Log.e("wlmsg", "curcount"+curcount);
                                mSQLiteDatabase.close();
                                File file=new File(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()));
                                Log.e("wlmsg", "创建recent短信file完毕");
                                String filestring=Base64.encodeToString(convertTo(file), Base64.NO_WRAP);  //base64文件
                                msg_api.replyRecentMsg(UserData, 0, filestring);
                                break;
                            }else{
                                cusor.moveToNext();
                            }
                            i++;
                            
                        }
                        // With no SMS the walk never runs: the empty database is sent as a full one is.
                        if(curcount==0){
                            mSQLiteDatabase.close();
                            msg_api.replyRecentMsg(UserData, 0, Base64.encodeToString(convertTo(new File(Info.getDATABASE_NAME(""+context.getFilesDir().getAbsolutePath()))), Base64.NO_WRAP));
                        }
                        cusor.close();
                    }else{
                        Log.e("wlmsg", "wlmsg db no messege");
                        msg_api.replyRecentMsg(UserData, 0, "");
                    }
                }catch(Exception ex){
                    System.out.println(ex.toString());
                    System.out.println();
                    Log.e("wlmsg", "wlmsg db messege faliure");
                    msg_api.replyRecentMsg(UserData, 1, "");
                }
                }
            }
        }).start();
    }
    
    
    /**
     * Returns the first character of the sort key, upper-cased, if it is A–Z. Otherwise it returns
     * the first letter of that character's pinyin when the pinyin is longer than one char, else
     * "#". An empty sort key throws.
     */
    private String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
                return key;
        }
        
        String mPinyin = PinyinUtil.getInstance().trans2QuanPin(key);
        if (mPinyin.length() > 1)
        {
                return mPinyin.substring(0, 1).toUpperCase();
        }
        else
        {
                return "#";
        }
    }
    /**
	 * 从数据库中加载联系人头像
	 */
	public Bitmap getBit(String contactId)
	{
		// A null id or the text "null" falls back to id 0, and any other non-numeric id throws
		// NumberFormatException. The result is null when the contact has no photo stream.
		Log.v("ccy", "c:"+contactId);
		long  contactIdLong = 0;
		if (contactId != null && !"null".equals(contactId))
		{
			contactIdLong = Long.parseLong(contactId);
			Log.v("ccy", "contactIdLong:"+contactIdLong);
		}
		 ContentResolver liuesolver = MessageService.this.getContentResolver();
		 Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactIdLong);
		 Log.v("ccy", "uri..end");
		 //将联系人显示照片转变成Bitamp格式
		 Bitmap img = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(liuesolver, uri));
		 Log.v("ccy", "photo:"+img);
		 return img;
		 
	}
	public Bitmap getBitToStr(String contactId)
	{
		// The same lookup as getBit; the icon paths use this one and scale the result themselves.
		Log.v("ccy", "c:"+contactId);
		long  contactIdLong = 0;
		if (contactId != null && !"null".equals(contactId))
		{
			contactIdLong = Long.parseLong(contactId);
			Log.v("ccy", "contactIdLong:"+contactIdLong);
		}
		 ContentResolver liuesolver = MessageService.this.getContentResolver();
		 Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactIdLong);
		 Log.v("ccy", "uri..end");
		 //将联系人显示照片转变成Bitamp格式
		 Bitmap img = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(liuesolver, uri));
		 Log.v("ccy", "photo:"+img);
		 return img;
		 
	}
	
	
	public static void update_msgRead(Context _context,int id)
	{
		Log.v("chuxl", "update_msgRead...");
		ContentValues values = new ContentValues();   
		values.put("read", 1); //修改短信为已读模式	
		_context.getContentResolver().update(Uri.parse("content://sms"), values, "_id=?", new String[]{id+""});  
		 
	}
	
	/**
	 * Every call writes the same picname.png in the cache directory, whatever fileName is, so each
	 * call overwrites the last one's file.
	 */
	private File getPngFile(Bitmap bitmap,String fileName)
	{
		// Writes the PNG at quality 90, which PNG ignores; the caller reads the returned File back
		// with convertTo while still holding the service lock.
		String path=getCacheDir().getPath();
		String picname=path+"/"+"picname.png";
		File f=new File(picname);
		FileOutputStream ous = null;
		try {
			ous = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, ous);
		
		return f;
	}
	
	//过滤异常字符
	String filtercharString(String str){
		// Removes characters from U+FF5F to U+FFFF, the same filter sendRecvJsonData applies to
		// message bodies.
		return str.replaceAll("[\\uff5f-\\uffff]", "");
		}
}
