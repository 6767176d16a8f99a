package com.selralio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.selralio.logic.ImgFileListActivity;
import com.selralio.main.shangchuanzuopin;
import com.selralio.main.timepath;
import com.selralio.yanzi.ui.HorizontalListView;

/** Uploading a work: pictures from the picker, kind, intro, submit. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	/** the phone's pictures: MediaStore answers these paths */
	static final List<String> PICTURES = new ArrayList<String>();

	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			for (String p : PICTURES) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static String picture(File dir, String name, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, rgb);
		File f = new File(dir, name);
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	static JSONArray info(Backend b, String path) throws Exception {
		InputStream in = new URL(b.base + path).openStream();
		try {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("info");
		} finally {
			in.close();
		}
	}

	static boolean holds(JSONArray items, String itemid) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			if (itemid.equals(items.getJSONObject(i).getString("itemid"))) {
				return true;
			}
		}
		return false;
	}

	/** signs in and forgets the start of Main that sign-in leaves in the started-activities queue */
	static String signIn() throws Exception {
		String uid = TestSupport.signIn();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return uid;
	}

	@Test
	public void twoPicturesFromThePickerBecomeAWorkOnTheTimelineAndInDiscover() throws Exception {
		final Backend b = TestSupport.backend();
		String uid = signIn();
		File dir = Files.createTempDirectory("upload").toFile();
		PICTURES.clear();
		PICTURES.add(picture(dir, "a.png", 0xff0000));
		PICTURES.add(picture(dir, "b.png", 0x00ff00));
		PICTURES.add(picture(dir, "c.png", 0x0000ff));
		Robolectric.setupContentProvider(Media.class, "media");

		// 加号 → 从相册中选择
		Activity first = Robolectric.buildActivity(shangchuanzuopin.class).setup().get();
		first.findViewById(R.id.shangchuan_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent toPicker = shadowOf(first).getNextStartedActivity();
		assertEquals(ImgFileListActivity.class.getName(), toPicker.getComponent().getClassName());

		// 勾两张, 确定
		Activity picker = Robolectric.buildActivity(ImgFileListActivity.class, toPicker).setup().visible().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		picker.findViewById(R.id.button3).performClick();
		Intent back = shadowOf(picker).getNextStartedActivity();
		assertEquals(shangchuanzuopin.class.getName(), back.getComponent().getClassName());
		assertEquals(PICTURES.subList(0, 2), back.getStringArrayListExtra("files"));

		// 这批图片上传, 预览出现
		final Activity screen = Robolectric.buildActivity(shangchuanzuopin.class, back).setup().get();
		final HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.personal_img_gridview);
		TestSupport.waitUntil("the pictures' upload", () -> strip.getAdapter() != null);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListAdapter previews = strip.getAdapter();
		assertEquals(2, previews.getCount());

		screen.findViewById(R.id.ziji).performClick();
		((EditText) screen.findViewById(R.id.jieshao_edit)).setText("两张图");
		int before = b.works.size();
		screen.findViewById(R.id.shangchuan_bt).performClick();
		TestSupport.waitUntil("the timeline to open", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("上传成功！！！", ShadowToast.getTextOfLatestToast());
		Intent timeline = shadowOf(screen).getNextStartedActivity();
		assertEquals(timepath.class.getName(), timeline.getComponent().getClassName());
		assertEquals(uid, timeline.getStringExtra("uid"));

		assertEquals(before + 1, b.works.size());
		Backend.Work w = null;
		for (Backend.Work x : b.works.values()) {
			w = x;
		}
		assertEquals(uid, w.uid);
		assertEquals("两张图", w.intro);
		assertEquals(2, w.itemtype);
		assertEquals(2, w.sources.size());
		for (int i = 0; i < 2; i++) {
			String name = w.sources.get(i).substring((b.base + "/upload/").length());
			assertArrayEquals(Files.readAllBytes(new File(PICTURES.get(i)).toPath()), b.files.get(name));
		}
		assertTrue(holds(info(b, "/api/news/pieces/" + uid), w.itemid));
		assertTrue(holds(info(b, "/api/news/discover/"), w.itemid));
		assertTrue(holds(info(b, "/api/news/discover_own/"), w.itemid));
	}

	@Test
	public void submitWithoutChoosingWhoseWorkIsRefused() throws Exception {
		Backend b = TestSupport.backend();
		signIn();
		int before = b.works.size();
		Activity screen = Robolectric.buildActivity(shangchuanzuopin.class).setup().get();
		screen.findViewById(R.id.shangchuan_bt).performClick();
		assertEquals("没有选择是自己的作品还是别人的作品", ShadowToast.getTextOfLatestToast());
		TestSupport.waitUntil("a moment", () -> true);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(before, b.works.size());
	}

	@Test
	public void loggedOutAddingAPictureIsRefused() {
		TestSupport.backend();
		Activity screen = Robolectric.buildActivity(shangchuanzuopin.class).setup().get();
		screen.findViewById(R.id.shangchuan_img).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
