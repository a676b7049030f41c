package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.widget.photoview.PhotoView;
import com.weltevan.cn.widget.photoview.PhotoViewAttacher;

/**
 * 查看图片: one picture full screen in the image viewer's zoomable view, under the name of the
 * master or company it belongs to. Extras: "picUrl" (a path under the image server) and
 * "masterfahao". A tap closes it.
 */
public class ShowPictureActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener {

	@Override
	public int getLayout() {
		return R.layout.activity_show_picture;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TextView nameText = (TextView) findViewById(R.id.textView_show_picture_name);
		nameText.setText(getIntent().getStringExtra("masterfahao"));
		PhotoView photoView = (PhotoView) findViewById(R.id.photoView_show_picture);
		photoView.setOnViewTapListener(this);
		ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + getIntent().getStringExtra("picUrl"), photoView);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onResponsed(Request req) {
	}
}
