/*
 * Turns playback commands into calls on QPlayService's player and the QPlayAutoJNI layer, and
 * keeps the shared state in Constant up to date. PlayNext and PlayPre first reset PlayIndex from
 * where PlayItem sits in PlaySongItems, then pick a new index by PlayMode and pass that item to
 * PlaySong. PlaySong skips an ID equal to Constant.currentSongID. Otherwise it requests album
 * data, clears buffered PCM data and, for non-radio types, starts the player. Play and Pause
 * report the state that results through QPlayService.replyPlayInfo. setPlaylist has to fill
 * PlaySongItems before list navigation has anything to pick from.
 */
package com.neusoft.ssp.qqmusic.common;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.neusoft.ssp.qqmusic.service.QPlayService;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.ArrayList;

public class QPlayControlHelper {
 
 private static final String TAG = "QPlayControlHelper";
 
 /**
  * Compared against Constant.PlayMode in PlayNext and PlayPre.
  */
 public static int REPEAT = 1;
 public static int SHUFFLE = 2;
 public static int ORDER = 0;
 
 private static Context context;
 private static WifiManager.MulticastLock multicastLock;
 private static com.neusoft.ssp.qqmusic.common.QPlayControlHelper qplayControlHelper; 
 
 /**
  * The context is stored only when the instance is first created; later calls return that same
  * instance and leave the stored context unchanged.
  */
 public static com.neusoft.ssp.qqmusic.common.QPlayControlHelper getInstance(Context context){
  
     if(null == qplayControlHelper){
    	 QPlayControlHelper.context=context;
   	  	qplayControlHelper = new QPlayControlHelper(context);
     }
     return qplayControlHelper;
 }

/**
 * Public, so building one directly also replaces the static context that getInstance stored.
 */
public QPlayControlHelper(Context context) {
	QPlayControlHelper.context=context;
}

 public void Pause(){
	 QMusicLog.i(TAG, "player GetPlayState1:"+QPlayService.mPlayerService.GetPlayState());
    	// 3: 正在播放
    	if(QPlayService.mPlayerService.GetPlayState()==3){
    	  QPlayService.mPlayerService.Pause();
    	}
		// The reply shows the player's state after the pause attempt: 0 while the state is still
		// 3, otherwise 1.
		if(isPlay()){
			QPlayService.replyPlayInfo(Constant.PlayItem,0);
			
		}else{
			QPlayService.replyPlayInfo(Constant.PlayItem,1);
		
		}
 }
 
 public void Play(){
	 QMusicLog.i(TAG, "player GetPlayState2:"+QPlayService.mPlayerService.GetPlayState());
	  // 2: 已暂停
	  if(QPlayService.mPlayerService.GetPlayState()==2){
	   	  QPlayService.mPlayerService.Play();
	     }
		// Same reply rule as Pause, so a resume that succeeds sends 0.
		if(isPlay()){
			QPlayService.replyPlayInfo(Constant.PlayItem,0);
			
		}else{
			QPlayService.replyPlayInfo(Constant.PlayItem,1);
		
		}
	 
 }
 
 public boolean isBuffering(){
	// Reports buffering while no player service is bound, so callers treat a missing service as
	// not ready.
	return QPlayService.mPlayerService!=null?QPlayService.mPlayerService.isBuffering():true;
	
 }
   public void ExitPlay(){
	if(null!=QPlayService.mPlayerService)
    	QPlayService.mPlayerService.ExitPlay();
 }
  public void StopPlay(){
	if(null!=QPlayService.mPlayerService)
   	QPlayService.mPlayerService.StopPlay();
	// PCM data is cleared and the JNI side is stopped and disconnected even when there is no
	// player service.
	QPlayAutoJNI.ClearPCMData();
	QPlayAutoJNI.Stop();	
	QPlayAutoJNI.RequestDisconnect();
  
 }
 
