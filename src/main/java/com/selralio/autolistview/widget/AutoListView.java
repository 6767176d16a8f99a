package com.selralio.autolistview.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selralio.R;

/**
 * 下拉刷新、滑到底部自动加载更多的 ListView。每页 10 条，不足一页说明已经加载完。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int PAGE_SIZE = 10;

	// 下拉头的状态
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView tip;
	private TextView lastUpdate;
	private int headerHeight;

	private TextView loadFull;
	private TextView noData;
	private TextView more;
	private ProgressBar loading;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private int state = NONE;
	private boolean isRecorded; // 按下时列表在顶部，记录了起点
	private int startY;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	private boolean isLoading;
	private boolean isLoadFull;

	public AutoListView(Context context) {
		this(context, null);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);

		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);

		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		refreshHeader();
		refreshFooter();
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
		refreshFooter();
	}

	// 刷新结束：收起下拉头，记下更新时间
	public void onRefreshComplete() {
		state = NONE;
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date())));
		lastUpdate.setVisibility(View.VISIBLE);
		refreshHeader();
	}

	public void onLoadComplete() {
		isLoading = false;
		refreshFooter();
	}

	// 本次取到的条数：不足一页就不再加载
	public void setResultSize(int resultSize) {
		isLoadFull = resultSize < PAGE_SIZE;
		refreshFooter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 位置和条数都没变（比如加载失败后重新布局）就不再加载，等用户再滑
		boolean moved = firstVisibleItem != this.firstVisibleItem || visibleItemCount != this.visibleItemCount
				|| totalItemCount != this.totalItemCount;
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		// 最后一项（底部）露出来了就加载下一页
		if (moved && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	private void loadMore() {
		if (onLoadListener == null || isLoading || isLoadFull || state != NONE || dataCount() == 0) {
			return;
		}
		isLoading = true;
		// onScroll 可能在布局过程中被调用，底部的显示改到布局之后
		post(new Runnable() {
			@Override
			public void run() {
				refreshFooter();
			}
		});
		onLoadListener.onLoad();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecorded = firstVisibleItem == 0;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecorded && firstVisibleItem == 0) {
				isRecorded = true;
				startY = y;
			}
			if (isRecorded && state != REFRESHING) {
				int space = (y - startY) / 2; // 拉的距离减半，手感更重
				int newState = space <= 0 ? NONE : space > headerHeight ? RELEASE : PULL;
				if (newState != state) {
					state = newState;
					refreshHeader();
				}
				if (space > 0) {
					setHeaderTop(space - headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecorded = false;
			if (state == PULL) {
				state = NONE;
				refreshHeader();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeader();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshHeader() {
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setRotation(state == RELEASE ? 180 : 0);
		refreshing.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tip.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		tip.setText(state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
		if (state == NONE) {
			measureHeader(); // 更新时间的文字会变，收起前重新量高度
			setHeaderTop(-headerHeight);
		} else if (state == REFRESHING) {
			setHeaderTop(0);
		}
	}

	// 下拉头完全展开时的高度
	private void measureHeader() {
		setHeaderTop(0);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
	}

	private void setHeaderTop(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	// 底部：加载中 / 加载更多 / 已全部加载 / 没有数据
	private void refreshFooter() {
		boolean empty = dataCount() == 0;
		loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		more.setVisibility(!isLoading && !isLoadFull && !empty && onLoadListener != null ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(!isLoading && isLoadFull && !empty ? View.VISIBLE : View.GONE);
		noData.setVisibility(!isLoading && isLoadFull && empty ? View.VISIBLE : View.GONE);
	}

	private int dataCount() {
		ListAdapter adapter = getAdapter();
		return adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}
}
