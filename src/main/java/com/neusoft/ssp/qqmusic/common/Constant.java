/*
 * Holds process-wide static state that QPlayControlHelper reads and writes to choose and play
 * songs: the current item and its index in PlaySongItems, play mode and type, the radio queue, and
 * the last song ID requested. Only the six playback fields at the top are volatile, which makes
 * each new value visible across threads but does not make read-then-write updates atomic.
 */
package com.neusoft.ssp.qqmusic.common;

import com.neusoft.ssp.qqmusic.view.moudle.Lyric;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Constant {
	public volatile static int PlayIndex = 0;// 当前播放的歌曲列表index
	public volatile static int PlayMode = 0;// 当前播放模式 0:顺序 1：单曲循环 2：随机
	public volatile static int PlayType = 0;// 当前播放类型，3:电台
	public volatile static QPlayAutoSongListItem PlayItem = null;// 正在播放的歌曲
	// for radio
	public volatile static String PlayRadioName = "";// 电台名称
	public volatile static String PlayRadioID = "";// 电台id
	// 获取列表所需变量
	public static String parentID = "";
	public static int pageIndex = -1;

	public static int netWorkState = 0;

	public static HashMap<String, QPlayAutoSongListItem> songItem = new HashMap<String, QPlayAutoSongListItem>();
	public static LinkedList<String> ListData = new LinkedList<String>();
	public static Stack<String> SongQueue = new Stack<String>();
	public static ArrayList SongItemList = new ArrayList();
	public static ArrayList SongItems = new ArrayList();
	/**
	 * Raw list that setPlaylist fills and that PlayNext and PlayPre cast back to
	 * QPlayAutoSongListItem, so it must hold only such items.
	 */
	public static ArrayList PlaySongItems = new ArrayList();
	/**
	 * PlayNext takes radio songs from the head of this queue and asks for more when one or none
	 * remain.
	 */
	public static ConcurrentLinkedQueue<QPlayAutoSongListItem> RadioQueue = new ConcurrentLinkedQueue<QPlayAutoSongListItem>();// 电台播放队列

	/**
	 * Looked up by song ID in PlaySong(String), which takes the item, its index and its type from
	 * here.
	 */
	public static HashMap<String, QPlayAutoSongListItem> songMap = new HashMap<String, QPlayAutoSongListItem>();

	public static Object picUserData = null;
	public static Object searchlistUserData = null;
	public static Object playlistUserData = null;

	public static String txtPlayBuff = null;
	public static String txtSongInfos = null;
	/**
	 * Last ID that either PlaySong overload accepted; passing the same ID again makes PlaySong
	 * return at once.
	 */
	public static String currentSongID = null;
	public static String picSongID;
	public static Lyric mLyric;



	public static int searchFlag;
	public static String searchKey;

	public static String txtContent = null;
}
