/*
 * Lets the user write a wish and attach a picture or a video, then either publish it directly or
 * hand it to WishActivity. Choosing a picture opens a popup whose album and camera entries start
 * the custom camera screen; choosing a video starts VideoSortActivity. The choices come back as
 * MsgCenter messages. A photo path opens WishActivity as type 2, and a video id is stored. A video
 * image and duration then open WishActivity as type 1 with that id. A successful publish resets
 * the form and fires the action that makes the wish feed reload.
 */
package com.weltevan.cn.fragment.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.activitys.AddReminderActivity;
import com.weltevan.cn.activitys.VideoSortActivity;
import com.weltevan.cn.activitys.WishActivity;
import com.weltevan.cn.camare.CustomCamera_Activity_2;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.Contacts;
import com.weltevan.cn.utils.ToastUtil;

import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

/**
 * 许愿池
 */
public class WishFragment extends BaseFragment implements View.OnClickListener {
	
	private View rootView;
	private EditText contentEdit;
	private Context context;
	private LinearLayout selectPictureLayout;
	private LinearLayout selectVideoLayout;
	private TextView setReminderText;
	private TextView submitText;
	private TextView albumText, cameraText;

	// 选择图片时需要的组件
	private RelativeLayout rootLayout;
	private TextView overlayView;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	private PopupWindow popupWindow;
	private View popupView;

