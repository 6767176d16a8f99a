/*
 * Lays its children side by side, each exactly one container wide, and pages between them by
 * scrolling its own content horizontally. onInterceptTouchEvent lets taps reach children until the
 * finger moves past the touch slop, after which onTouchEvent drags the content. On release it
 * picks a page from the fling velocity or from how far the content was dragged. snapToScreen
 * starts a Scroller animation that computeScroll replays frame by frame, and it tells the listener
 * about page changes.
 */
package com.selralio.yanbin.switchLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页的容器：子 view 并排，每页一屏宽，手指拖动或快速滑动翻页。
 */
public class SwitchLayout extends ViewGroup {

	private static final int SNAP_VELOCITY = 600; // 快速滑动的速度阈值 (px/s)

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mDownX;
	/**
	 * Index of the page shown or being snapped to; onLayout scrolls back to it when the size
	 * changes, and snapToScreen keeps it within 0..childCount-1.
	 */
	private int mCurScreen;
	private OnViewChangeListener mOnViewChangeListener;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to the container's own measured size, which is what makes one
		// child equal one page in onLayout.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*width to (i+1)*width, so page i is shown at scrollX =
			// i*width; for example, a width of 1080 puts page 2 at 2160.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			// After a size change the old scroll offset no longer lines up with a page, so it is
			// recomputed from mCurScreen.
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 子 view 能点，但横向拖动时交给自己翻页
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			// The drag start is seeded here because, once it intercepts, onTouchEvent receives
			// MOVE events without the DOWN it never saw.
			mLastMotionX = mDownX;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			// Dragging resumes from the intercepting event's x, so the first scrollBy in
			// onTouchEvent does not jump by the slop distance.
			mLastMotionX = ev.getX();
			return true;
		}
		return false;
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
				// 还在翻页动画中：直接停到目标页
				mScroller.abortAnimation();
				scrollTo(mScroller.getFinalX(), 0);
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: moving it left (smaller x) gives a positive delta
			// and scrolls toward the next page.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is computed in pixels per second, the unit SNAP_VELOCITY is compared in.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward swipe, which goes back a page. A fast leftward
			// swipe asks for the next page even on the last one, and snapToScreen reports that
			// case.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// 慢慢拖的，停在过半的那一页
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			// The tracker is released at the end of each gesture and obtained again on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		int last = getChildCount() - 1;
		// Out-of-range requests are clamped: -1 becomes 0, and childCount becomes the last page.
		int target = Math.max(0, Math.min(whichScreen, last));
		int delta = target * getWidth() - getScrollX();
		// The animation lasts as many milliseconds as there are pixels to travel; for example,
		// scrollX 700, width 1080 and target 1 give a delta of 380 and 380 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// 页数变了，或者滑过了最后一页，都告诉监听者
		if (target != mCurScreen || whichScreen > last) {
			mCurScreen = target;
			if (mOnViewChangeListener != null) {
				// When the swipe went past the last page the listener gets last + 1, that is
				// getChildCount(), while the view still settles on the last page.
				mOnViewChangeListener.onViewChange(whichScreen > last ? last + 1 : target);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame moves to the Scroller's current position and asks for another frame,
			// until computeScrollOffset reports the animation finished.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
