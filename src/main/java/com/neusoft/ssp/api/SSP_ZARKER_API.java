package com.neusoft.ssp.api;

import android.graphics.Bitmap;

import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * News (app id "ZARKER"). Requests and the values their handle carries: ZARKER_WAKEUP,
 * ZARKER_EXIT, connectFail (connection mask off, 1), ZARKER_CHANNELLIST, ZARKER_ARTICLELIST "(si)"
 * under "ID" and "Num", ZARKER_ARTICLE and ZARKER_PICTURE "(ss)" under "ChannelID" and
 * "ArticleID", ZARKER_CONTENTPICTURE "(ssi)" under "ChannelID2", "ArticleID2" and "PictureNum".
 */
public class SSP_ZARKER_API extends SSP_API {

	private static final String ZARKER_APP_ID = "ZARKER";
	private static final String FUNC_ID_WAKEUP = "ZARKER_WAKEUP";

	private ZARKER_RequestListener listener;

	private SSP_ZARKER_API(String appID) {
		super(appID);
	}

	public static SSP_ZARKER_API getInstance() {
		return APIHandler.api;
	}

	public void setListener(ZARKER_RequestListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
		if (listener == null || appID == null || funcID == null) {
			return;
		}
		Hashtable<String, Object> map = request(funcID, flowID);
		String func = funcID.toUpperCase(Locale.ROOT);
		if (func.equals("CONNECTFAIL")) {
			listener.notifyConnectStatus(1);
		} else if (func.equals(FUNC_ID_WAKEUP)) {
			listener.notifyWakeUp();
		} else if (func.equals("ZARKER_EXIT")) {
			listener.notifyExitApp(map);
		} else if (func.equals("ZARKER_CHANNELLIST")) {
			listener.notifyChannelList(map);
		} else if (func.equals("ZARKER_ARTICLELIST")) {
			Object[] objs = decode(datas, "(si)");
			if (objs != null && objs[0] instanceof String && objs[1] instanceof Integer) {
				map.put("ID", objs[0]);
				map.put("Num", objs[1]);
				listener.notifyArticleList(map);
			}
		} else if (func.equals("ZARKER_ARTICLE") || func.equals("ZARKER_PICTURE")) {
			Object[] objs = decode(datas, "(ss)");
			if (objs != null && objs[0] instanceof String && objs[1] instanceof String) {
				map.put("ChannelID", objs[0]);
				map.put("ArticleID", objs[1]);
				if (func.equals("ZARKER_ARTICLE")) {
					listener.notifyArticle(map);
				} else {
					listener.notifyPicture(map);
				}
			}
		} else if (func.equals("ZARKER_CONTENTPICTURE")) {
			Object[] objs = decode(datas, "(ssi)");
			if (objs != null && objs[0] instanceof String && objs[1] instanceof String && objs[2] instanceof Integer) {
				map.put("ChannelID2", objs[0]);
				map.put("ArticleID2", objs[1]);
				map.put("PictureNum", objs[2]);
				listener.notifyContentPicture(map);
			}
		}
	}

	/** Push: woken up (0); then the connection mask goes on (0), as for DZDP. */
	public void replyWakeUp() {
		push(FUNC_ID_WAKEUP, encode("i", 0));
		if (listener != null) {
			listener.notifyConnectStatus(0);
		}
	}

	/** [status, count, [(channel id, title)…]] */
	public void replyChannelList(Object requestMsg, int status, List<ChannelItem> list) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		int count = 0;
		if (list != null) {
			for (ChannelItem item : list) {
				protocol.dataAddArrayType(array, protocol.sspDataNewBaseType("(ss)", item.ChannelId, item.ChannelTitle));
			}
			count = list.size();
		}
		replyTo(requestMsg, encode("(iiv)", status, count, array));
	}

	/** [status, channel id, anchor, count, [(id, title, date, category, source)…]] */
	public void replyArticleList(Object requestMsg, int status, String channelId, int anchor, List<ArticleItem> list) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		int count = 0;
		if (list != null) {
			for (ArticleItem item : list) {
				protocol.dataAddArrayType(array, protocol.sspDataNewBaseType("(sssss)", item.ArticleID,
						item.ArticleTitle, item.ArticleDate, item.ArticleClassifying, item.AricleMediaSource));
			}
			count = list.size();
		}
		replyTo(requestMsg, encode("(isiiv)", status, channelId, anchor, count, array));
	}

	/** [status, channel id, article id, count, [(type, content)…]] */
	public void replyArticle(Object requestMsg, int status, String channelId, String articleId, List<Wap> list) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		int count = 0;
		if (list != null) {
			for (Wap wap : list) {
				protocol.dataAddArrayType(array, protocol.sspDataNewBaseType("(ss)", wap.WapType, wap.Wapcontent));
			}
			count = list.size();
		}
		replyTo(requestMsg, encode("(issiv)", status, channelId, articleId, count, array));
	}

	/**
	 * [status, channel id, article id, name, Base64 PNG, width, height], pushed under ZARKER_PICTURE:
	 * a picture that was still loading is answered later under another request's handle.
	 */
	public void replyPicture(Object requestMsg, int status, String channelId, String articleId, String name,
			Bitmap bitmap, String width, String height) {
		push("ZARKER_PICTURE", encode("(issssss)", status, channelId, articleId, name, png(bitmap), width, height));
	}

	/** [status, channel id, article id, picture number, name, Base64 PNG], pushed as replyPicture. */
	public void replyContentPicture(Object requestMsg, int status, String channelId, String articleId, int num,
			String name, Bitmap bitmap) {
		push("ZARKER_CONTENTPICTURE", encode("(ississ)", status, channelId, articleId, num, name, png(bitmap)));
	}

	public class ChannelItem {
		public String ChannelId;
		public String ChannelTitle;
	}

	public class ArticleItem {
		public String ArticleID;
		public String ArticleTitle;
		public String ArticleDate;
		public String ArticleClassifying;
		public String AricleMediaSource;
	}

	public class Wap {
		public String WapType;
		public String Wapcontent;
	}

	private static class APIHandler {
		private static SSP_ZARKER_API api = new SSP_ZARKER_API(ZARKER_APP_ID);
	}
}
