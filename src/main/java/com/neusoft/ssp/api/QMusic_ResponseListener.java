package com.neusoft.ssp.api;

import com.neusoft.ssp.entity.SSPPlayInfo;
import com.neusoft.ssp.entity.SSPPlayListItem;

import java.util.List;

public interface QMusic_ResponseListener {
	
	/**
	 * 网络连接质量
	 * @param status
	 * 0-网络中断
	 * 1-网路不稳定
	 * 2-网络拥挤
	 * 3-网络良好
	 */
	public void replyNetworkStatus(int status);

	/**
	 * 唤醒
	 */
	public void replyWakeUp();

	/**
	 * 播放模式change
	 * @param sender
	 * @param mode
	 * 0：顺序，1：循环，2：随机
	 */
	public void replyPlayMode(Object sender, int mode);

	/**
	 * 当前播放列表
	 * @param sender
	 * @param flowId
	 * @param listId
	 * @param offset
	 * @param count
	 * @param totalSize
	 * @param list
	 */
	public void replyPlayList(Object sender, int flowId, String listId, int offset, int count, int totalSize, List<SSPPlayListItem> list);

	/**
	 * 搜索结果
	 * @param sender
	 * @param flowId
	 * @param songName
	 * @param offset
	 * @param count
	 * @param list
	 */
	public void replySearchList(Object sender, int flowId, String songName, int offset, int count, List<SSPPlayListItem> list);

	/**
	 * 歌词
	 * @param sender
	 * @param status
	 * @param songId
	 * @param lyric
	 */
	public void replyLyric(Object sender, int status, String songId, String lyric);

	/**
	 * 专辑信息
	 * @param sender
	 * @param status
	 * @param albumId
	 * @param albumInfo
	 */
	public void replyShowPic(Object sender, int status, String albumId, String albumInfo);

	/**
	 * 登录成功
	 * @param sender
	 */
	public void replyPhoneLoginSuccess(Object sender);

	/**
	 * 登录失败
	 * @param sender
	 */
	public void replyPhoneLoginFail(Object sender);

	/**
	 * 当前播放信息
	 * @param playInfo
	 */
	public void replyShowInfo(SSPPlayInfo playInfo);

	/**
	 * 连接
	 */
	public void replyConnect();

	/**
	 * 断开
	 */
	public void replyDisConnect();

}
