package com.neusoft.ssp.chery.assistant.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.neusoft.ssp.chery.assistant.R;

/**
 * Full-screen notice that the app store has disabled this copy (pirated software). Back does not
 * close it; it goes only when the app store's value turns back and the caller dismisses it.
 */
public class PiratedDialog extends Dialog {

	public PiratedDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waring);
	}
}
