/*
 * Implements SSPMessage by forwarding every call, with the same arguments in the same order, to
 * one SSP_XIAMI_API fetched at construction. It adds no checks, conversions or state of its own.
 * Nulls, status codes and list contents reach the stack exactly as the caller passed them, and
 * return values come straight back from the API.
 */
package com.neusoft.ssp.xiami.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.neusoft.ssp.api.SSP_XIAMI_API;
import com.neusoft.ssp.api.XIAMI_RequestListener;

import java.util.List;

public class SSPMessgeImpl implements SSPMessage{
    /**
     * The only field: set once in the constructor and never reassigned, so every call from this
     * instance reaches the same API object.
     */
    private SSP_XIAMI_API api = null;
    
    public SSPMessgeImpl(){
        api = SSP_XIAMI_API.getInstance();
    }
    /**
     * The boolean is the API's own result; this class neither retries nor logs a false.
     */
    @Override
    public boolean startWork() {
        return api.startWork();
    }
    
    @Override
    public void sendPlayOrPause(int key, int value) {
        api.sendPlayOrPause(key, value);
    }
    
    /**
     * Context and listener are handed to the API untouched; this class keeps no reference to
     * either, so the API alone holds them.
     */
    @Override
    public void setContext(Context context) {
        api.setContext(context);
    }
    @Override
    public void setListener(XIAMI_RequestListener listener) {
        api.setListener(listener);
    }
    /**
     * Reply methods pass the caller's handle back unchanged, and lists are forwarded by reference
     * without being copied by this class.
     */
    @Override
    public void replyRecommendSongList(Object sspRequestHandle, int nStatus,
            List<SSP_XIAMI_API.SongItem> list) {
        api.replyRecommendSongList(sspRequestHandle, nStatus, list);

    }
    @Override
    public void replyRankSongList(Object sspRequestHandle, int nStatus,
            int nTotal, List<SSP_XIAMI_API.SongItem> list) {
        api.replyRankSongList(sspRequestHandle, nStatus, nTotal, list);

    }
    @Override
    public void replyRankClassList(Object sspRequestHandle, int nStatus,
            List<SSP_XIAMI_API.RankItem> list) {
        api.replyRankClassList(sspRequestHandle, nStatus, list);

    }
    @Override
    public void replyRadioList(Object sspRequestHandle, int nStatus, int nTotal,
            List<SSP_XIAMI_API.RadioItem> list) {
        api.replyRadioList(sspRequestHandle, nStatus, nTotal, list);

    }
    @Override
    public void replyRadioClassList(Object sspRequestHandle, int nStatus,
            List<SSP_XIAMI_API.RadioClassItem> list) {
        api.replyRadioClassList(sspRequestHandle, nStatus, list);

    }
    /**
     * Play state and mode are forwarded as raw ints; this class attaches no meaning to their
     * values.
     */
    @Override
    public void replyPlayOrPause(Object sspRequestHandle, int nStatus, int nPlay) {
        api.replyPlayOrPause(sspRequestHandle, nStatus, nPlay);

    }
    @Override
    public void replyPlayMode(Object sspRequestHandle, int nStatus, int nMode) {
        api.replyPlayMode(sspRequestHandle, nStatus, nMode);

    }
    @Override
    public void replyLocalSongList(Object sspRequestHandle, int nStatus,
            List<SSP_XIAMI_API.SongItem> list) {
        api.replyLocalSongList(sspRequestHandle, nStatus, list);

    }
    /**
     * Bitmaps are forwarded as given; this class neither scales nor recycles them.
     */
    @Override
    public void replyNetImgToCar(Object sspRequestHandle, int nStatus, int nId,
            Bitmap bitmap) {
        api.replyNetImgToCar(sspRequestHandle, nStatus, nId, bitmap);

    }
    @Override
    public void replyLocalImgToCar(Object sspRequestHandle, int nStatus,
            String filePath, Bitmap bitmap) {
        api.replyLocalImgToCar(sspRequestHandle, nStatus, filePath, bitmap);

    }
    @Override
    public void replyCollectSongList(Object sspRequestHandle, int nStatus,
            int nTotal, List<SSP_XIAMI_API.SongItem> list) {
        api.replyCollectSongList(sspRequestHandle, nStatus, nTotal, list);

    }
    @Override
    public void replyCollectList(Object sspRequestHandle, int nStatus,
            int nTotal, List<SSP_XIAMI_API.CollectItem> list) {
        api.replyCollectList(sspRequestHandle, nStatus, nTotal, list);

    }
    @Override
    public void replyArtistSongList(Object sspRequestHandle, int nStatus,
            int nTotal, List<SSP_XIAMI_API.SongItem> list) {
        api.replyArtistSongList(sspRequestHandle, nStatus, nTotal, list);

    }
    @Override
    public void replyArtistList(Object sspRequestHandle, int nStatus,
            int nTotal, List<SSP_XIAMI_API.ArtistItem> list) {
        api.replyArtistList(sspRequestHandle, nStatus, nTotal, list);

    }
    @Override
    public void replyAlbumSongList(Object sspRequestHandle, int nStatus,
            int nTotal, List<SSP_XIAMI_API.SongItem> list) {
        api.replyAlbumSongList(sspRequestHandle, nStatus, nTotal, list);

    }
    @Override
    public void replyAlbumList(Object sspRequestHandle, int nStatus,
            int nTotal, List<SSP_XIAMI_API.AlbumItem> list) {
        api.replyAlbumList(sspRequestHandle, nStatus, nTotal, list);
    }
    @Override
    public void sendSongInfo(int key, SSP_XIAMI_API.InfoItem infoItem) {
        api.sendSongInfo(key, infoItem);
    }
    /**
     * Factory methods return the API's objects directly, so items come from the same API instance
     * that later receives them in replies.
     */
    @Override
    public SSP_XIAMI_API.RankItem newRankItem() {
        return api.newRankItem();
    }
    @Override
    public SSP_XIAMI_API.InfoItem newInfoItem() {
        return api.newInfoItem();
    }
    @Override
    public SSP_XIAMI_API.SongItem newSongItem() {
        return api.newSongItem();
    }
    @Override
    public SSP_XIAMI_API.RadioItem newRadioItem() {
        return api.newRadioItem();
    }
    @Override
    public SSP_XIAMI_API.AlbumItem newAlbumItem() {
        return api.newAlbumItem();
    }
    @Override
    public SSP_XIAMI_API.CollectItem newCollectItem() {
        return api.newCollectItem();
    }
    @Override
    public SSP_XIAMI_API.ArtistItem newArtistItem() {
        return api.newArtistItem();
    }
    @Override
    public SSP_XIAMI_API.RadioClassItem newRadioClassItem() {
        return api.newRadioClassItem();
    }
}
