package com.neusoft.ssp.qqmusic;

import android.widget.ArrayAdapter;

/** Holder of the adapter of the song-name list screen (Constant.ListData); no screen sets it. */
public class MainActivity1 {

	public static ArrayAdapter<String> arrayAdapter;
}
