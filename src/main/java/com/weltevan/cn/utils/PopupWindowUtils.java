package com.weltevan.cn.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.weltevan.cn.R;

/**
 * 分享弹窗: the platforms of the share page (WeChat friends and moments, QQ friends and zone,
 * Weibo) in a sheet at the bottom of the screen. A platform shares the content, title, link and
 * image, the way the share page does; a null image shares none.
 */
public class PopupWindowUtils implements View.OnClickListener {

	private final Activity activity;
	private final String content;
	private final String title;
	private final String targetUrl;
	private final UMImage image;
	private final PopupWindow popupWindow;

	public PopupWindowUtils(Activity activity, String content, String title, String targetUrl, String imageUrl) {
		this.activity = activity;
		this.content = content;
		this.title = title;
		this.targetUrl = targetUrl;
		this.image = imageUrl == null ? null : new UMImage(activity, imageUrl);
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
		int[] ids = { R.id.ll_share_wx_friends, R.id.ll_share_wx_circle, R.id.ll_share_qq_friends,
				R.id.ll_share_qq_zone, R.id.ll_share_xl_blog, R.id.textView_share_cancel };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// outside taps close a PopupWindow only when it has a background
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Shows the sheet at the bottom of the window that holds the view.
	 */
	public void showPopupWindow(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		SHARE_MEDIA platform;
		switch (v.getId()) {
			case R.id.ll_share_wx_friends:
				platform = SHARE_MEDIA.WEIXIN;
				break;
			case R.id.ll_share_wx_circle:
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.id.ll_share_qq_friends:
				platform = SHARE_MEDIA.QQ;
				break;
			case R.id.ll_share_qq_zone:
				platform = SHARE_MEDIA.QZONE;
				break;
			case R.id.ll_share_xl_blog:
				platform = SHARE_MEDIA.SINA;
				break;
			default:
				return;
		}
		ShareAction action = new ShareAction(activity)
				.setPlatform(platform)
				.setCallback(shareListener)
				.withTitle(title)
				.withTargetUrl(targetUrl)
				.withText(content);
		if (image != null) {
			action.withMedia(image);
		}
		action.share();
	}

	private final UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(activity, "分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
}
