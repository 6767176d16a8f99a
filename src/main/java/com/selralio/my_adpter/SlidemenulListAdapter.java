/*
 * Draws the side menu from the fixed parallel arrays icons and words, indexed by row position. The
 * flags array is kept by reference and read on every getView, so changing an entry and notifying
 * the adapter changes that row's dot.
 */
package com.selralio.my_adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selralio.R;

/**
 * 侧栏的六行: 0 首页, 1 赞我的, 2 评论我的, 3 私信, 4 收藏, 5 发现。
 * flags[i] 是第 i 行小红点的可见性: 0 (View.VISIBLE) 显示, 8 (View.GONE) 隐藏。
 */
public class SlidemenulListAdapter extends BaseAdapter {
	/**
	 * icons, words and flags must each have an entry for all six rows, because getView indexes all
	 * three by position.
	 */
	private static final int[] icons = { R.drawable.zhuye, R.drawable.dianzan,
			R.drawable.pinglun, R.drawable.sixin, R.drawable.shoucang, R.drawable.faxian };
	private static final String[] words = { "首页", "赞我的", "评论我的", "私信", "收藏", "发现" };

	private Context context;
	private int[] flags;

	// 小红点全部隐藏
	public SlidemenulListAdapter(Context context) {
		this(context, new int[] { View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE });
	}

	public SlidemenulListAdapter(Context context, int[] flags) {
		this.context = context;
		this.flags = flags;
	}

	@Override
	public int getCount() {
		return words.length;
	}

	@Override
	public Object getItem(int position) {
		return words[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layoutslidemenu_listcontent, parent, false);
			holder = new ViewHolder();
			// The holder caches the three child views so that recycled rows skip findViewById.
			holder.animal = (ImageView) convertView.findViewById(R.id.animal);
			holder.cn_word = (TextView) convertView.findViewById(R.id.cn_word);
			holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.animal.setImageResource(icons[position]);
		holder.cn_word.setText(words[position]);
		// A flag value goes straight to setVisibility, so it must be a View visibility constant.
		holder.unread_msg_number.setVisibility(flags[position]);
		return convertView;
	}
}
