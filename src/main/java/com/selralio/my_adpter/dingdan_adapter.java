/*
 * Binds each order map to a dingdan_item row, keeping the row's views in a holder stored as its
 * tag.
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

import java.util.HashMap;
import java.util.List;

/**
 * 我的订单 (买家): 每行 "image" 是作品图片的 drawable id, "jiage" 是价格。
 */
public class dingdan_adapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public dingdan_adapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_item, parent, false);
			holder = new holder();
			holder.img = (ImageView) convertView.findViewById(R.id.dingdan_img);
			holder.jiage = (TextView) convertView.findViewById(R.id.dingdan_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (holder) convertView.getTag();
		}
		// "image" must hold an Integer resource id, since another type or a missing key fails the
		// cast or unboxing, and "jiage" may be any non-null object whose toString is shown.
		holder.img.setImageResource((Integer) list.get(position).get("image"));
		holder.jiage.setText(list.get(position).get("jiage").toString());
		return convertView;
	}

	/**
	 * Holds the row's two views between getView calls so that recycled rows skip findViewById.
	 */
	private static class holder {
		private ImageView img;
		private TextView jiage;
	}
}
