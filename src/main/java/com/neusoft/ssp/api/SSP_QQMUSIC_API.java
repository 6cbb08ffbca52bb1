/*
 * Decodes the car's requests for this app id into calls on QMusic_RequestListener. As
 * QMusic_ResponseListener it also encodes the service's answers with SSPProtocol and sends them.
 * Each function id is upper-cased, its first datum is decoded with that function's format, and
 * every value is type-checked; a failed check drops the request with no reply. Answers go through
 * answer(), which chooses a reply or a push from the sender argument, and songs() builds each song
 * list into one array handle.
 */
package com.neusoft.ssp.api;

import com.neusoft.ssp.entity.SSPPlayInfo;
import com.neusoft.ssp.entity.SSPPlayListItem;
import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * QQ music (app id "QQMUSIC"). Requests: QQMUSIC_WAKEUP, QQMUSIC_PLAYMODE "i" mode,
 * QQMUSIC_PLAY, QQMUSIC_PAUSE, QQMUSIC_LYRIC "(si)" song id and type, QQMUSIC_SHOWPIC "s" album
 * id, QQMUSIC_PLAYLIST "(sii)" list id, offset and number, QQMUSIC_PLAYSONG "s" song id,
 * QQMUSIC_LOGIN, QQMUSIC_SEARCH "(si)" song name and offset, QQMUSIC_NEXT, QQMUSIC_PRE,
 * QQMUSIC_DISCONNECT, QQMUSIC_RECONNECT. A song goes out as (id, name, artist, album, type). A
 * reply with no request handle goes out as a push. Pushes: QQMUSIC_WAKEUP, QQMUSIC_NETWORK,
 * QQMUSIC_SHOWINFO, QQMUSIC_CONNECT, QQMUSIC_DISCONNECT.
 */
public class SSP_QQMUSIC_API extends SSP_API implements QMusic_ResponseListener {

	private static final String QQMUSIC_APP_ID = "QQMUSIC";

	/**
	 * Null until setListener is called; every request is ignored while it is null.
	 */
	private QMusic_RequestListener listener;

	private SSP_QQMUSIC_API(String appID) {
		super(appID);
	}

	public static SSP_QQMUSIC_API getInstance() {
		return APIHandler.api;
	}

	public void setListener(QMusic_RequestListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
		if (listener == null || appID == null || funcID == null) {
			return;
		}
		// The handle passed to each callback; its flowID is what a later reply reuses.
		Hashtable<String, Object> map = request(funcID, flowID);
		// Matching ignores case, and function ids matched by no branch are ignored.
		String func = funcID.toUpperCase(Locale.ROOT);
		if (func.equals("QQMUSIC_WAKEUP")) {
			listener.notifyWakeUp(map);
		} else if (func.equals("QQMUSIC_PLAYMODE")) {
			Object[] objs = decode(datas, "i");
			if (objs != null && objs[0] instanceof Integer) {
				listener.notifyPlayMode(map, (Integer) objs[0]);
			}
		} else if (func.equals("QQMUSIC_PLAY")) {
			listener.notifyPlay(map);
		} else if (func.equals("QQMUSIC_PAUSE")) {
			listener.notifyPause(map);
		} else if (func.equals("QQMUSIC_LYRIC") || func.equals("QQMUSIC_SEARCH")) {
			// LYRIC and SEARCH share the "(si)" format but read it as song id and type versus song
			// name and offset.
			Object[] objs = decode(datas, "(si)");
			if (objs != null && objs[0] instanceof String && objs[1] instanceof Integer) {
				if (func.equals("QQMUSIC_LYRIC")) {
					listener.notifyGetLyric(map, (String) objs[0], (Integer) objs[1]);
				} else {
					listener.notifySearchList(map, (String) objs[0], (Integer) objs[1]);
				}
			}
		} else if (func.equals("QQMUSIC_SHOWPIC") || func.equals("QQMUSIC_PLAYSONG")) {
			// SHOWPIC and PLAYSONG both carry one string, an album id or a song id.
			Object[] objs = decode(datas, "s");
			if (objs != null && objs[0] instanceof String) {
				if (func.equals("QQMUSIC_SHOWPIC")) {
					listener.notifyGetShowPic(map, (String) objs[0]);
				} else {
					listener.notifyPlaySong(map, (String) objs[0]);
				}
			}
		} else if (func.equals("QQMUSIC_PLAYLIST")) {
			Object[] objs = decode(datas, "(sii)");
			// All three values must have the expected types, or the playlist request is dropped.
			if (objs != null && objs[0] instanceof String && objs[1] instanceof Integer && objs[2] instanceof Integer) {
				listener.notifyPlayList(map, (String) objs[0], (Integer) objs[1], (Integer) objs[2]);
			}
		} else if (func.equals("QQMUSIC_LOGIN")) {
			listener.notifyLogin(map);
		} else if (func.equals("QQMUSIC_NEXT")) {
			listener.notifyNextShow(map);
		} else if (func.equals("QQMUSIC_PRE")) {
			listener.notifyPreShow(map);
		} else if (func.equals("QQMUSIC_DISCONNECT")) {
			listener.notifyDisconnectApp(map);
		} else if (func.equals("QQMUSIC_RECONNECT")) {
			listener.notifyReconnectApp(map);
		}
	}

