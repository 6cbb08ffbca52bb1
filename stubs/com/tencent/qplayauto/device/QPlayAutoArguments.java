package com.tencent.qplayauto.device;

/** Stand-in (QQ Music's QPlayAuto link is another program): the data of QQ Music's answers. */
public class QPlayAutoArguments {

	/** One page of a list: Count is the list's size, PlayList the songs of page PageIndex. */
	public static class ResponsePlayList {
		public String ParentID;
		public int PageIndex;
		public int Count;
		public QPlayAutoSongListItem[] PlayList;
	}

	public static class ResponseSearch {
		public QPlayAutoSongListItem[] searchList;
	}

	/** 105 no such song, 110 not logged in. */
	public static class CommandError {
		public int ErrorNo;
	}
}