   public void PlayNext(){

 	  QMusicLog.e(TAG,"playnext11~~~"+Constant.PlayIndex+"  "+Constant.PlayType);
       // Recomputed from the list because PlayIndex may be stale; indexOf gives -1 when PlayItem
       // is null or not in the list.
       Constant.PlayIndex = Constant.PlaySongItems.indexOf(Constant.PlayItem);
       QMusicLog.e(TAG,"playnext22~~~"+Constant.PlayIndex+"  "+Constant.PlayType);
       if(Constant.PlayType == 1){
    	   QMusicLog.e(TAG,  "Current play index:" + Constant.PlayIndex + " Song list count:" + Constant.PlaySongItems.size()+ " Constant.PlayMode:"+Constant.PlayMode);
    	   if(Constant.PlayMode == QPlayControlHelper.ORDER){
        	   // Order mode holds on the last song instead of wrapping: with 5 songs at index 4,
        	   // the index becomes 5, fails the size check and drops back to 4, so PlaySong sees
        	   // the same ID and returns.
        	   Constant.PlayIndex++;
         	  if(Constant.PlaySongItems.size() <= Constant.PlayIndex)
               	Constant.PlayIndex--;
    		   
    	   }else if(Constant.PlayMode == QPlayControlHelper.REPEAT){
    		   
    		   Constant.PlayIndex = Constant.PlayIndex;
    		   // A -1 from indexOf becomes 0, so repeat mode falls back to the first song when
    		   // PlayItem is not in the list.
    		   if(Constant.PlayIndex < 0)
    			   Constant.PlayIndex = 0;
    		   
    	   }else if (Constant.PlayMode == QPlayControlHelper.SHUFFLE) {
    		   int randomIndex=0;
        	   // Draws again until the index differs from the current one, e.g. with 3 songs at
        	   // index 1 only 0 or 2 is kept; with one song the loop ends after a single draw.
        	   do{
        		   randomIndex = (int )(Math.random()*Constant.PlaySongItems.size());
        	   }while(Constant.PlayIndex==randomIndex && Constant.PlaySongItems.size() > 1);
			
        		   Constant.PlayIndex=randomIndex;
        	   
 		}
            Constant.PlayItem = (QPlayAutoSongListItem)Constant.PlaySongItems.get(Constant.PlayIndex);  

            PlaySong(Constant.PlayType,Constant.PlayItem);
         
           
            QMusicLog.i(TAG,"play next songID:" + Constant.PlayItem.ID+ " Constant.PlayIndex:" + Constant.PlayIndex);
       } else if(Constant.PlayType == 3){
    	   	// 电台
    	   QPlayAutoJNI.SendInfo(1, TAG, "Play radio rueue size:" + Constant.RadioQueue.size());
            // When one or no radio songs are left, another batch is requested for the current
            // station before polling.
            if (Constant.RadioQueue.size() <= 1) {
               QPlayAutoJNI.RequestPlayList(Constant.PlayRadioID, 0,QPlayAutoJNI.PLAY_LIST_REQUEST_PRE_COUNT);
            }
      
            // Polls only when an item is present, and the polled item is not stored in
            // Constant.PlayItem.
            if (Constant.RadioQueue.size() > 0) {
               QPlayAutoSongListItem item = Constant.RadioQueue.poll();
               PlaySong(Constant.PlayType,item);
         }
       
        
       }
 }
   

   public void PlayPre(){
       QMusicLog.e(TAG,"playpre~~~"+Constant.PlayIndex+"  "+Constant.PlayType);
       Constant.PlayIndex = Constant.PlaySongItems.indexOf(Constant.PlayItem);
       if(Constant.PlayType == 1){
           QMusicLog.e(TAG,  "Current play index:" + Constant.PlayIndex + " Song list count:" + Constant.PlaySongItems.size());
           if(Constant.PlaySongItems.size() <= Constant.PlayIndex)
           return;
           if(Constant.PlayMode == QPlayControlHelper.ORDER){
        	   // Order mode stops at the first song: index 0 goes to -1 and is clamped back to 0.
        	   Constant.PlayIndex--;
               if(Constant.PlayIndex < 0)
               	Constant.PlayIndex=0;
        	   
           }else if(Constant.PlayMode == QPlayControlHelper.REPEAT){
        	   Constant.PlayIndex = Constant.PlayIndex;
        	   if(Constant.PlayIndex < 0)
        		   Constant.PlayIndex = 0;
           }else if (Constant.PlayMode == QPlayControlHelper.SHUFFLE) {
      		   int randomIndex=0;
      		   do{
      			   randomIndex = (int )(Math.random()*Constant.PlaySongItems.size());
      		   }while(Constant.PlayIndex==randomIndex && Constant.PlaySongItems.size() > 1);
				
           	   Constant.PlayIndex=randomIndex;
           	   
			}

          Constant.PlayItem = (QPlayAutoSongListItem)Constant.PlaySongItems.get(Constant.PlayIndex);  
          PlaySong(Constant.PlayType,Constant.PlayItem);
         
           QMusicLog.i(TAG,"play pre songID:" + Constant.PlayItem.ID+ " Constant.PlayIndex:" + Constant.PlayIndex);
       }

 }
   
