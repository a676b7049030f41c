/*
 * Password prompt for a locked video: the dialog hashes the typed text with MD5Utils.md5 and
 * compares it with videoInfo.passwd. Only on a match does it call listener.pwdCorrect and close.
 * The constructor builds the dialog, and show displays it.
 */
package com.weltevan.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.weltevan.cn.R;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.utils.MD5Utils;
import com.weltevan.cn.utils.ToastUtil;

public class VideoLockDialog implements View.OnClickListener {
	private Context context;
	/**
	 * 该界面对应的点播点视频信息
	 */
	private VideoInfo videoInfo;
	private ILockDialogListener listener;
	/**
	 * 输入密码的界面
	 */
	private Dialog dialog;
	private View view;
	private EditText passwordEt;
	private Button sureBtn;
	private ImageView closeIcon;

	public VideoLockDialog(Context context, VideoInfo videoInfo,
			ILockDialogListener listener) {
		this.context = context;
		this.videoInfo = videoInfo;
		this.listener = listener;
		dialog = new Dialog(context, R.style.LockDialog);
		view = View.inflate(context, R.layout.video_lock_layout, null);
		dialog.setContentView(view);
		// Back key and outside taps also close the dialog without calling the listener.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		passwordEt = (EditText) view.findViewById(R.id.password_et);
		sureBtn = (Button) view.findViewById(R.id.sure_btn);
		closeIcon = (ImageView) view.findViewById(R.id.close_dialog_iv);
		sureBtn.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			String pwd = passwordEt.getText().toString();
			// Empty input only shows a toast, and the dialog stays open.
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.show(context, "请输入密码", 0);
				return;
			}
			// 输入的值当用md5加密后比较
			String md5pwd = MD5Utils.md5(pwd);
			// The comparison is exact and case-sensitive, so passwd must be stored in the same
			// form md5 returns; on a mismatch the dialog stays open for another try.
			if (!md5pwd.equals(videoInfo.passwd)) {
				ToastUtil.show(context, "密码错误", 0);
				return;
			}
			// The listener runs before dismiss, with the same VideoInfo given to the constructor.
			listener.pwdCorrect(videoInfo);
			dialog.dismiss();
			break;
		case R.id.close_dialog_iv:
			dialog.dismiss();
			break;
		}
	}

	public interface ILockDialogListener {
		public void pwdCorrect(VideoInfo videoInfo);
	}
}
