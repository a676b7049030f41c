package com.weltevan.cn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.ViewInjector;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.OnApiDataReceivedCallback;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.widget.TitlebarView;

import java.util.regex.Pattern;

/**
 * Activity基类。onCreate sets the layout from getLayout() or @ContentView, binds the annotated
 * views and events, then calls OnActCreate. API replies come back through onResponsed or, on
 * failure, onResponsedError.
 */
public abstract class BaseActivity extends FragmentActivity implements OnApiDataReceivedCallback,
		View.OnClickListener {

	/** Log tag, the simple name of the activity class. */
	protected final String TAG = getClass().getSimpleName();

	/** An e-mail address such as "name@example.com". */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout = getLayout();
		if (layout != 0) {
			setContentView(layout);
		}
		ViewInjector.inject(this);
		// The older screens' title bar: taps on its right text or image go to OnViewClick.
		setViewClick(R.id.title_right_text);
		setViewClick(R.id.title_right_img);
		OnActCreate(savedInstanceState);
	}

	/**
	 * 布局id；0 means the layout comes from @ContentView or none is set.
	 */
	public int getLayout() {
		return 0;
	}

	/**
	 * Called at the end of onCreate, after the layout is set and the views are bound.
	 */
	public abstract void OnActCreate(Bundle savedInstanceState);

	/**
	 * 点击事件，views registered with setViewClick come here.
	 */
	public void OnViewClick(View v) {
	}

	@Override
	public void onClick(View v) {
		OnViewClick(v);
	}

	/**
	 * Routes clicks on the view with this id to OnViewClick.
	 */
	public void setViewClick(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * Shows the title in the title bar (title_name_text, or the TitlebarView xz_titlebar) too.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		View titleView = findViewById(R.id.title_name_text);
		View titlebar = findViewById(R.id.xz_titlebar);
		if (titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		} else if (titlebar instanceof TitlebarView) {
			((TitlebarView) titlebar).setTitle(title == null ? null : title.toString());
		}
	}

	/**
	 * 显示标题栏右侧文字
	 */
	public void showRightTextView() {
		View view = findViewById(R.id.title_right_text);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void setRightTextView(String text) {
		View view = findViewById(R.id.title_right_text);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * Taps on the right text go to this listener instead of OnViewClick.
	 */
	public void setRightTextViewListener(View.OnClickListener listener) {
		View view = findViewById(R.id.title_right_text);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * 显示标题栏右侧图片
	 */
	public void showRightImage() {
		View view = findViewById(R.id.title_right_img);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void setRightImage(int resId) {
		View view = findViewById(R.id.title_right_img);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		}
	}

	/**
	 * 返回按钮，closes the screen.
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 是否已登录: a user is cached and the IM account is logged in, as the older screens check it.
	 */
	public boolean isLogin() {
		return Store.UserCacheUtil.queryMe() != null && DemoHXSDKHelper.getInstance().isLogined();
	}

	public boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void execApi(ApiType api, RequestParams params) {
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
	}

	@Override
	public void onResponse(Request req) {
		// The dialog is closed before either branch runs.
		disMissDialog();

		if (req.isSuccess()) {
			onResponsed(req);
		} else {
			req.showErrorMsg();
			onResponsedError(req);
		}
	}

	public abstract void onResponsed(Request req);

	public void onResponsedError(Request req) {
	}

	public void showProgressDialog() {
		showProgressDialog(getString(R.string.load_data));
	}

	public void showProgressDialog(String msg) {
		// Only one dialog is kept, so one that is still showing is closed first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			// 窗口已失效时无法显示对话框，忽略该异常
			e.printStackTrace();
		}
	}

	public void disMissDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