   public void PlaySong(int playtype,QPlayAutoSongListItem item){
       // The first call always goes on, and later calls go on only when the ID changes, so
       // replaying the current song requires currentSongID to be cleared first.
       if(Constant.currentSongID == null){
           Constant.currentSongID = item.ID;
           
       } else {
           if(Constant.currentSongID.equals(item.ID))
               	return;
           Constant.currentSongID = item.ID;
       }
       Constant.picSongID = Constant.currentSongID;
       QPlayAutoJNI.RequestAlbumData(item.ID, 0);
       QPlayAutoJNI.ClearPCMData();
       // Radio items only get their info text here; the reply and the player start happen only for
       // other types.
       if(playtype == 3){
          Constant.txtSongInfos = "电台:" + Constant.PlayRadioName + "\n歌曲:" + item.Name + "\n歌手:"
                + item.Artist + "\n专辑:" + item.Album;
       } else {

          Constant.txtSongInfos = "歌曲:" + item.Name + "\n歌手:" + item.Artist + "\n专辑:" + item.Album;
          QMusicLog.i(TAG, "PlaySong:"+Constant.txtSongInfos);
          
   	      QPlayService.replyPlayInfo(item,2);
          QPlayService.mPlayerService.Play(item.ID);

       }

   }
   
   public void PlaySong(String currentSongID){
       if(Constant.currentSongID == null){
           Constant.currentSongID = currentSongID;
           
       } else {
           if(Constant.currentSongID.equals(currentSongID))
               	return;
           Constant.currentSongID = currentSongID;
       }
       Constant.picSongID = Constant.currentSongID;
      
       QPlayAutoJNI.RequestAlbumData(currentSongID, 0);
       QPlayAutoJNI.ClearPCMData();
       if(currentSongID!=null){
    	   
    	   Constant.songMap.get(currentSongID);
    	   // Item, index and type all come from songMap, so the ID must be registered there;
    	   // PlayIndex becomes -1 if the item is not in PlaySongItems.
    	   QPlayAutoSongListItem item =Constant.songMap.get(currentSongID);
    	   Constant.PlayItem=item;
    	   Constant.PlayIndex = Constant.PlaySongItems.indexOf(Constant.PlayItem);
    	   Constant.PlayType=item.Type;
    	   
    	   QPlayService.replyPlayInfo(Constant.PlayItem,2);
           QPlayService.mPlayerService.Play(currentSongID);
           
       }
  
 
   }
   
   
   public boolean isPlay(){
	   // Unlike isBuffering, this does not check mPlayerService for null, so the service must
	   // already be bound.
	   return QPlayService.mPlayerService.GetPlayState()==3;
	  
   }

	/**
	 * The incoming list's elements are copied in, so later changes to the caller's list do not
	 * affect PlaySongItems.
	 */
	public synchronized void setPlaylist(ArrayList list){
		Constant.PlaySongItems.clear();
		QMusicLog.d(TAG, ">>>>>>>>>>>>setPlaylist clear Play list!!!!");
		Constant.PlaySongItems.addAll(list);
		
		
	}
	
	/**
	 * Unbinds the service first, then stops playback and disconnects the JNI side through
	 * StopPlay.
	 */
	public void disConnect(){
		QPlayService.unbindService();
		StopPlay();
		
	}

}
