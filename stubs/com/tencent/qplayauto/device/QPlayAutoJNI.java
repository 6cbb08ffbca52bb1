package com.tencent.qplayauto.device;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for QQ Music's QPlayAuto link (QQ Music is another program; its SDK and native library
 * are not served). It answers the device's requests from a small library (lists "top" and "fav")
 * and posts its messages to the handler given to Start, as the link does: what 4 link state
 * (arg1 0 connected); what 1 a command (arg1 1 device-info request with arg2 its seq, 2 a list
 * page, 14 search results, 15 disconnected, 21 the phone's infos, 23 an error); what 2 binary data
 * (arg1 2 album picture PNG, 3 lyric LRC); what 12 and 13 from the player.
 */
public class QPlayAutoJNI {

	public static final int PLAY_LIST_REQUEST_PRE_COUNT = 10;

	private static final Map<String, QPlayAutoSongListItem> SONGS = new LinkedHashMap<String, QPlayAutoSongListItem>();

	private static final Map<String, List<String>> LISTS = new LinkedHashMap<String, List<String>>();

	static {
		song("s1", "晴天", "周杰伦", "叶惠美");
		song("s2", "后来", "刘若英", "我等你");
		song("s3", "夜曲", "周杰伦", "十一月的萧邦");
		song("s4", "小幸运", "田馥甄", "我的少女时代");
		LISTS.put("top", Arrays.asList("s1", "s2", "s3"));
		LISTS.put("fav", Arrays.asList("s2", "s4"));
	}

	private static volatile Handler handler;

	private static int seq;

	private static void song(String id, String name, String artist, String album) {
		QPlayAutoSongListItem item = new QPlayAutoSongListItem();
		item.ID = id;
		item.Name = name;
		item.Artist = artist;
		item.Album = album;
		item.Type = 1;
		SONGS.put(id, item);
	}

	static QPlayAutoSongListItem findSong(String id) {
		return SONGS.get(id);
	}

	static void post(int what, int arg1, int arg2, Object obj) {
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}

	/** Connects to QQ Music: reports the link up and QQ Music's request for the device's infos. */
	public static synchronized void Start(Handler h) {
		handler = h;
		post(4, 0, 0, null);
		post(1, 1, ++seq, null);
	}

	/** Stops the transfer of the current song's data (the stand-in transfers none). */
	public static void Stop() {
	}

	/** Drops buffered PCM data (the stand-in buffers none). */
	public static void ClearPCMData() {
	}

	public static void RequestDisconnect() {
		post(1, 15, 0, null);
		handler = null;
	}

	public static void SendInfo(int type, String tag, String info) {
		Log.i(tag, info);
	}

	public static void ResponseDeviceInfos(int seq, QPlayAutoDeviceInfos infos) {
		Log.i("QPlayAutoJNI", "device " + infos.Brand + " " + infos.Models + " " + infos.OS + " " + infos.OSVer);
	}

	public static int RequestRegisterPlayState(int type) {
		return 0;
	}

	public static void RequestMobileDeviceInfos() {
		QPlayAutoMobileDeviceInfos infos = new QPlayAutoMobileDeviceInfos();
		infos.Brand = Build.BRAND;
		infos.Models = Build.MODEL;
		infos.Mac = "";
		post(1, 21, 0, infos);
	}

	/** Page pageIndex (count songs a page) of list parentID; an unknown list has no songs. */
	public static void RequestPlayList(String parentID, int pageIndex, int count) {
		List<String> ids = LISTS.containsKey(parentID) ? LISTS.get(parentID) : new ArrayList<String>();
		List<QPlayAutoSongListItem> page = new ArrayList<QPlayAutoSongListItem>();
		for (int i = pageIndex * count; i >= 0 && i < ids.size() && i < (pageIndex + 1) * count; i++) {
			page.add(SONGS.get(ids.get(i)));
		}
		QPlayAutoArguments.ResponsePlayList response = new QPlayAutoArguments.ResponsePlayList();
		response.ParentID = parentID;
		response.PageIndex = pageIndex;
		response.Count = ids.size();
		response.PlayList = page.toArray(new QPlayAutoSongListItem[0]);
		post(1, 2, 0, response);
	}

	/** Songs whose name or artist holds key. */
	public static void RequestSearch(String key, int pageIndex) {
		List<QPlayAutoSongListItem> found = new ArrayList<QPlayAutoSongListItem>();
		for (QPlayAutoSongListItem item : SONGS.values()) {
			if (key != null && (item.Name.contains(key) || item.Artist.contains(key))) {
				found.add(item);
			}
		}
		QPlayAutoArguments.ResponseSearch response = new QPlayAutoArguments.ResponseSearch();
		response.searchList = found.toArray(new QPlayAutoSongListItem[0]);
		post(1, 14, 0, response);
	}

	/** The song's album picture: a small PNG in a colour of its own. */
	public static void RequestAlbumData(String songID, int pageIndex) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF000000 | (songID == null ? 0 : songID.hashCode()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		post(2, 2, 0, out.toByteArray());
	}

	/** The song's lyric as LRC: its title, artist and a first line. */
	public static void RequestLyricData(String songID, int type) {
		QPlayAutoSongListItem item = SONGS.get(songID);
		if (item != null) {
			String lrc = "[ti:" + item.Name + "]\n[ar:" + item.Artist + "]\n[00:00.00]" + item.Name + "\n";
			post(2, 3, 0, lrc.getBytes(StandardCharsets.UTF_8));
		}
	}
}
