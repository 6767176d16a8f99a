/*
 * Runs a full-screen pager over a list of image URLs passed in the intent, starting on a requested
 * page. Each page is a new ImageView filled by ImageLoader and removed again when the pager
 * discards it. A page listener keeps the position label in step as the user swipes.
 */
package com.selralio.zoomPicture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selralio.R;
import com.selralio.huanchun.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏看图：左右翻页，显示"第几张/共几张"。
 * 参数：image（图片地址列表）、image_position（先显示第几张）、image_length（共几张）
 */
public class ImageDetailsActivity extends Activity {

	private ArrayList<String> images;
	private int length;
	private ImageLoader imageLoader;
	private TextView pageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_details);
		images = getIntent().getStringArrayListExtra("image");
		// The "image" extra must be present, because its size is read as the default before the
		// count extra is looked up. The label's total comes from this value, not from how many
		// pages the pager holds.
		length = getIntent().getIntExtra("image_length", images.size());
		int position = getIntent().getIntExtra("image_position", 0);
		imageLoader = new ImageLoader(this);
		pageText = (TextView) findViewById(R.id.page_text);
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setCurrentItem(position);
		// The listener is attached after setCurrentItem, so the first label is written by hand
		// below.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so page 0 of 5 shows as 1/5.
				pageText.setText((position + 1) + "/" + length);
			}
		});
		pageText.setText((position + 1) + "/" + length);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageDetailsActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageLoader.DisplayImage(images.get(position), imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
