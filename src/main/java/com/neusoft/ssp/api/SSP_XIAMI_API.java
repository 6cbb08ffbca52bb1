/*
 * Connects the car's music requests to an XIAMI_RequestListener and sends back its list, picture
 * and playback answers. onRecvRequest builds a handle from the function id and flow id, groups
 * functions by the argument format they carry, and checks each decoded value's type before calling
 * the listener with the handle. Replies take that handle back and encode through replyTo, while
 * sendSongInfo and sendPlayOrPause push without a request. Every list reply goes through
 * replyList, which asks each item's value() for its tuple, so the item classes decide the wire
 * shape.
 */
package com.neusoft.ssp.api;

import android.graphics.Bitmap;

import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Music (app id "XIAMI"). Requests: XIAMI_RANKCLASS, XIAMI_RECOMMEND, XIAMI_RADIOCLASS,
 * XIAMI_LOCALSONG; XIAMI_ALBUM, XIAMI_ARTIST, XIAMI_COLLECT "(ii)" offset and count;
 * XIAMI_RANKSONG, XIAMI_ALBUMSONG, XIAMI_ARTISTSONG, XIAMI_COLLECTSONG, XIAMI_RADIO "(iii)" the
 * list's id, offset and count; XIAMI_NETIMG "i" picture id; XIAMI_LOCALIMG "s" file path;
 * XIAMI_PLAYMODE "i" mode; XIAMI_PLAY "(iii)" play, key and song id. A list reply is [status,
 * total, [item…]], each item a tuple of its fields in order. Pushes: XIAMI_SONGINFO [key, song]
 * and XIAMI_PLAYORPAUSE [key, value].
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

	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
		// A missing listener drops every request without a reply.
		if (listener == null || appID == null || funcID == null) {
			return;
		}
		Hashtable<String, Object> map = request(funcID, flowID);
		String func = funcID.toUpperCase(Locale.ROOT);
		if (func.equals("XIAMI_RANKCLASS")) {
			listener.notifyRankClassList(map);
		} else if (func.equals("XIAMI_RECOMMEND")) {
			listener.notifyRecommendSongList(map);
		} else if (func.equals("XIAMI_RADIOCLASS")) {
			listener.notifyRadioClassList(map);
		} else if (func.equals("XIAMI_LOCALSONG")) {
			listener.notifyLocalSongList(map);
		} else if (func.equals("XIAMI_LOCALIMG")) {
			Object[] objs = decode(datas, "s");
			if (objs != null && objs[0] instanceof String) {
				listener.notifyLocalImg(map, (String) objs[0]);
			}
		} else if (func.equals("XIAMI_NETIMG") || func.equals("XIAMI_PLAYMODE")) {
			// NETIMG and PLAYMODE share the single-int decode and differ only in the listener
			// call.
			Object[] objs = decode(datas, "i");
			if (ints(objs)) {
				if (func.equals("XIAMI_NETIMG")) {
					listener.notifyNetImg(map, (Integer) objs[0]);
				} else {
					listener.notifyPlayMode(map, (Integer) objs[0]);
				}
			}
		} else if (func.equals("XIAMI_ALBUM") || func.equals("XIAMI_ARTIST") || func.equals("XIAMI_COLLECT")) {
			// The three top-level lists take offset and count, for example (0, 20) for the first
			// page of 20.
			Object[] objs = decode(datas, "(ii)");
			if (ints(objs)) {
				int offset = (Integer) objs[0], count = (Integer) objs[1];
				if (func.equals("XIAMI_ALBUM")) {
					listener.notifyAlbumList(map, offset, count);
				} else if (func.equals("XIAMI_ARTIST")) {
					listener.notifyArtistList(map, offset, count);
				} else {
					listener.notifyCollectList(map, offset, count);
				}
			}
		} else if (func.equals("XIAMI_PLAY")) {
			// PLAY has the same (iii) shape as the song lists but a different meaning, so it must
			// be matched before the fallback branch.
			Object[] objs = decode(datas, "(iii)");
			if (ints(objs)) {
				listener.notifyPlayOrPause(map, (Integer) objs[0], (Integer) objs[1], (Integer) objs[2]);
			}
		} else {
			// Fallback: every other id is decoded as list id, offset and count, and an id outside
			// the five below is dropped after decoding.
			Object[] objs = decode(datas, "(iii)");
			if (ints(objs)) {
				int id = (Integer) objs[0], offset = (Integer) objs[1], count = (Integer) objs[2];
				if (func.equals("XIAMI_RANKSONG")) {
					listener.notifyRankSongList(map, id, offset, count);
				} else if (func.equals("XIAMI_ALBUMSONG")) {
					listener.notifyAlbumSongList(map, id, offset, count);
				} else if (func.equals("XIAMI_ARTISTSONG")) {
					listener.notifyArtistSongList(map, id, offset, count);
				} else if (func.equals("XIAMI_COLLECTSONG")) {
					listener.notifyCollectSongList(map, id, offset, count);
				} else if (func.equals("XIAMI_RADIO")) {
					listener.notifyRadioList(map, id, offset, count);
				}
			}
		}
	}

	/**
	 * Returns true only when decoding succeeded and every element is an Integer, so the casts that
	 * follow cannot throw ClassCastException.
	 */
	private static boolean ints(Object[] objs) {
		if (objs == null) {
			return false;
		}
		for (Object o : objs) {
			if (!(o instanceof Integer)) {
				return false;
			}
		}
		return true;
	}

	public void sendSongInfo(int key, InfoItem infoItem) {
		// infoItem must be non-null because its value() builds the song tuple; the key is sent
		// first, as in sendPlayOrPause.
		push("XIAMI_SONGINFO", encode("(iv)", key, infoItem.value()));
	}

	public void sendPlayOrPause(int key, int value) {
		push("XIAMI_PLAYORPAUSE", encode("(ii)", key, value));
	}

	public void replyRecommendSongList(Object requestMsg, int status, List<SongItem> list) {
		// Lists without paging send their own size as the total, or 0 for null.
		replyList(requestMsg, status, size(list), list);
	}

	public void replyRankSongList(Object requestMsg, int status, int total, List<SongItem> list) {
		// Paged lists send the caller's total, for example 120 for a ranking of which only a page
		// of 20 is in list.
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

	/** [status, total, [item…]] */
	private void replyList(Object requestMsg, int status, int total, List<? extends Item> list) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		if (list != null) {
			for (Item item : list) {
				protocol.dataAddArrayType(array, item.value());
			}
		}
		replyTo(requestMsg, encode("(iiv)", status, total, array));
	}

	private static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}

	/**
	 * Gives replyList one way to encode any item: each subclass returns its own tuple handle.
	 */
	private abstract static class Item {
		abstract Handle value();
	}

	/**
	 * Thin wrapper so the item classes state only a format and their fields.
	 */
	private static Handle tuple(String format, Object... fields) {
		return SSPProtocol.getInstance().sspDataNewBaseType(format, fields);
	}

	public class RankItem extends Item {
		public int id;
		public String name;
		public int imgId;

		/**
		 * (isi) is id, name and picture id; ArtistItem, RadioItem and CollectItem inherit it
		 * unchanged.
		 */
		Handle value() {
			return tuple("(isi)", id, name, imgId);
		}
	}

	/** The song playing: as SongItem. */
	public class InfoItem extends SongItem {
	}

	public class AlbumItem extends Item {
		public int id;
		public String name;
		public String artist;
		public int imgId;

		Handle value() {
			return tuple("(issi)", id, name, artist, imgId);
		}
	}

	public class ArtistItem extends RankItem {
	}

	public class RadioItem extends RankItem {
	}

	public class RadioClassItem extends Item {
		public int id;
		public String name;

		Handle value() {
			return tuple("(is)", id, name);
		}
	}

	/** A Xiami song has its picture id; a local song has no picture id and its file path. */
	public class SongItem extends Item {
		public int id;
		public String name;
		public String artist;
		public String album;
		public int imgId;
		public String path;

		/**
		 * Both kinds of song use one (isssis) tuple, so a Xiami song still fills the path slot and
		 * a local song the imgId slot, whatever they hold.
		 */
		Handle value() {
			return tuple("(isssis)", id, name, artist, album, imgId, path);
		}
	}

	public class CollectItem extends RankItem {
	}

	/**
	 * The item classes are inner, not static, and need an outer instance, so callers use
	 * getInstance().newRankItem() and the other factories.
	 */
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

	/**
	 * Holder class: the singleton is created only once, on the first getInstance call.
	 */
	private static class APIHandler {
		private static SSP_XIAMI_API api = new SSP_XIAMI_API(XIAMI_APP_ID);
	}
}
