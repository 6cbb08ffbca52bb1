package com.neusoft.ssp.zarkerssp;

import cn.china.zaker.entry.ArticleBean;
import cn.china.zaker.entry.ChannelBean;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fetches the Zaker feeds over HTTP and reads their JSON into the beans: getData the channel list,
 * getData1 a channel's article list. A failed request throws; a reply without data gives null.
 */
public class HttpUtils {

	public static List<ChannelBean.DataEntity.ListEntity> getData(String url) throws IOException {
		ChannelBean bean = new Gson().fromJson(get(url), ChannelBean.class);
		return bean == null || bean.getData() == null ? null : bean.getData().getList();
	}

	public static ArticleBean.DataEntity getData1(String url) throws IOException {
		ArticleBean bean = new Gson().fromJson(get(url), ArticleBean.class);
		return bean == null ? null : bean.getData();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
