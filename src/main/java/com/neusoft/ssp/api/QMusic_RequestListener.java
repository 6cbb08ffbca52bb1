package com.neusoft.ssp.api;

public interface QMusic_RequestListener {

	/**
	 * 唤醒
	 * @param sender
	 */
	public void notifyWakeUp(Object sender);

	/**
	 * change播放模式
	 * @param sender
	 * @param mode
	 * 0：顺序，1：循环，2：随机
	 */
	public void notifyPlayMode(Object sender, int mode);

	/**
	 * 播放
	 * @param sender
	 */
	public void notifyPlay(Object sender);

	/**
	 * 停止
	 * @param sender
	 */
	public void notifyPause(Object sender);

	/**
	 * 歌词
	 * @param sender
	 * @param type
	 * 0，1,2
	 * @param songId
	 * 歌曲的唯一标识符
	 */
	public void notifyGetLyric(Object sender, String songId, int type);

	/**
	 * 专辑信息
	 * @param sender
	 * @param albumId
	 * 专辑的唯一标识符
	 */
	public void notifyGetShowPic(Object sender, String albumId);

	/**
	 * 获取列表详情
	 * @param sender
	 * @param id
	 * @param offset
	 * @param num
	 */
	public void notifyPlayList(Object sender, String id, int offset, int num);

	/**
	 * 播放歌曲
	 * @param sender
	 * @param songId
	 */
	public void notifyPlaySong(Object sender, String songId);

	/**
	 * 登录
	 * @param sender
	 */
	public void notifyLogin(Object sender);

	/**
	 * 搜索
	 * @param sender
	 * @param songName
	 * @param offset
	 */
	public void notifySearchList(Object sender, String songName, int offset);

	public void notifyNextShow(Object sender);
	public void notifyPreShow(Object sender);

	/**
	 * 断开app
	 * @param sender
	 */
	public void notifyDisconnectApp(Object sender);

	/**
	 * 重连app
	 * @param sender
	 */
	public void notifyReconnectApp(Object sender);
}
