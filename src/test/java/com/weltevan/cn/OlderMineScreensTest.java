/*
 * Opens four screens from the older 我的 tab after logging in, through the shared open helper, and
 * checks each against the data the backend holds. Feedback is checked two ways: by the toast the
 * screen shows, and by the records the backend reports at /__state, read by stored. The QR code
 * test reads the drawn bitmap back and decodes it with ZXing.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltevan.cn.activitys.FeedBackActivity;
import com.weltevan.cn.activitys.MineMeritBookActivity;
import com.weltevan.cn.activitys.MyCollectionActivity;
import com.weltevan.cn.activitys.MyQRCodeActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Opened from the older 我的 tab: feedback (emoji refused), the collection, the
 * user's QR code and the merit book.
 */
public class OlderMineScreensTest extends HomeTestCase {

	/**
	 * Logs in before opening the 我的 tab so each screen has a user; row is the view id of the tab's
	 * entry to tap.
	 */
	private static <T extends Activity> T open(int row, Class<T> screen) throws Exception {
		AppSteps.logIn("13800000001", "123456");
		MainActivity main = OlderMineTest.mineTab();
		main.findViewById(row).performClick();
		return next(main, screen);
	}

	/** The stand-in's stored records of a kind, read through its /__state hook. */
	private static JSONArray stored(String kind) throws Exception {
		// The \A delimiter makes Scanner return the whole body as one token; it is parsed as JSON,
		// and the array under datas and kind is returned.
		try (InputStream in = new URL(BackendServer.address() + "/__state").openStream()) {
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("datas").getJSONArray(kind);
		}
	}

	@Test
	public void feedbackIsStoredAndEmojiRefused() throws Exception {
		FeedBackActivity feedback = open(R.id.layout_mine_feedback, FeedBackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.editText_feedback_content);
		// The text ends with a surrogate pair, which the screen must refuse as an emoji.
		content.setText("很好\uD83D\uDE00");
		feedback.findViewById(R.id.textView_feedback_submit).performClick();
		assertEquals("输入内容不能包含表情", ShadowToast.getTextOfLatestToast());
		// The refused submission must store nothing.
		assertEquals(0, stored("feedback").size());

		content.setText("希望多一些讲座");
		feedback.findViewById(R.id.textView_feedback_submit).performClick();
		await(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JSONObject row = stored("feedback").getJSONObject(0);
		// 1001 is the memberId the backend records for the logged-in user.
		assertEquals("1001 希望多一些讲座", row.getString("memberId") + " " + row.getString("feedbackContent"));
	}

	@Test
	public void collectionListsTheUsersVideos() throws Exception {
		MyCollectionActivity collection = open(R.id.layout_mine_my_collection, MyCollectionActivity.class);
		ListView list = (ListView) collection.findViewById(R.id.listView_my_collection);
		// Two collected videos are expected, newest first.
		await(() -> adapter(list).getCount() == 2);
		View newest = adapter(list).getView(0, null, list);
		assertEquals("书法入门 第2集", text(newest, R.id.textView_list_item_my_collecion_title));
		assertEquals("2100", text(newest, R.id.textView_list_item_my_collecion_duration));
	}

	@Test
	public void qrCodeHoldsThePhone() throws Exception {
		MyQRCodeActivity qr = open(R.id.layout_mine_qr_code, MyQRCodeActivity.class);
		assertEquals("清风", text(qr, R.id.textView_my_qr_code_name));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView_my_qy_code_image)).getDrawable()).getBitmap();
		// Copies the bitmap's ARGB pixels row by row for the luminance source.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// the light modules are transparent: they show the white page
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
		}
		// With the transparent pixels made white, the code reads dark on white, as the decoder
		// expects.
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		// The code must hold the user's phone number.
		assertEquals("13800000001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void meritBookGroupsGiftsAndRechargesByDay() throws Exception {
		MineMeritBookActivity book = open(R.id.layout_mine_merit_book, MineMeritBookActivity.class);
		ListView list = (ListView) book.findViewById(R.id.listView_mine_merit_book);
		await(() -> adapter(list).getCount() > 0);
		LinearLayout newestDay = (LinearLayout) adapter(list).getView(0, null, list).findViewById(R.id.layout_list_item_merit_book_container);
		// Each list item is a day holding one line per record; the newest day's first line is a
		// lamp gift.
		assertEquals("送莲灯2  静心禅院", ((TextView) newestDay.getChildAt(0)).getText().toString());
		View lastDay = adapter(list).getView(adapter(list).getCount() - 1, null, list);
		LinearLayout lastLines = (LinearLayout) lastDay.findViewById(R.id.layout_list_item_merit_book_container);
		// The oldest day's first line is a recharge of a whole number of 福币.
		assertTrue(((TextView) lastLines.getChildAt(0)).getText().toString().matches("充值\\d+福币"));
	}
}
