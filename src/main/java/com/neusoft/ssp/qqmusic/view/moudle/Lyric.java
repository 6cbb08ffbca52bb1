package com.neusoft.ssp.qqmusic.view.moudle;

/** A song's lyric as ParsingLrc reads it from LRC text. */
public class Lyric {

	String title;

	/** The [ti:…] tag; null when the text has none. */
	public String getTitle() {
		return title;
	}
}
