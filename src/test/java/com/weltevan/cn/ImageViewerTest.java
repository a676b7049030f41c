/*
 * Opens the image viewer with its arguments packed into the extras: two backend picture URLs, one
 * thumbnail Rect per picture in the same order, and a start index. It checks that the pager holds
 * both pictures and starts on the one asked for. It then waits around the Back press so the
 * shrinking close can run before the finish is checked.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.weltevan.cn.fragment.manager.PageActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import backend.BackendServer;

/** The image viewer, opened by name with its pictures and thumbnail rectangles, shows the one asked for and closes on Back after shrinking. */
public class ImageViewerTest extends HomeTestCase {

	@Test
	public void showsTheChosenPictureAndClosesOnBack() throws Exception {
		Bundle args = new Bundle();
		args.putStringArrayList("dataSource", new ArrayList<>(Arrays.asList(
				BackendServer.address() + "/cdn/img/a.png", BackendServer.address() + "/cdn/img/b.png")));
		// Each Rect marks where its picture's thumbnail stood. With index 1, the viewer opens on
		// b.png, which grows from (120, 100, 220, 200).
		args.putParcelableArrayList("positions", new ArrayList<>(Arrays.asList(
				new Rect(10, 100, 110, 200), new Rect(120, 100, 220, 200))));
		args.putInt("index", 1);
		PageActivity page = openPage("image/browser", args);
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager_photoview);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		idleFor(400);
		pressBack(page);
		// Back first shrinks the picture toward its thumbnail rectangle, so the check for
		// finishing comes after a further 400 ms.
		idleFor(400);
		assertTrue(page.isFinishing());
	}
}
