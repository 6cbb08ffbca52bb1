/*
 * Gives callers an interface over the SSP_XIAMI_API protocol stack instead of the stack class
 * itself. Item factories create the objects the stack takes, and setContext and setListener attach
 * the app context and the request listener. startWork reports success as a boolean. The reply
 * methods answer requests, and the send methods push values keyed by an int.
 */
package com.neusoft.ssp.xiami.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.neusoft.ssp.api.SSP_XIAMI_API;
import com.neusoft.ssp.api.XIAMI_RequestListener;

import java.util.List;

/**
 * 将跟协议栈交互的api封装出来
 * */
public interface SSPMessage {

    /**
     * Factories hand out item objects made by the stack; callers fill them and pass them back in
     * reply or send calls.
     */
    public SSP_XIAMI_API.RankItem newRankItem();

    public SSP_XIAMI_API.InfoItem newInfoItem();
    
    public SSP_XIAMI_API.AlbumItem newAlbumItem();
    
    public SSP_XIAMI_API.ArtistItem newArtistItem();
    
    public SSP_XIAMI_API.RadioItem newRadioItem();
    
    public SSP_XIAMI_API.RadioClassItem newRadioClassItem();

    public SSP_XIAMI_API.SongItem newSongItem();
    
    public SSP_XIAMI_API.CollectItem newCollectItem();
    
    /**
     * Send methods take a key rather than a request handle, unlike the reply methods.
     */
    public void sendSongInfo(int key, SSP_XIAMI_API.InfoItem infoItem);

    public boolean startWork();
    
    public void setContext(Context context);

    public void setListener(XIAMI_RequestListener listener);

    /**
     * Each reply passes back the opaque handle of the request it answers, together with a status
     * code; replies with nTotal also carry a total count apart from the list itself.
     */
    public void replyAlbumList(Object sspRequestHandle, int nStatus, int nTotal, List<SSP_XIAMI_API.AlbumItem> list);

    public void replyAlbumSongList(Object sspRequestHandle, int nStatus, int nTotal, List<SSP_XIAMI_API.SongItem> list);

    public void replyArtistList(Object sspRequestHandle, int nStatus, int nTotal, List<SSP_XIAMI_API.ArtistItem> list);

    public void replyArtistSongList(Object sspRequestHandle, int nStatus, int nTotal, List<SSP_XIAMI_API.SongItem> list);

    public void replyCollectList(Object sspRequestHandle, int nStatus, int nTotal, List<SSP_XIAMI_API.CollectItem> list);

    public void replyCollectSongList(Object sspRequestHandle, int nStatus, int nTotal, List<SSP_XIAMI_API.SongItem> list);

    /**
     * Image replies identify the picture either by local file path or by numeric id, with the
     * Bitmap alongside.
     */
    public void replyLocalImgToCar(Object sspRequestHandle, int nStatus, String filePath, Bitmap bitmap);

    public void replyNetImgToCar(Object sspRequestHandle, int nStatus, int nId, Bitmap bitmap);

    public void replyLocalSongList(Object sspRequestHandle, int nStatus, List<SSP_XIAMI_API.SongItem> list);

    public void replyPlayMode(Object sspRequestHandle, int nStatus, int nMode);

    public void replyPlayOrPause(Object sspRequestHandle, int nStatus, int nPlay);
    
    public void sendPlayOrPause(int key, int value);
    
    public void replyRadioClassList(Object sspRequestHandle, int nStatus, List<SSP_XIAMI_API.RadioClassItem> list);

    public void replyRadioList(Object sspRequestHandle, int nStatus, int nTotal, List<SSP_XIAMI_API.RadioItem> list);

    public void replyRankClassList(Object sspRequestHandle, int nStatus, List<SSP_XIAMI_API.RankItem> list);

    public void replyRankSongList(Object sspRequestHandle, int nStatus, int nTotal, List<SSP_XIAMI_API.SongItem> list);

    public void replyRecommendSongList(Object sspRequestHandle, int nStatus, List<SSP_XIAMI_API.SongItem> list);

}
