package com.tencent.qplayauto.device;

/** Stand-in (QQ Music's QPlayAuto link is another program): one song or list entry of QQ Music. */
public class QPlayAutoSongListItem {
	public String ID;
	public String Name;
	public String Artist;
	public String Album;
	/** 1 a song of a list, 3 a radio song. */
	public int Type;
}