	// 请求参数
	private String content; // 愿望内容
	/**
	 * Filled by the "8080" message and sent as videoid; it stays empty until that message arrives.
	 */
	private String videoId = "";
	/**
	 * Static, so all instances share it: 0 means nothing attached, 1 a video, 2 a picture.
	 * onResume and a successful publish set it back to 0.
	 */
	private static int wishType = 0; // 愿望类型(1-视频，2-图片)
	private ImageView photoView; // 显示图片的view
	/**
	 * Set from the picture message's first argument and uploaded as the wishimg file for type 2.
	 */
	private String photoPath;
	/** The picture and video listeners of the current view, removed with it. */
	private MsgListener pictureListener, videoIdListener, videoListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_discover_wish,
				container, false);
		// The popup's content, inflated unattached and given to the PopupWindow in initView.
		popupView = inflater.inflate(R.layout.menu_select_head_img, container,
				false);
		context = getActivity();
		initView();
		setListener();

		return rootView;
	}

	
	private void initView() {
		selectPictureLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_discover_wish_select_pictrue);
		selectVideoLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_discover_wish_select_video);
		setReminderText = (TextView) rootView
				.findViewById(R.id.textView_discover_wish_set_reminder);
		submitText = (TextView) rootView
				.findViewById(R.id.textView_discover_wish_submit);
		contentEdit = (EditText) rootView
				.findViewById(R.id.editText_discover_wish_content);
		photoView = (ImageView) rootView
				.findViewById(R.id.imageView_discover_wish_photo);
		rootLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_discover_wish_root);
		ColorDrawable colorDrawable = new ColorDrawable(0xA0000000);
		albumText = (TextView) popupView
				.findViewById(R.id.textView_select_image_from_album);
		cameraText = (TextView) popupView
				.findViewById(R.id.textView_select_image_from_camera);
		overlayView = (TextView) rootView
				.findViewById(R.id.textView_discover_wish_overlay);

		fadeInAnimation = new AlphaAnimation(0, 0.4f);
		fadeInAnimation.setDuration(160);
		fadeInAnimation.setFillAfter(true);
		fadeOutAnimation = new AlphaAnimation(0.4f, 0);
		fadeOutAnimation.setDuration(160);
		fadeOutAnimation.setFillAfter(true);

		// Focusable and outside-touchable, with a background, so a tap outside it or the back key
		// closes it, and onDismiss then clears the overlay.
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Removes the dimming added when the popup was shown, however it was closed.
				overlayView.setBackgroundColor(0x00000000);
			}
		});
		MsgCenter.addListener(pictureListener = new MsgListener() {
			
			@Override
			public void onMsg(Object sender, String msg, Object... args) {
				// Only a non-empty path starts WishActivity, and the typed text goes along as
				// wishContent.
				photoPath = (String) args[0];
				if (!TextUtils.isEmpty(photoPath)) {
					wishType = 2;
					Log.i("WishFragment", "------>WISH_TYPE="+wishType+",paht="+photoPath);
					Intent intent = new Intent(getActivity(), WishActivity.class);
					intent.putExtra("photoPath", photoPath);
					intent.putExtra("WISH_TYPE", wishType);
					intent.putExtra("wishContent", contentEdit.getText().toString().trim());
					startActivity(intent);
				}
			}
		},"com.action.OTHER_PIC");
		MsgCenter.addListener(videoIdListener = new MsgListener() {
			
			@Override
			public void onMsg(Object sender, String msg, Object... args) {
				// Keeps the id for the later "8081" message; nothing is shown at this point.
				wishType = 1;
				WishFragment.this.videoId = (String) args[0];
				
			}
		}, "8080");
		
		MsgCenter.addListener(videoListener = new MsgListener() {
			
			@Override
			public void onMsg(Object sender, String msg, Object... args) {
				wishType = 1;
				// Expects the image URL, then the duration, both as strings. videoId holds
				// whatever the "8080" message last stored, so that message has to arrive first for
				// the id to be passed on.
				String imgURL = (String) args[0];
				String videoDuration = (String) args[1];
				Log.i("WishFragment", "---->第一次收到videoDuration="+videoDuration);
				Intent intent = new Intent(getActivity(), WishActivity.class);
				intent.putExtra("imgURL", imgURL);
				intent.putExtra("videoDuration", videoDuration);
				intent.putExtra("wishContent", contentEdit.getText().toString().trim());
				intent.putExtra("videoID", videoId);
				intent.putExtra("WISH_TYPE", wishType);
				startActivity(intent);
			}
		}, "8081");
	}

	private void setListener() {
		selectPictureLayout.setOnClickListener(this);
		selectVideoLayout.setOnClickListener(this);
		setReminderText.setOnClickListener(this);
		submitText.setOnClickListener(this);
		albumText.setOnClickListener(this);
		cameraText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_discover_wish_select_pictrue: // 选择图片

			// Shows the album/camera popup at the bottom and darkens the page behind it until the
			// popup is dismissed.
			popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			overlayView.setBackgroundColor(0x77000000);
			break;
		case R.id.layout_discover_wish_select_video: // 选择视频
			Intent intent = new Intent(context.getApplicationContext(),
					VideoSortActivity.class);
			// Started for result with request code 12. This fragment reads the chosen video from
			// the "8080" and "8081" messages.
			startActivityForResult(intent, 12);
			break;
		case R.id.textView_discover_wish_set_reminder: // 设置提醒
			Intent addReminder = new Intent(context,
					AddReminderActivity.class); // 跳转到设置提醒界面
			startActivity(addReminder);
			break;
		case R.id.textView_discover_wish_submit: // 提交许愿
			performSubmit();
			break;
		case R.id.textView_select_image_from_camera:// 拍照
			// Both popup entries close the popup first, then open the same camera screen; the
			// FirstStart extra tells it which mode to start in.
			popupWindow.dismiss();
			Contacts.contactCount = 1;
			Intent i = new Intent(getActivity(),
					CustomCamera_Activity_2.class);
			i.putExtra("FirstStart", "相机");
			startActivity(i);
			break;
		case R.id.textView_select_image_from_album: // 相册
			popupWindow.dismiss();
			Contacts.contactCount = 1;
			Intent i2 = new Intent(getActivity(),
					CustomCamera_Activity_2.class);
			i2.putExtra("FirstStart", "相册");
			startActivity(i2);
			break;
		default:
			break;
		}
	}

	/*
	 * 提交请求
	 */
	private void performSubmit() {
		// A wish that is empty after trimming is refused with a toast, and nothing is sent.
		content = contentEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			showProgressDialog("提交许愿中...");
			RequestParams params = new RequestParams();
			Log.i("WishFragment", "----->userid="+Store.UserCacheUtil.queryMe().userid);
			params.put("userid", Store.UserCacheUtil.queryMe().userid);
			params.put("content", content);
			params.put("wishtype", wishType);

			// A missing picture path or video id shows a toast, but the request is still sent,
			// without that attachment and with wishtype unchanged.
			if(wishType == 2){
				if(!TextUtils.isEmpty(photoPath)){
					params.putFile("wishimg",photoPath);  //上传本地的图片
				}else{
					ToastUtil.showShort(context, "图片地址为空");
				}
			}
			if(wishType == 1){
				if(!TextUtils.isEmpty(videoId)){
					params.put("videoid", videoId);
				}else{
					ToastUtil.showShort(context, "视频ID为空");
				}
			}
			execApi(ApiType.USER_WISH_PUBLISH, params);
		} else {
			ToastUtil.showShort(context, "写点内容吧");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MsgCenter.remove(pictureListener);
		MsgCenter.remove(videoIdListener);
		MsgCenter.remove(videoListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the shared type on every resume, including returns from the camera, video and
		// wish screens opened here.
		wishType = 0;
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.USER_WISH_PUBLISH)) {

			if (req.isSuccess()) {
				ToastUtil.showShort(context, "发布许愿成功");
				wishType = 0;
				photoView.setImageResource(R.drawable.wish_bg);
				contentEdit.setText("");
				// Reaches the feed fragment's listener for this action, which reloads its list
				// from page one.
				MsgCenter.fireNull("android.action.WishFragment");//刷新佛友圈
			} else {
				ToastUtil.showShort(context, "发布许愿失败");
			}
		}
	}
}
