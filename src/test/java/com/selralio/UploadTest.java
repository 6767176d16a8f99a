package com.selralio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.selralio.http_connect.myUri;
import com.selralio.logic.ImgFileListActivity;
import com.selralio.main.shangchuanzuopin;
import com.selralio.main.timepath;
import com.selralio.yanzi.ui.HorizontalListView;

/** Uploading a work: pictures from the picker, kind, intro, submit. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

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

	@Test
	public void twoPicturesFromThePickerBecomeAWorkOnTheTimelineAndInDiscover() throws Exception {
		final Backend b = TestSupport.backend();
		String uid = TestSupport.signIn();
		List<String> pictures = TestSupport.phonePictures(3, 8, 6);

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
		assertEquals(pictures.subList(0, 2), back.getStringArrayListExtra("files"));

		// 这批图片上传, 预览出现
		final Activity screen = Robolectric.buildActivity(shangchuanzuopin.class, back).setup().get();
		final HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.personal_img_gridview);
		TestSupport.waitUntil("the pictures' upload", () -> strip.getAdapter() != null);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListAdapter previews = strip.getAdapter();
		assertEquals(2, previews.getCount());
		assertTrue(b.types.get("item/upload_img").toString().matches("\\[multipart/form-data; boundary=[^,]+\\]"));

		screen.findViewById(R.id.ziji).performClick();
		((EditText) screen.findViewById(R.id.jieshao_edit)).setText("两张图");
		int before = b.works.size();
		// 提交失败: 留在这里, 可以再提交
		String submit = myUri.uri_allupload_img;
		myUri.uri_allupload_img = b.base + "/api/item/none";
		try {
			screen.findViewById(R.id.shangchuan_bt).performClick();
			TestSupport.waitUntil("the failed submit", () -> "上传失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())
					|| shadowOf(screen).peekNextStartedActivity() != null);
		} finally {
			myUri.uri_allupload_img = submit;
		}
		assertNull(shadowOf(screen).peekNextStartedActivity());
		screen.findViewById(R.id.shangchuan_bt).performClick();
		TestSupport.waitUntil("the timeline to open", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("上传成功！！！", ShadowToast.getTextOfLatestToast());
		Intent timeline = shadowOf(screen).getNextStartedActivity();
		assertEquals(timepath.class.getName(), timeline.getComponent().getClassName());
		assertEquals(uid, timeline.getStringExtra("uid"));

		assertEquals(before + 1, b.works.size());
		assertEquals("[application/x-www-form-urlencoded; charset=UTF-8]", b.types.get("item/upload").toString());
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
			assertArrayEquals(Files.readAllBytes(new File(pictures.get(i)).toPath()), b.files.get(name));
		}
		assertTrue(holds(info(b, "/api/news/pieces/" + uid), w.itemid));
		assertTrue(holds(info(b, "/api/news/discover/"), w.itemid));
		assertTrue(holds(info(b, "/api/news/discover_own/"), w.itemid));
	}

	@Test
	public void submitWithoutChoosingWhoseWorkIsRefused() throws Exception {
		Backend b = TestSupport.backend();
		TestSupport.signIn();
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

	@Test
	public void aCancelledPhotoAddsNothing() throws Exception {
		TestSupport.backend();
		TestSupport.signIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = Robolectric.buildActivity(shangchuanzuopin.class).setup().get();
		screen.findViewById(R.id.shangchuan_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		TestSupport.waitUntil("a moment", () -> true);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.shangchuan_rela).getVisibility());
		assertNull(((HorizontalListView) screen.findViewById(R.id.personal_img_gridview)).getAdapter());
	}
}
