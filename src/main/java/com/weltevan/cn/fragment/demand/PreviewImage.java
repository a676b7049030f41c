package com.weltevan.cn.fragment.demand;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import com.weltevan.cn.ImageAnimBaseActivity;
import com.weltevan.cn.beans.ImageBDInfo;
import com.weltevan.cn.beans.ImageInfo;

import java.util.ArrayList;

/**
 * Picture pager opened from a thumbnail: the image browser page ("image/browser") with the
 * pictures of extra "data" (ImageInfo list), from extra "index", growing out of the thumbnail of
 * extra "bdinfo" and shrinking back into it. Extra "type" (0 one picture, 3 a grid) changes
 * nothing here.
 */
public class PreviewImage extends ImageAnimBaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		ArrayList<ImageInfo> data = (ArrayList<ImageInfo>) intent.getSerializableExtra("data");
		ImageBDInfo bdInfo = (ImageBDInfo) intent.getSerializableExtra("bdinfo");
		Rect thumbnail = new Rect((int) bdInfo.x, (int) bdInfo.y, (int) (bdInfo.x + bdInfo.width),
				(int) (bdInfo.y + bdInfo.height));
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<Rect> positions = new ArrayList<Rect>();
		for (ImageInfo info : data) {
			urls.add(info.url);
			positions.add(thumbnail);
		}
		Bundle args = new Bundle();
		args.putStringArrayList("dataSource", urls);
		args.putParcelableArrayList("positions", positions);
		args.putInt("index", intent.getIntExtra("index", 0));
		intent.putExtra("_page_args", args);
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getPageName() {
		return "image/browser";
	}
}
