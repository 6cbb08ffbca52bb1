/*
 * Bridges the QPlayAuto native layer to the car-side API and the local player. A bound Service
 * whose DeviceHandler receives messages by `what` code: connection state, status text, album art
 * and lyric bytes, play-end results and play-state changes. Code 1 messages go to
 * ParseMobileCommand, which answers device-info requests, forwards playlist and search pages to
 * the car, and runs transport commands from the phone. Shared state lives in static fields of
 * Constant and QPlayService (api, mPlayerService). The static context is set in onCreate, so
 * GetAppVer and the error toast depend on onCreate having run.
 */
package com.neusoft.ssp.qqmusic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.neusoft.ssp.entity.SSPPlayListItem;
import com.neusoft.ssp.qqmusic.MainActivity1;
import com.neusoft.ssp.qqmusic.common.Constant;
import com.neusoft.ssp.qqmusic.common.QMusicLog;
import com.neusoft.ssp.qqmusic.common.QPlayControlHelper;
import com.neusoft.ssp.qqmusic.view.moudle.ParsingLrc;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoDeviceInfos;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoMobileDeviceInfos;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceControlService extends Service{

	
	 /**
	  * Static so the static GetAppVer can reach it; assigned only in onCreate, so it stays null
	  * until the service is created.
	  */
	 private static Context context; 
	 private static String TAG = "DeviceControlService";
	 /**
	  * Used for next/previous, disconnect and the play/buffering queries; it is null until
	  * onCreate runs.
	  */
	 private QPlayControlHelper qplayControlHelper;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder; clients call getService on it to reach this instance and
		// its DeviceHandler.
		return new DeviceControlServiceBinder();
	}
	
	
	public class DeviceControlServiceBinder extends Binder {

		public DeviceControlService getService() {
			return DeviceControlService.this;
		}
	}
	
	@Override
	public void onCreate() {
		// Assigned before getInstance so the helper and the static methods below see a non-null
		// context.
		context = DeviceControlService.this;
		qplayControlHelper = QPlayControlHelper.getInstance(context);
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

	
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructs the
	 * service. Messages arrive through clients that bound to the service.
	 */
	public Handler DeviceHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 1: 
					// For code 1, arg1 is the command id, arg2 the request sequence number and obj
					// the command payload.
					ParseMobileCommand(msg.arg1, msg.arg2, msg.obj);
				break;
				case 2: 
					QMusicLog.i(TAG,"二进制消息,只处理专辑图消息:" + msg.arg1);
					
					if (msg.arg1 == 2) {
						
						// Album art is sent to the car as Base64 text. It is tagged with whatever
						// song ID and user data Constant holds at the moment the bytes arrive.
						String msg64 = Base64.encodeToString((byte[]) msg.obj, Base64.DEFAULT);
						QMusicLog.i(TAG, " pic data:" + ((byte[]) msg.obj).length);
						QMusicLog.i(TAG, "Constant.picSongID:" + Constant.picSongID+ " Constant.picUserData:"+Constant.picUserData);
						
							// The API is initialised lazily. It is checked again afterwards
							// because initCarApi may still leave it null, in which case the
							// picture is dropped.
							if(QPlayService.api ==null){
								QMusicLog.i(TAG, " QPlayService.api == null");
								QPlayService.initCarApi();
							}
							if(QPlayService.api !=null){
								QMusicLog.i(TAG, " QPlayService.api != null replyShowPic");
								QPlayService.api.replyShowPic(Constant.picUserData, 0, Constant.picSongID, msg64);
							}
							
                        
					}
					// 歌词
					if (msg.arg1 == 3) {

						 // Lyric bytes are decoded with the platform default charset, then
						 // re-encoded for the parser. If parsing throws IOException,
						 // Constant.mLyric keeps its previous value.
						 String lrc = new String((byte[]) msg.obj);
						QMusicLog.i(TAG, "lrc:" + lrc);
                         ParsingLrc ly = new ParsingLrc();
						ByteArrayInputStream is = new ByteArrayInputStream(lrc.getBytes());
	                     try {
							Constant.mLyric = ly.parser(is);
							QMusicLog.i(TAG, "lrcInfo:" + Constant.mLyric.getTitle());
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				break;
				case 4: 

					// arg1 is the connection state. 0 means connected, and a mobile device info
					// request is sent whose reply is handled as command 21. 1 means connecting
					// failed. 2 means the link dropped, and the car is told as well.
					if (msg.arg1 == (byte) 0) {
						Constant.txtContent = "与手机QQ音乐连接成功，正在获取移动设备信息...";
						QPlayAutoJNI.RequestMobileDeviceInfos();
						QMusicLog.i(TAG, "与手机QQ音乐连接成功，正在获取移动设备信息...");
					} 
					else if (msg.arg1 == (byte) 1) 
					{
						qplayControlHelper.disConnect();
						Constant.txtContent = "与手机连接失败!";
						QMusicLog.i(TAG, "与手机连接失败!");
					} 
					else if (msg.arg1 == (byte) 2) 
					{
						Constant.txtContent = "与手机连接中断!";
						qplayControlHelper.disConnect();
						QPlayService.api.replyDisConnect();
						QMusicLog.i(TAG, "与手机连接中断!");
					}
				break;
				
				case 5: 

					// arg1 1 carries display text in obj. arg1 2 carries the playback buffer size
					// in arg2.
					if (msg.arg1 == 1) {
						if (msg.obj != null) 
						{
							Constant.txtContent = msg.obj.toString();
							QMusicLog.i(TAG, "接收到的打印信息消息:" + msg.obj.toString());
						}
					} 
					else if (msg.arg1 == 2) 
					{

						Constant.txtPlayBuff = "播放缓冲区大小:" + msg.arg2;
						QMusicLog.i(TAG, "播放缓冲区大小:" + msg.arg2);
					}

				break;

				case 6:
		
					// Forwards the error text to the phone; obj must be non-null or toString
					// throws.
					QPlayAutoJNI.SendInfo(1, TAG,
							"出现错误:" + msg.obj.toString());

				break;

				case 11: 
			
					// errors with their own message end here; the rest report finish/failure below
					if (msg.arg1 == 0) 
					{
						// A `break` inside these ifs leaves the whole switch, so both the result
						// message and auto-advance are skipped. For example, arg1 0 with arg2 105
						// sends only the missing-song text. arg1 0 with arg2 2, and arg1 1 with
						// arg2 1, end silently. arg1 0 with arg2 3 matches no branch and falls
						// through.
						if (msg.arg2 == 0) 
						{
							QPlayAutoJNI.SendInfo(1, TAG,
									"无法播放，读取PCM数据错误!");
							break;
						} 
						else if (msg.arg2 == 2) 
						{
							break;
						} 
						else if (msg.arg2 == 105) 
						{
							QPlayAutoJNI.SendInfo(1, TAG,
									"无法播放，歌曲不存在!");
							break;
						} 
						else if (msg.arg2 == 106) 
						{
							QPlayAutoJNI.SendInfo(1, TAG,
									"无法播放，读取数据错误!");
							break;
						} 
						else if (msg.arg2 == 109) 
						{
							QPlayAutoJNI.SendInfo(1, TAG,
									"无法播放，没有版权!");
							break;
						} 
						else if (msg.arg2 == 110) 
						{
							QPlayAutoJNI.SendInfo(1, TAG,
									"QQ音乐没有登录，请先登陆!");
							break;
						} 
					} 
					else if (msg.arg1 == 1) 
					{
						if (msg.arg2 == 1) 
						{
							break;
						}
					}

					// Reached only by unmatched codes: arg1 1 is reported as finished, and any
					// other arg1 as failed.
					if (msg.arg1 == 1) 
					{

						QPlayAutoJNI.SendInfo(1, TAG, "播放完成!");

					} 
					else 
					{

						QPlayAutoJNI.SendInfo(1, TAG, "播放失败!");
					}


					QMusicLog.i(TAG, "播放完成11："+Constant.netWorkState);
					// Advances to the next song only when netWorkState is non-zero, whether the
					// song finished or failed.
					if(Constant.netWorkState != 0){
						QMusicLog.i(TAG, "播放完成22："+Constant.netWorkState);
						qplayControlHelper.PlayNext();
					}
				
				
				break;
				

				

				case 12:
					
					// Reports state 2 (buffering) for the current Constant.PlayItem, which must be
					// non-null here.
					QPlayAutoSongListItem onStartItem =Constant.PlayItem;
					QMusicLog.i(TAG, "play start buffer:"+onStartItem.Name +" | "+qplayControlHelper.isPlay());
					 QPlayService.replyPlayInfo(onStartItem, 2);

					 QPlayAutoJNI.SendInfo(1, TAG,  "正在缓冲数据...");
					
				break;
				case 13:
					
					QPlayAutoSongListItem onStateItem =Constant.PlayItem;
					QMusicLog.i(TAG, "play state change:"+onStateItem.Name +" | "+qplayControlHelper.isPlay());
                     // State codes sent to the car: 2 while buffering, otherwise 0 when playing
                     // and 1 when not.
                     if(qplayControlHelper.isBuffering()){
                     	QPlayService.replyPlayInfo(onStateItem, 2);
                     }else{
                     	QPlayService.replyPlayInfo(onStateItem,qplayControlHelper.isPlay()? 0 : 1);
                     }
                     
					
				break;
			}
			// Runs after every case, including the early `break`s in case 11.
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Every exception is caught and printed. A failed cast or a null api therefore abandons only
	 * the rest of the current command, and the handler keeps running.
	 */
	private void ParseMobileCommand(int cmd, int seq, Object data) {
		
		try {
		
			// device info request
			if (cmd == 1) 
			{

				// Buffer sizes are in bytes: 204800 is 200 KiB for lyrics, 1048576 is 1 MiB for
				// PCM and 512000 is 500 KiB for pictures.
				QPlayAutoDeviceInfos deviceInfos = new QPlayAutoDeviceInfos();
				deviceInfos.AppVer = GetAppVer();
				deviceInfos.Network = 1;

				
				deviceInfos.Brand =  "车机品牌";
				deviceInfos.Models = "车机型号";
				deviceInfos.OS = "Android";
				deviceInfos.OSVer = android.os.Build.VERSION.RELEASE;
				deviceInfos.Ver = "1.3";
					
					deviceInfos.LRCBufSize = 204800;
					deviceInfos.PCMBufSize = 1048576;
					deviceInfos.PICBufSize = 512000;
				

				// The reply must carry the sequence number of the request it answers.
				QPlayAutoJNI.ResponseDeviceInfos(seq, deviceInfos);

				Constant.txtContent = "与QQ音乐连接成功";
				// Registers for play-state notifications with argument 0; the return value is only
				// logged.
				QMusicLog.d(TAG, "RegisterPlayState:"
						+ QPlayAutoJNI.RequestRegisterPlayState(0));
				
				QPlayService.api.replyConnect();
				QMusicLog.i(TAG,"与QQ音乐连接成功");
				
			}
			// mobile device infos response
			else if (cmd == 21 )
			{

				QPlayAutoMobileDeviceInfos deviceInfos = (QPlayAutoMobileDeviceInfos) data;
				QMusicLog.d(TAG, "Receive mobile device infos,Brand:"
						+ deviceInfos.Brand + " Models:" + deviceInfos.Models
						+ " Mac:" + deviceInfos.Mac);
			} 
			// play list response
			else if (cmd == 2) 
			{
					QPlayAutoArguments.ResponsePlayList responsePlayList = (QPlayAutoArguments.ResponsePlayList) data;
			
						int PAGECOUNT = QPlayAutoJNI.PLAY_LIST_REQUEST_PRE_COUNT;
						// Ceiling division. With a page size of 20, Count 45 gives 2 + 1 = 3
						// pages, Count 40 gives 2, and Count 0 gives 0.
						int page_size = (int) (responsePlayList.Count % PAGECOUNT == 0 ? 0 : 1) + (int) (responsePlayList.Count / PAGECOUNT);
						
						Constant.txtContent = "正在读取歌曲列表第"+(responsePlayList.PageIndex+1)+"页(总共"+ page_size+"页)，请稍等...";
						// An empty page gets a zero-item reply built from the stored parentID and
						// pageIndex. It returns before any cache is touched.
						if(responsePlayList.PlayList.length==0) 
						{
							QMusicLog.i(TAG, "replyPlayList count=="+responsePlayList.PlayList.length +" Constant.parentID:" + Constant.parentID +
									" Constant.pageIndex:" + Constant.pageIndex);
							QPlayService.api.replyPlayList(Constant.playlistUserData, 0, Constant.parentID, 0, Constant.pageIndex, 0, null);
							return;
						}
				
				
						List<SSPPlayListItem> playlist = new ArrayList<SSPPlayListItem>();
						
		           playlist =getReplyList(responsePlayList);
		 
		           Constant.SongItems.clear();
		           // Each song is cached by ID in songMap, where a repeated ID replaces the
		           // earlier entry. Each song is also appended to PlaySongItems, which is not
		           // cleared here and so accumulates across pages.
		           for(int i = 0;i<responsePlayList.PlayList.length;i++){
		        	   QPlayAutoSongListItem item = new QPlayAutoSongListItem();
		        	   item = responsePlayList.PlayList[i];
		        	   Constant.songMap.put(item.ID, item);
		        	   Constant.PlaySongItems.add(responsePlayList.PlayList[i]);
		           }
			
				for(SSPPlayListItem ssp : playlist){
					QMusicLog.i(TAG, "replyPlayList=="+ssp.toString());
				}
				if (playlist.size() > 0) 
				{
					// Echoes the ParentID and PageIndex from the response rather than the stored
					// values used for empty pages.
					QPlayService.api.replyPlayList(Constant.playlistUserData, 0, responsePlayList.ParentID, 0, responsePlayList.PageIndex, playlist.size(), playlist);
				}
				else
				{
					QPlayService.api.replyPlayList(Constant.playlistUserData, 0, Constant.parentID, 0, Constant.pageIndex, 0, null);
				}

			} 
			// search list response
			else if (cmd == 14) 
			{

				List<SSPPlayListItem> searchlist = new ArrayList<SSPPlayListItem>();
				
				QPlayAutoArguments.ResponseSearch responseSearch = (QPlayAutoArguments.ResponseSearch) data;

				// Search results go into the same PlaySongItems list and songMap cache as playlist
				// songs.
				for(int i = 0; i < responseSearch.searchList.length; i++){
					Constant.PlaySongItems.add(responseSearch.searchList[i]);	
					Constant.songItem.put(responseSearch.searchList[i].ID, responseSearch.searchList[i]);
					Constant.songMap.put(responseSearch.searchList[i].ID, responseSearch.searchList[i]);
					Constant.SongItemList.add(Constant.songItem);
				}
				
				// Same field-by-field conversion that getReplyList does for playlist pages,
				// keeping result order.
				for(int i = 0; i < responseSearch.searchList.length; i++)
				{
					SSPPlayListItem ssp = new SSPPlayListItem();
					ssp.setID(responseSearch.searchList[i].ID);
					ssp.setName(responseSearch.searchList[i].Name);
					ssp.setArtist(responseSearch.searchList[i].Artist);
					ssp.setAlbum(responseSearch.searchList[i].Album);
					ssp.setType(responseSearch.searchList[i].Type);
					searchlist.add(ssp);
				}				

				for(int i = 0; i < searchlist.size(); i++)
				{

						QMusicLog.i(TAG, "searchList=="+searchlist.get(i).getName());
				}	
				if (searchlist.size() > 0) {
					// The reply reuses the stored search key and flag, so it answers the most
					// recent search that was stored.
					QPlayService.api.replySearchList(Constant.searchlistUserData, 0, Constant.searchKey, Constant.searchFlag, searchlist.size(), searchlist);
					
				} else {
					QPlayService.api.replySearchList(Constant.searchlistUserData, 0, Constant.searchKey, Constant.searchFlag, 0, null);
				}

			} 
			else if (cmd == 15) {
				QMusicLog.i(TAG, "与QQ音乐断开连接");
				QPlayService.api.replyDisConnect();
			} else if (cmd == 12) {
				
				QMusicLog.i(TAG, "接收到移动设备发送的停止播放命令");
				// Stop goes straight to the player service rather than through the helper.
				QPlayService.mPlayerService.Stop();
					
				

			} else if (cmd == 10) {
				
				QMusicLog.i(TAG, "接收到移动设备发送的播放上一个命令");
				qplayControlHelper.PlayPre();
					
			} else if (cmd == 11) { 
				
				QMusicLog.i(TAG, "接收到移动设备发送的播放下一个命令");
				qplayControlHelper.PlayNext();
				
			} else if (cmd == 8) { 
				
				QMusicLog.i(TAG, "接收到移动设备发送的播放命令");
				// Play is skipped when the player state is already 3; Pause below is skipped when
				// it is already 2.
				if(QPlayService.mPlayerService.GetPlayState()!=3)
				QPlayService.mPlayerService.Play();
			} else if (cmd == 9) { 
				
				QMusicLog.i(TAG, "接收到移动设备发送的暂停命令");
				if(QPlayService.mPlayerService.GetPlayState()!=2)
					QPlayService.mPlayerService.Pause();
			} else if (cmd == 23 ||cmd == 22) {
				
				// Commands 22 and 23 both carry a CommandError. Error 110 shows a long toast using
				// the static context. Other errors skip to the next song only when netWorkState is
				// non-zero.
				QPlayAutoArguments.CommandError commandError = (QPlayAutoArguments.CommandError) data;
				
				// 110: not logged in to QQ Music
				if (commandError.ErrorNo == 110) {
					Toast.makeText(context, "QQ音乐没有登录，请到QQ音乐登录!", Toast.LENGTH_LONG).show();
				} else if(Constant.netWorkState != 0){
					QMusicLog.i(TAG, "出现错误11："+commandError.ErrorNo);
					qplayControlHelper.PlayNext();
				}else{
					QMusicLog.i(TAG, "出现错误22："+commandError.ErrorNo);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Static pass-through to the native layer's Stop.
	 */
	public static void Stop()
	{
		QPlayAutoJNI.Stop();
	}
	
	/**
	 * Returns an empty string when the lookup throws for any reason, including a null context.
	 */
	private static String GetAppVer()
	{
		String ver = "";
		try
		{
			ver = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
		}
		catch(Exception e)
		{
			
		}
		return ver;
	}
	
	/**
	 * Appends in list order to Constant.RadioQueue; a null or empty list leaves the queue
	 * unchanged.
	 */
	private void addSongToRadio(ArrayList<QPlayAutoSongListItem> songListItem)
	{
		if (songListItem!= null && songListItem.size()>0) 
		{
			for (int i = 0; i < songListItem.size(); i++) 
			{
				Constant.RadioQueue.add(songListItem.get(i));			
			}
		}

	}
	
	/**
	 * Replaces ListData with the song names in order, then refreshes the activity's adapter, which
	 * must already exist. A null list throws after ListData is cleared.
	 */
	private static void UpdateListData(ArrayList<QPlayAutoSongListItem> songListItem)
	{
		Constant.ListData.clear();
		for(int i=0;i<songListItem.size();i++)
		{
			Constant.ListData.add(songListItem.get(i).Name);
		}
		
		MainActivity1.arrayAdapter.notifyDataSetChanged();
	}


	
	/**
	 * An empty array returns null without decoding; a null array throws. decodeByteArray also
	 * returns null for bytes it cannot decode.
	 */
	public static Bitmap Bytes2Bitmap(byte[] data) {
		Bitmap bmp = null;

		if (data.length != 0) {
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bmp;

	}
	

	/**
	 * Copies ID, name, artist, album and type one-to-one, preserving page order; an empty page
	 * yields an empty list.
	 */
	private List<SSPPlayListItem> getReplyList(QPlayAutoArguments.ResponsePlayList responsePlayList) {

		List<SSPPlayListItem> playlist = new ArrayList<SSPPlayListItem>();

		for(int i = 0; i < responsePlayList.PlayList.length; i++)
		{
			SSPPlayListItem ssp = new SSPPlayListItem();
			ssp.setID(responsePlayList.PlayList[i].ID);
			ssp.setName(responsePlayList.PlayList[i].Name);
			ssp.setArtist(responsePlayList.PlayList[i].Artist);
			ssp.setAlbum(responsePlayList.PlayList[i].Album);
			ssp.setType(responsePlayList.PlayList[i].Type);
			playlist.add(ssp);
		}
		return playlist;
	}

	
}
