/*
 * A TextView whose isFocused always answers true, so focus-dependent drawing such as marquee
 * scrolling behaves as if focused; constructors and onFocusChanged only pass through to TextView.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class MarqueeText extends TextView
{
	public MarqueeText(Context context)
	{
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// Always report focus so the marquee keeps scrolling
	@Override
	@ViewDebug.ExportedProperty(category = "focus")
	public boolean isFocused()
	{
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