	@Override
	public void replyNetworkStatus(int status) {
		// Network state is only ever pushed, never tied to a request.
		push("QQMUSIC_NETWORK", encode("i", status));
	}

	@Override
	public void replyWakeUp() {
		// The wake-up push carries a fixed 0.
		push("QQMUSIC_WAKEUP", encode("i", 0));
	}

	/** [mode] */
	@Override
	public void replyPlayMode(Object sender, int mode) {
		answer(sender, "QQMUSIC_PLAYMODE", encode("i", mode));
	}

	/** [status, list id, offset, page index, song count, [song…]], as DeviceControlService fills it */
	@Override
	public void replyPlayList(Object sender, int flowId, String listId, int offset, int count, int totalSize,
			List<SSPPlayListItem> list) {
		// The flowId argument fills the first slot of the frame; the reply's own flow id comes
		// from the sender handle.
		answer(sender, "QQMUSIC_PLAYLIST", encode("(isiiiv)", flowId, listId, offset, count, totalSize, songs(list)));
	}

	/** [status, song name, offset, song count, [song…]] */
	@Override
	public void replySearchList(Object sender, int flowId, String songName, int offset, int count,
			List<SSPPlayListItem> list) {
		// As in replyPlayList, flowId fills the frame's first slot and songs() builds the array.
		answer(sender, "QQMUSIC_SEARCH", encode("(isiiv)", flowId, songName, offset, count, songs(list)));
	}

	/** [status, song id, lyric] */
	@Override
	public void replyLyric(Object sender, int status, String songId, String lyric) {
		answer(sender, "QQMUSIC_LYRIC", encode("(iss)", status, songId, lyric));
	}

	/** [status, album id, Base64 picture] */
	@Override
	public void replyShowPic(Object sender, int status, String albumId, String albumInfo) {
		answer(sender, "QQMUSIC_SHOWPIC", encode("(iss)", status, albumId, albumInfo));
	}

	/** [0] */
	@Override
	public void replyPhoneLoginSuccess(Object sender) {
		// Success and failure share the function id QQMUSIC_LOGIN and differ only in the value, 0
		// or 1.
		answer(sender, "QQMUSIC_LOGIN", encode("i", 0));
	}

	/** [1] */
	@Override
	public void replyPhoneLoginFail(Object sender) {
		answer(sender, "QQMUSIC_LOGIN", encode("i", 1));
	}

	/** Push: [song id, name, artist, album, state (0 playing, 1 not playing, 2 buffering)] */
	@Override
	public void replyShowInfo(SSPPlayInfo playInfo) {
		push("QQMUSIC_SHOWINFO", encode("(ssssi)", playInfo.getID(), playInfo.getName(), playInfo.getArtist(),
				playInfo.getAlbum(), playInfo.getState()));
	}

	@Override
	public void replyConnect() {
		// The connect and disconnect pushes both carry a fixed 0; only the function id differs.
		push("QQMUSIC_CONNECT", encode("i", 0));
	}

	@Override
	public void replyDisConnect() {
		push("QQMUSIC_DISCONNECT", encode("i", 0));
	}

	/**
	 * Unlike replyTo, the caller fixes the function id and only flowID is taken from the handle. A
	 * handle with flowID 7 gives a reply under flow 7, and a null sender gives a push under flow
	 * 0.
	 */
	private void answer(Object sender, String funcID, String payload) {
		if (sender == null) {
			push(funcID, payload);
		} else {
			reply(sender, funcID, payload);
		}
	}

	/**
	 * A null list gives an empty array, so the reply still carries a valid list value.
	 */
	private static Handle songs(List<SSPPlayListItem> list) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		if (list != null) {
			for (SSPPlayListItem item : list) {
				protocol.dataAddArrayType(array, protocol.sspDataNewBaseType("(ssssi)", item.getID(), item.getName(),
						item.getArtist(), item.getAlbum(), item.getType()));
			}
		}
		return array;
	}

	private static class APIHandler {
		/**
		 * Built once, on the first getInstance call, which loads APIHandler.
		 */
		private static SSP_QQMUSIC_API api = new SSP_QQMUSIC_API(QQMUSIC_APP_ID);
	}
}
