/*
 * Measure gives every child exactly this view's size and layout puts the visible children in a
 * row, each one width further right, so page n starts at scrollX n times the width. Touches are
 * intercepted once a horizontal move passes the touch slop or while a settle animation runs;
 * onTouchEvent then follows the finger and on release picks the page from fling speed or from
 * position. snapToScreen animates through the Scroller, which computeScroll advances each frame,
 * and updates mCurScreen and the listener.
 */
package com.neusoft.ssp.chery.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as large as this view. A horizontal drag or fling moves to the next or
 * previous page and the view settles on a whole page; the listener hears of each new page.
 */
public class ScrollLayoutWidget extends ViewGroup {

    /** Fling speed (pixels per second) that turns the page even on a short drag. */
    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mCurScreen = 0;
    private float mLastMotionX;
    private boolean mDragging;
    private OnPageChangeListener pageChangeListener;

    public interface OnPageChangeListener {
        /** position: the page now shown, from 0. */
        void onPageChangeListener(int position);
    }

    public ScrollLayoutWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // EXACTLY specs make every page the full width and height, whatever the child asks for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, 0, childLeft + width, b - t);
                childLeft += width;
            }
        }
        // Jumps only when no animation is running, so a relayout keeps the current page in place
        // without cutting a settle short.
        if (mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch that lands while the page is still settling is taken at once, so the
                // user can catch the motion.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // True steals the rest of the gesture from the children and sends it to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive delta and scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                // Scroll stays between the first and last page: with width 480 and three children,
                // newX is held in 0 to 960.
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
                scrollTo(newX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // Positive speed means the finger moved right: with page 1 shown and a speed of
                // 800, the view goes back to page 0.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
        }
        // Always true, so this view keeps getting the gesture's move and up events.
        return true;
    }

    /** Settles on the page that covers most of the view. */
    private void snapToDestination() {
        int width = getWidth();
        if (width > 0) {
            // Rounds to the nearest page: with width 480, scrollX 250 gives (250 + 240) / 480 = 1,
            // and 200 gives 0.
            snapToScreen((getScrollX() + width / 2) / width);
        }
    }

    private void snapToScreen(int whichScreen) {
        // Clamped to valid pages; with no children both bounds give 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // Duration is 2 ms per pixel: a full page of 480 pixels takes 960 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChangeListener(mCurScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Asks for another frame, so computeScroll runs again until the Scroller is finished.
            postInvalidate();
        }
    }
}
