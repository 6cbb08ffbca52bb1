/*
 * Trims each line and keeps only the title tag's text; every other line, timed words included, is
 * read and dropped.
 */
package com.neusoft.ssp.qqmusic.view.moudle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Reads LRC text (lines such as "[ti:Title]" and "[00:12.30]words") into a Lyric. */
public class ParsingLrc {

	public Lyric parser(InputStream is) throws IOException {
		Lyric lyric = new Lyric();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("[ti:") && line.endsWith("]")) {
				// For "[ti: Song ]" this takes " Song " between the four-character tag and the
				// bracket, trimmed to "Song"; a later title line overwrites an earlier one.
				lyric.title = line.substring(4, line.length() - 1).trim();
			}
		}
		return lyric;
	}
}
