package com.selralio.logic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.selralio.R;
import com.selralio.main.shangchuanzuopin;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图：列出手机上的图片（MediaStore），勾选后按确定，
 * 带着"files"（图片路径）重新打开调用的界面。
 * 这里回到上传作品界面；ImgFileListActivity1/2/3 只改回到哪里、带哪些参数。
 */
public class ImgFileListActivity extends Activity {

	private GridView gridView;
	private Button button;
	private List<String> paths = new ArrayList<String>(); //手机上的图片，最新的在前
	private ArrayList<String> files = new ArrayList<String>(); //选中的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		gridView = (GridView) findViewById(R.id.gridView1);
		button = (Button) findViewById(R.id.button3);

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			int data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(data));
			}
			cursor.close();
		}

		gridView.setAdapter(new ImgsAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
				if (files.contains(path)) {
					files.remove(path);
					checkBox.setChecked(false);
				} else if (files.size() < max()) {
					files.add(path);
					checkBox.setChecked(true);
				} else {
					Toast.makeText(ImgFileListActivity.this, "最多选择" + max() + "张图片", Toast.LENGTH_SHORT).show();
				}
				button.setText("确定(" + files.size() + "/" + max() + ")");
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (files.size() == 0) {
					Toast.makeText(ImgFileListActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("files", files);
				putExtras(bundle);
				Intent intent = new Intent(ImgFileListActivity.this, target());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	/** 选好后打开的界面 */
	protected Class<?> target() {
		return shangchuanzuopin.class;
	}

	/** 除"files"外要带回去的参数 */
	protected void putExtras(Bundle bundle) {
	}

	/** 最多选几张（上传时按 up1..up5 放，最多5张） */
	protected int max() {
		return 5;
	}

	//缩小解码，格子里只要小图
	private Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private class ImgsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImgFileListActivity.this).inflate(R.layout.imgsitem, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			imageView.setImageBitmap(thumbnail(paths.get(position)));
			checkBox.setChecked(files.contains(paths.get(position)));
			return convertView;
		}
	}
}
