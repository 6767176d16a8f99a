package com.selralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.selralio.http_connect.myUri;
import com.selralio.logic.ImgFileListActivity2;
import com.selralio.logic.ImgFileListActivity3;
import com.selralio.main.ChatActivity;
import com.selralio.main.dingdan;
import com.selralio.main.jiaoyi_tijiao;
import com.selralio.main.jiaoyipingtai;
import com.selralio.main.jiaoyixiangqing;
import com.selralio.zoomPicture.ImageDetailsActivity;

/** Trade: posting an item, the market, an item's detail, orders. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

	static Intent started(Class<?> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** picks the first n pictures in the picker the screen opens, and answers the screen it returns to */
	static Activity pick(Class<? extends Activity> picker, int n) {
		Activity p = Robolectric.buildActivity(picker, started(picker)).setup().visible().get();
		GridView grid = (GridView) p.findViewById(R.id.gridView1);
		for (int i = 0; i < n; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		p.findViewById(R.id.button3).performClick();
		return Robolectric.buildActivity(jiaoyi_tijiao.class, started(jiaoyi_tijiao.class)).setup().get();
	}

	static ListAdapter rows(Activity market) {
		ListView l = (ListView) market.findViewById(R.id.jiaoyi_autolistview);
		return l.getAdapter() == null ? null : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/** the market's shown row of the item titled so, once loaded */
	static View row(final Activity market, final String title) throws Exception {
		final ListView l = (ListView) market.findViewById(R.id.jiaoyi_autolistview);
		final View[] found = new View[1];
		TestSupport.waitUntil("the market row " + title, () -> {
			for (int i = 0; i < l.getChildCount(); i++) {
				TextView t = (TextView) l.getChildAt(i).findViewById(R.id.wodenadian);
				if (t != null && t.getText().toString().equals(title)) {
					found[0] = l.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static Backend.Good sell(Backend b, String title) {
		Backend.User seller = b.login("qq", "trade-seller-" + title);
		Map<String, String> f = new HashMap<String, String>();
		f.put("trade_title", title);
		f.put("story", "story of " + title);
		f.put("price", "66");
		f.put("deliver_day", "3");
		f.put("sources", b.base + "/upload/" + Backend.DEFAULT_AVATAR);
		f.put("appendix_sources", b.base + "/upload/" + Backend.DEFAULT_AVATAR);
		return b.newGood(seller.uid, f);
	}

	static int icon(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void postedItemAppearsInTheMarketWithItsPicturesAndPrice() throws Exception {
		final Backend b = TestSupport.backend();
		String me = TestSupport.signIn();
		TestSupport.phonePictures(3, 8, 6);

		// 成品图: 相册里勾一张
		Activity form = Robolectric.buildActivity(jiaoyi_tijiao.class).setup().get();
		form.findViewById(R.id.shangchuan1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final Activity done = pick(ImgFileListActivity3.class, 1);
		TestSupport.waitUntil("the finished-work upload",
				() -> done.findViewById(R.id.shangchuan_rela).getVisibility() == View.INVISIBLE);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(b.types.get("trade/upload_img").toString().matches("\\[multipart/form-data; boundary=[^,]+\\]"));

		// 过程图: 勾两张
		done.findViewById(R.id.shangchuan_guocheng_rela).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final Activity process = pick(ImgFileListActivity2.class, 2);
		final GridView grid = (GridView) process.findViewById(R.id.personal_img_gridview1);
		TestSupport.waitUntil("the process upload", () -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(b.types.get("trade/upload_img").toString().matches("\\[multipart/form-data; boundary=[^,]+\\]"));

		// 表单, 提交
		String title = "trade-" + System.nanoTime();
		int[] fields = { R.id.jieshao_edit, R.id.zuopinmingcheng, R.id.zhifubaozhanghao, R.id.jitianfahuo, R.id.dingjia,
				R.id.kuaidigongsi };
		String[] values = { "a story", title, "me@alipay", "5", "88", "SF" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) process.findViewById(fields[i])).setText(values[i]);
		}
		process.findViewById(R.id.tijiao_bt).performClick();
		TestSupport.waitUntil("the new good", () -> "上传成功！！！".equals(ShadowToast.getTextOfLatestToast()));
		Backend.Good g = null;
		for (Backend.Good x : b.goods.values()) {
			g = title.equals(x.trade_title) ? x : g;
		}
		assertEquals(me, g.uid);
		assertEquals("[application/x-www-form-urlencoded; charset=UTF-8]", b.types.get("trade/new_good").toString());
		assertEquals(1, g.sources.size());
		assertEquals(2, g.appendix_sources.size());
		assertEquals(Arrays.asList("88", "5", "SF", "me@alipay"), Arrays.asList(g.price, g.deliver_day, g.express, g.alipay_account));

		// 交易平台: 价格, 主图, 过程图; 点第二行的主图, 看大图从它的第一张开始
		sell(b, "newer-" + System.nanoTime());
		final Activity market = Robolectric.buildActivity(jiaoyipingtai.class).setup().visible().get();
		ListView l = (ListView) market.findViewById(R.id.jiaoyi_autolistview);
		TestSupport.waitUntil("two rows", () -> rows(market) != null && rows(market).getCount() > 1);
		l.setSelection(l.getHeaderViewsCount() + 1);
		final View r = row(market, title);
		assertEquals(1, l.getPositionForView(r) - l.getHeaderViewsCount());
		assertEquals("88", ((TextView) r.findViewById(R.id.jiaoyipingtai_jiage_tv)).getText().toString());
		assertEquals(2, ((GridView) r.findViewById(R.id.jiaoyi_img_gridview)).getAdapter().getCount());
		TestSupport.waitUntil("the main picture", () -> ((ImageView) r.findViewById(R.id.jiaoyipingtai_img)).getDrawable() != null);
		View img = r.findViewById(R.id.jiaoyipingtai_img);
		long t = SystemClock.uptimeMillis();
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 6, 5, 0));
		Intent viewer = started(ImageDetailsActivity.class);
		assertEquals(g.sources, viewer.getStringArrayListExtra("image"));
		Activity v = Robolectric.buildActivity(ImageDetailsActivity.class, viewer).setup().get();
		assertEquals("1/1", ((TextView) v.findViewById(R.id.page_text)).getText().toString());
	}

	@Test
	public void likeThenUnlikeAnItemInTheMarket() throws Exception {
		final Backend b = TestSupport.backend();
		final Backend.Good g = sell(b, "like-" + System.nanoTime());
		final String me = TestSupport.signIn();
		Activity market = Robolectric.buildActivity(jiaoyipingtai.class).setup().visible().get();
		View r = row(market, g.trade_title);
		assertEquals(R.drawable.zan, icon(r, R.id.jiaoyipingtai_zan));

		r.findViewById(R.id.jiaoyipingtai_zan).performClick();
		TestSupport.waitUntil("the like", () -> b.goodLikers(g.trade_id).contains(me));
		r = row(market, g.trade_title);
		assertEquals(R.drawable.zanhou, icon(r, R.id.jiaoyipingtai_zan));

		r.findViewById(R.id.jiaoyipingtai_zan).performClick();
		TestSupport.waitUntil("the unlike", () -> !b.goodLikers(g.trade_id).contains(me));
		assertEquals(R.drawable.zan, icon(row(market, g.trade_title), R.id.jiaoyipingtai_zan));
	}

	@Test
	public void addToCartFromTheItemDetailReachesTheBackend() throws Exception {
		final Backend b = TestSupport.backend();
		final Backend.Good g = sell(b, "cart-" + System.nanoTime());
		final String me = TestSupport.signIn();
		Activity market = Robolectric.buildActivity(jiaoyipingtai.class).setup().visible().get();
		row(market, g.trade_title).findViewById(R.id.jiaoyipingtai_xiangqing_tv).performClick();
		Activity detail = Robolectric.buildActivity(jiaoyixiangqing.class, started(jiaoyixiangqing.class)).setup().get();
		assertEquals("66", ((TextView) detail.findViewById(R.id.xiangqing_jiage)).getText().toString());
		assertEquals(g.trade_title, ((TextView) detail.findViewById(R.id.xiaoshou_wode)).getText().toString());
		assertEquals(g.story, ((TextView) detail.findViewById(R.id.xiangqing_content_tv)).getText().toString());

		detail.findViewById(R.id.xiangqing_gouwuche_tv).performClick();
		TestSupport.waitUntil("the cart", () -> b.cart(me).contains(g.trade_id));
		TestSupport.waitUntil("the toast", () -> "已经添加购物车".equals(ShadowToast.getTextOfLatestToast()));

		detail.findViewById(R.id.xiangqing_lianximaijia_tv).performClick();
		assertEquals("selralio_" + g.uid, started(ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void ordersScreenShowsItsRows() throws Exception {
		TestSupport.backend();
		TestSupport.signIn();
		Activity orders = Robolectric.buildActivity(dingdan.class).setup().visible().get();
		final ListView l = (ListView) orders.findViewById(R.id.lstv);
		TestSupport.waitUntil("the order rows", () -> ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == 3);
		TestSupport.waitUntil("the rows shown", () -> l.getChildCount() > 1);
		assertEquals("49", ((TextView) l.getChildAt(1).findViewById(R.id.dingdan_name_tv)).getText().toString());
	}

	@Test
	public void loggedOutMarketAsksToLogIn() throws Exception {
		TestSupport.backend();
		Activity market = Robolectric.buildActivity(jiaoyipingtai.class).setup().get();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(market) == null);
	}

	@Test
	public void aCancelledPhotoOrAFailedUploadAddsNoFinishedWork() throws Exception {
		Backend b = TestSupport.backend();
		TestSupport.signIn();
		TestSupport.phonePictures(1, 8, 6);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// 成品图拍照又取消: 什么也没加
		Activity form = Robolectric.buildActivity(jiaoyi_tijiao.class).setup().get();
		form.findViewById(R.id.shangchuan1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, form.findViewById(R.id.shangchuan_rela).getVisibility());

		// 成品图上传失败: 过程图还要先传成品
		String upload = myUri.uri_upload_jiaoyiimg;
		myUri.uri_upload_jiaoyiimg = b.base + "/api/trade/none/";
		Activity failed;
		try {
			form.findViewById(R.id.shangchuan1).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			failed = pick(ImgFileListActivity3.class, 1);
			TestSupport.waitUntil("the failed upload", () -> "添加失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			myUri.uri_upload_jiaoyiimg = upload;
		}
		failed.findViewById(R.id.shangchuan_guocheng_rela).performClick();
		assertEquals("请先上传交易成品，再上传过程图", ShadowToast.getTextOfLatestToast());

		// 成品图传好后, 过程图拍照又取消
		failed.findViewById(R.id.shangchuan1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final Activity done = pick(ImgFileListActivity3.class, 1);
		TestSupport.waitUntil("the finished-work upload", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		done.findViewById(R.id.shangchuan_guocheng_rela).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(done).receiveResult(shadowOf(done).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, done.findViewById(R.id.shangchuan_guocheng_rela).getVisibility());
	}

	@Test
	public void pastTheHundredthItemAfterALikeEachRowShowsItsOwnPictures() throws Exception {
		Backend b = TestSupport.backend();
		String seller = b.login("qq", "trade-many-" + System.nanoTime()).uid, pic = b.base + "/upload/" + Backend.DEFAULT_AVATAR;
		String[] titles = new String[101];
		for (int i = 0; i < 101; i++) {
			Map<String, String> f = new HashMap<String, String>();
			f.put("trade_title", titles[i] = "many-" + i + "-" + System.nanoTime());
			f.put("price", "1");
			f.put("sources", pic);
			f.put("appendix_sources", i == 0 ? pic + "," + pic + "," + pic : pic);
			b.newGood(seller, f);
		}
		TestSupport.signIn();
		final Activity market = Robolectric.buildActivity(jiaoyipingtai.class).setup().visible().get();
		ListView l = (ListView) market.findViewById(R.id.jiaoyi_autolistview);
		row(market, titles[100]).findViewById(R.id.jiaoyipingtai_zan).performClick();
		while (rows(market).getCount() <= 100) { // pages of 10: the oldest of them is row 100
			final int n = rows(market).getCount();
			l.setSelection(l.getHeaderViewsCount() + n - 1);
			TestSupport.scrollToEnd(l);
			TestSupport.waitUntil("the next page", () -> rows(market).getCount() > n);
		}
		l.setSelection(l.getHeaderViewsCount() + 100);
		assertEquals(3, ((GridView) row(market, titles[0]).findViewById(R.id.jiaoyi_img_gridview)).getAdapter().getCount());
	}

	@Test
	public void badMarketRepliesKeepItsRowsAndEndTheSpinner() throws Exception {
		final Backend b = TestSupport.backend();
		sell(b, "older-" + System.nanoTime());
		String title = "newest-" + System.nanoTime();
		sell(b, title);
		TestSupport.signIn();
		final Activity market = Robolectric.buildActivity(jiaoyipingtai.class).setup().visible().get();
		TestSupport.waitUntil("the rows", () -> rows(market) != null && rows(market).getCount() > 1);
		int n = rows(market).getCount();
		ListView l = (ListView) market.findViewById(R.id.jiaoyi_autolistview);
		FeedsTest.pullBroken(b, l, "trade/market/", 200, "{\"info\":[{}]}");
		assertEquals(n, rows(market).getCount());
		FeedsTest.pullBroken(b, l, "trade/market/", 500, "{}");
		row(market, title);
	}
}
