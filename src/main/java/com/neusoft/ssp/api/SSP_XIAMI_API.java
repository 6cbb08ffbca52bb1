package com.neusoft.ssp.api;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Music (app id "XIAMI"). The items carry no field that the tree fills, so a list reply sends its
 * status, total and item count. Pushes: XIAMI_SONGINFO and XIAMI_PLAYORPAUSE [key, value].
 */
public class SSP_XIAMI_API extends SSP_API {

	private static final String XIAMI_APP_ID = "XIAMI";

	private XIAMI_RequestListener listener;

	private SSP_XIAMI_API(String appID) {
		super(appID);
	}

	public static SSP_XIAMI_API getInstance() {
		return APIHandler.api;
	}

	public void setListener(XIAMI_RequestListener listener) {
		this.listener = listener;
	}

	/** No request of the car is known. */
	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
	}

	public void sendSongInfo(int key, InfoItem infoItem) {
		push("XIAMI_SONGINFO", encode("i", key));
	}

	public void sendPlayOrPause(int key, int value) {
		push("XIAMI_PLAYORPAUSE", encode("(ii)", key, value));
	}

	public void replyRecommendSongList(Object requestMsg, int status, List<SongItem> list) {
		replyList(requestMsg, status, size(list), list);
	}

	public void replyRankSongList(Object requestMsg, int status, int total, List<SongItem> list) {
		replyList(requestMsg, status, total, list);
	}

	public void replyRankClassList(Object requestMsg, int status, List<RankItem> list) {
		replyList(requestMsg, status, size(list), list);
	}

	public void replyRadioList(Object requestMsg, int status, int total, List<RadioItem> list) {
		replyList(requestMsg, status, total, list);
	}

	public void replyRadioClassList(Object requestMsg, int status, List<RadioClassItem> list) {
		replyList(requestMsg, status, size(list), list);
	}

	public void replyLocalSongList(Object requestMsg, int status, List<SongItem> list) {
		replyList(requestMsg, status, size(list), list);
	}

	public void replyCollectSongList(Object requestMsg, int status, int total, List<SongItem> list) {
		replyList(requestMsg, status, total, list);
	}

	public void replyCollectList(Object requestMsg, int status, int total, List<CollectItem> list) {
		replyList(requestMsg, status, total, list);
	}

	public void replyArtistSongList(Object requestMsg, int status, int total, List<SongItem> list) {
		replyList(requestMsg, status, total, list);
	}

	public void replyArtistList(Object requestMsg, int status, int total, List<ArtistItem> list) {
		replyList(requestMsg, status, total, list);
	}

	public void replyAlbumSongList(Object requestMsg, int status, int total, List<SongItem> list) {
		replyList(requestMsg, status, total, list);
	}

	public void replyAlbumList(Object requestMsg, int status, int total, List<AlbumItem> list) {
		replyList(requestMsg, status, total, list);
	}

	/** [status, play (1) or pause (0)] */
	public void replyPlayOrPause(Object requestMsg, int status, int play) {
		replyTo(requestMsg, encode("(ii)", status, play));
	}

	/** [status, mode] */
	public void replyPlayMode(Object requestMsg, int status, int mode) {
		replyTo(requestMsg, encode("(ii)", status, mode));
	}

	/** [status, id, Base64 PNG] */
	public void replyNetImgToCar(Object requestMsg, int status, int id, Bitmap bitmap) {
		replyTo(requestMsg, encode("(iis)", status, id, png(bitmap)));
	}

	/** [status, file path, Base64 PNG] */
	public void replyLocalImgToCar(Object requestMsg, int status, String filePath, Bitmap bitmap) {
		replyTo(requestMsg, encode("(iss)", status, filePath, png(bitmap)));
	}

	/** [status, total, count] */
	private void replyList(Object requestMsg, int status, int total, List<?> list) {
		replyTo(requestMsg, encode("(iii)", status, total, size(list)));
	}

	private static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public class RankItem {
	}

	public class InfoItem {
	}

	public class AlbumItem {
	}

	public class ArtistItem {
	}

	public class RadioItem {
	}

	public class RadioClassItem {
	}

	public class SongItem {
	}

	public class CollectItem {
	}

	public RankItem newRankItem() {
		return new RankItem();
	}

	public InfoItem newInfoItem() {
		return new InfoItem();
	}

	public AlbumItem newAlbumItem() {
		return new AlbumItem();
	}

	public ArtistItem newArtistItem() {
		return new ArtistItem();
	}

	public RadioItem newRadioItem() {
		return new RadioItem();
	}

	public RadioClassItem newRadioClassItem() {
		return new RadioClassItem();
	}

	public SongItem newSongItem() {
		return new SongItem();
	}

	public CollectItem newCollectItem() {
		return new CollectItem();
	}

	private static class APIHandler {
		private static SSP_XIAMI_API api = new SSP_XIAMI_API(XIAMI_APP_ID);
	}
}
