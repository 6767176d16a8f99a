/*
 * Shows every adapter item as a child view laid out left to right and scrolls its own content
 * between 0 and mMaxScrollX. A GestureDetector turns touches into drags, into flings driven by a
 * Scroller and replayed in computeScroll, and into taps mapped back to an item position. Children
 * are rebuilt from scratch whenever the adapter is set or reports a change. onLayout recomputes
 * the scroll limit that clamp applies to every scroll position.
 */
package com.selralio.yanzi.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向的列表：adapter 的每一项从左到右排开，可以左右拖动、快速滑动，点击某项交给 OnItemClickListener。
 * 图片条只有几项，所以每项都建成子 view。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Largest scroll offset, set in onLayout; it is zero when all items fit, so the strip then
	 * cannot move.
	 */
	private int mMaxScrollX;

	/**
	 * Both data changes and invalidation rebuild all children, since no child is recycled or
	 * updated in place.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetChildren();
		}

		@Override
		public void onInvalidated() {
			resetChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling in progress, and returning true makes the detector
				// report the later scroll, fling and tap callbacks.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Asks ancestors not to take this drag over, so an enclosing scrolling container
				// does not steal a sideways scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the last x minus the current x, so a leftward finger move is
				// positive and scrolls toward later items.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because scrolling runs opposite to the finger, and the
				// min and max bounds keep the fling inside 0..mMaxScrollX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap to content coordinates; a child's index equals its adapter
				// position because resetChildren adds one child per item, in order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
		// With long-press off, a finger held still before dragging still produces scroll and tap
		// callbacks.
		mGesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the first item.
		scrollTo(0, 0);
		resetChildren();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// 按 adapter 重建全部子 view
	private void resetChildren() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Each item gets a fresh view because convertView is null, so the adapter builds a
				// new one on every call.
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items without their own layout params default to their natural width and the
					// strip's full height.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Adding children in layout avoids a layout request per child; the single
				// requestLayout below covers them all.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vertical = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed lp.width is measured exactly; otherwise the child chooses its own width,
			// unconstrained by the strip's width.
			int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(w, getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Width takes the size the parent offers; height is the tallest child plus vertical
		// padding, resolved against the parent's limit.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + vertical, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, three 200 px children with no padding in a 480 px strip give x = 600 and
		// mMaxScrollX = 120.
		mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
		// Re-clamps the current offset after items shrink or the view widens.
		scrollTo(clamp(getScrollX()), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Fling positions are clamped as well, in case the limit changed during the fling.
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, mMaxScrollX));
	}
}
