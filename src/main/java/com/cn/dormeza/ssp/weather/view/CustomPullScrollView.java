/*
 * Wraps every page in one vertical LinearLayout whose first child is a header TextView of height
 * 0, shown only while the user pulls. dispatchTouchEvent clears MainStartActivity.isTouchChart24h
 * on each down event, lets the normal dispatch run, and then feeds the GestureDetector unless the
 * chart claimed the gesture. Pulling moves the view from DONE to PULL or RELEASE. Releasing in
 * RELEASE calls the listener and holds REFRESHING until onRefreshComplete is called.
 */
package com.cn.dormeza.ssp.weather.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.activity.MainStartActivity;

/**
 * A city page that scrolls, hands its gestures to the page's GestureDetector (a horizontal fling
 * switches the city) and refreshes when pulled down from the top. A gesture that starts on the
 * 24-hour chart (MainStartActivity.isTouchChart24h) stays with the chart.
 */
public class CustomPullScrollView extends ScrollView {
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Pull states: DONE is idle, PULL is short of the threshold, RELEASE is past it, and
	 * REFRESHING waits for onRefreshComplete.
	 */
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2, DONE = 3;
	private final LinearLayout content;
	private final TextView header;
	private final int refreshHeight;
	private GestureDetector detector;
	private OnRefreshListener refreshListener;
	private int state = DONE;
	/**
	 * A value of -1 means no pull anchor; an anchor is only taken while the view is scrolled to
	 * the top.
	 */
	private float startY = -1;
	/**
	 * Captured on the down event and kept for the whole gesture, even if the flag changes later.
	 */
	private boolean chartGesture;

	public CustomPullScrollView(Context context) {
		super(context);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// A height of 0 keeps the header hidden until setHeader gives it room.
		content.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(content);
	}

	public void setGestureDetector(GestureDetector detector) {
		this.detector = detector;
	}

	/** Puts the page into the scrolled content; index 0 is the pull header. */
	public void addChild(View child, int index) {
		// The index counts the header, so 1 places a page just below it, while 0 would put it
		// above the header.
		content.addView(child, index);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Must be called after a refresh ends, because move events are ignored while the state stays
	 * REFRESHING.
	 */
	public void onRefreshComplete() {
		state = DONE;
		setHeader(0, null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A new gesture: the chart's touch listener sets the flag again if it starts there.
			MainStartActivity.isTouchChart24h = false;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Read after the normal dispatch, because the chart's touch listener sets the flag
			// during that call.
			chartGesture = MainStartActivity.isTouchChart24h;
		}
		if (detector != null && !chartGesture) {
			handled |= detector.onTouchEvent(ev);
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never steals a gesture from the chart, so the chart keeps its sideways scrolling.
		return !MainStartActivity.isTouchChart24h && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getScrollY() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// A gesture that began below the top anchors when it scrolls back to the top.
			if (startY < 0 && getScrollY() == 0) {
				startY = ev.getY();
			}
			// Finger travel is halved. At density 2, refreshHeight is 120; a 150 px drag gives 75
			// (PULL), and 240 px or more gives RELEASE.
			int pulled = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
			if (pulled > 0) {
				state = pulled >= refreshHeight ? RELEASE : PULL;
				setHeader(Math.min(pulled, refreshHeight * 2), state == RELEASE ? "松开刷新" : "下拉刷新");
				// Consumed, so the ScrollView does not also scroll while the header stretches.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Past the threshold, the header stays at refreshHeight until onRefreshComplete
			// collapses it.
			if (state == RELEASE) {
				state = REFRESHING;
				setHeader(refreshHeight, "正在刷新…");
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				// A release short of the threshold collapses the header without a refresh.
				onRefreshComplete();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeader(int height, String text) {
		header.getLayoutParams().height = height;
		header.setText(text);
		header.requestLayout();
	}
}
