/*
 * Base class for the app's pages. It injects views, connects the titlebar buttons to click hooks
 * that subclasses can override, loads the cached user, and passes every open, pop and goto request
 * to PageManager together with the attached PageActivity. Results flow much like activity results.
 * The opener sets a request code and a target through setOnFragmentResultListener, the page
 * records its outcome with setResult, and notifyDataResultListener hands it to the host activity
 * or to a fragment found by tag. The request code, result code and target name are written to the
 * saved-instance bundle, but the result bundle is not. Page transitions take their animation ids
 * from an int array in the arguments.
 */
package com.weltevan.cn.fragment.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.ViewInjector;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.BaseFragment;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.widget.TitlebarView;

/**
 * 所有页面的根基类
 */
public class PageFragment extends BaseFragment implements
		OnFragmentResultListener {

	/**
	 * isLogin uses this code to open the login page, and onFragmentResult reloads the user when it
	 * comes back with RESULT_OK. It has to be a compile-time constant because it serves as a
	 * switch case label.
	 */
	public final int loginRequestCode = 10000;

	/**
	 * Has the form "<SimpleClassName>,hashcode=<hashCode()>", so two instances of the same page
	 * class get different labels.
	 */
	public String identifier = getClass().getSimpleName() + ",hashcode="
			+ hashCode();

	/**
	 * Set in onAttach by a cast, so a host that is not a PageActivity throws ClassCastException
	 * there.
	 */
	public PageActivity attachedActivity;

	/**
	 * One-shot flag. When it is set, the next close transition uses a zero-duration animation and
	 * the flag is cleared.
	 */
	public boolean suppressAnimation;

	/**
	 * A page that never calls setResult reports RESULT_CANCELED.
	 */
	private int resultCode = Activity.RESULT_CANCELED;

	/**
	 * -1 means no listener. notifyDataResultListener returns early for any negative value.
	 */
	private int requestCode = -1;

	private Bundle resultData;

	/**
	 * Holds either the literal "_activity", which targets the host activity, or a fragment tag
	 * that is looked up in the fragment manager.
	 */
	private String resultFragmentName;

	@ViewInject(R.id.xz_titlebar)
	private TitlebarView titlebar;

	public User user;

	public String userId;

	public String nickName = "";

	/**
	 * Records that onCreateView already ran the injector, so onViewCreated does not inject twice.
	 * A subclass whose onCreateView skips super leaves this false, and onViewCreated then injects
	 * into the view it receives.
	 */
	private boolean viewInjected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// savedInstanceState is null on first creation, so the field defaults stay. Only the
		// result-routing values are restored here.
		if (savedInstanceState != null) {
			requestCode = savedInstanceState.getInt("_fragment_request_code");
			resultCode = savedInstanceState.getInt("_fragment_result_code");
			resultFragmentName = savedInstanceState
					.getString("_fragment_result_fragment_name");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putInt("_fragment_request_code", requestCode);
		outState.putInt("_fragment_result_code", resultCode);
		outState.putString("_fragment_result_fragment_name", resultFragmentName);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewInjected = true;
		return ViewInjector.inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!viewInjected && view != null) {
			ViewInjector.inject(this, view);
		}

		// A clickable root consumes touches on empty areas, so they do not reach views behind this
		// page.
		view.setClickable(true);

		// titlebar is only injected when the layout contains xz_titlebar. Pages without one skip
		// this wiring, and every titlebar setter below does nothing for them.
		if (titlebar != null) {
			titlebar.setLeftLayoutClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickLeftLayout(v);
				}
			});

			titlebar.setRightLayoutClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickRightLayout(v);
				}
			});
			titlebar.setVideoPlayerHistoryClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickVideoPlayerHistoryLayout(v);
				}
			});
		}

		// Runs on every view creation, so user and userId follow the cache each time the view is
		// rebuilt.
		initUserInfo();
	}

	protected void initUserInfo() {
		user = KvCache.getUser();
		// With no cached user, user becomes null but userId keeps its earlier value.
		if (user != null) {
			userId = user.userid;
		}
	}

	/**
	 * 该用户是否登陆过，未登录时打开登录页
	 */
	public boolean isLogin() {
		// Re-reads the cache. With no user it opens "login" for result in a new activity (the true
		// argument) and returns false so the caller can stop. A successful login comes back
		// through loginRequestCode.
		user = KvCache.getUser();
		if (user == null) {
			openPageForResult(loginRequestCode, "login", null, true);
			return false;
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attachedActivity = (PageActivity) activity;
	}

	public PageActivity getAttachedActivity() {
		return attachedActivity;
	}

	public void setOnFragmentResultListener(int resultRequestCode,
			String resultIdentifier) {
		// An empty identifier forces -1 and a null target. For example, (5, "") stores -1 and
		// null, while (5, "_activity") stores 5 and "_activity".
		if (TextUtils.isEmpty(resultIdentifier)) {
			requestCode = -1;
		} else {
			requestCode = resultRequestCode;
		}
		if (requestCode == -1) {
			resultFragmentName = null;
		} else {
			resultFragmentName = resultIdentifier;
		}
	}

	public void setResult(int result) {
		setResult(result, null);
	}

	public void setResult(int result, Bundle bundle) {
		resultCode = result;
		resultData = bundle;
	}

	public int getRequestCode() {
		return requestCode;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Delivers only when both the request code is non-negative and the target is non-empty. For
	 * example, with code 3, target "_activity" and setResult(RESULT_OK, b), the host activity
	 * receives onFragmentResult(3, RESULT_OK, b). A tag that matches no fragment, or a fragment
	 * that does not implement the listener, gets nothing and no error is raised.
	 */
	public void notifyDataResultListener() {
		if (requestCode < 0)
			return;
		if (TextUtils.isEmpty(resultFragmentName)) {
			return;
		}

		OnFragmentResultListener dataResultListener = null;

		if ("_activity".equals(resultFragmentName)) {
			dataResultListener = getAttachedActivity();
		} else {
			FragmentManager fm = getFragmentManager();
			// Returns without delivering when no fragment manager is available.
			if (fm == null)
				return;

			Fragment resultListenerFragment = fm
					.findFragmentByTag(resultFragmentName);
			if (resultListenerFragment != null
					&& resultListenerFragment instanceof OnFragmentResultListener) {
				dataResultListener = (OnFragmentResultListener) resultListenerFragment;
			}
		}
		if (dataResultListener != null) {
			dataResultListener
					.onFragmentResult(requestCode, resultCode, resultData);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Launch failures, such as no matching activity, are printed and swallowed, so the calling
		// page keeps running.
		try {
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		// Only successful results are handled. Subclasses that override this should call super to
		// keep the refresh after login.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case loginRequestCode:
				initUserInfo();
				break;
			}

		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		// Returns false even after handling back, so the key is reported as not consumed.
		return false;
	}

	public void onFragmentDataReset(Bundle bundle) {

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		// Without "_page_animation" the default animation is used. The array layout is [0] enter
		// on open, [1] exit on open, [2] enter on close, [3] exit on close. It needs four entries,
		// and an id of 0 means no animation.
		Bundle args = getArguments();
		if (args == null || !args.containsKey("_page_animation"))
			return super.onCreateAnimation(transit, enter, nextAnim);

		int[] anims = args.getIntArray("_page_animation");

		switch (transit) {
		case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
			return enter ? getPageAnimation(anims[0])
					: getPageAnimation(anims[1]);
		case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:

			// The flag is consumed by the first close callback this fragment receives, whether
			// enter or exit.
			if (suppressAnimation) {
				suppressAnimation = false;
				return new Animation() {
					@Override
					public long getDuration() {
						return 0;
					}
				};
			} else {
				return enter ? getPageAnimation(anims[2])
						: getPageAnimation(anims[3]);
			}
		}

		// Other transit values, for example TRANSIT_NONE, fall back to the default.
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	protected Animation getPageAnimation(int animId) {
		// Id 0 gets a zero-duration Animation instead of null. Other ids are loaded with the
		// attached activity as context.
		return animId == 0 ? new Animation() {
			@Override
			public long getDuration() {
				return 0;
			}

		} : AnimationUtils.loadAnimation(getAttachedActivity(), animId);
	}

	@Deprecated
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 使用友盟的onPageStart统计页面开始
	 */
	public void onPageResume() {
		// Not called from onResume here. It must be paired with onPagePause under the same
		// getPageName value so the start and end events match.
		MobclickAgent.onPageStart(getPageName());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 使用友盟的onPageEnd统计页面结束
	 */
	public void onPagePause() {
		MobclickAgent.onPageEnd(getPageName());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 返回键被按下，子类可以重写这个方法来接管这个事件，如果这个方法返回true，表示已经处理了返回键，如果返回false，表示没有处理，交给父类再去处理
	 */
	public boolean onBackPressedPre() {
		return false;
	}

	/**
	 * Declared final so that subclasses customise back handling only through onBackPressedPre.
	 * When that returns false, the page is popped.
	 */
	public final void onBackPressed() {
		if (!onBackPressedPre()) {
			popToBack();
		}
	}

	/**
	 * push到下级页面
	 * 
	 * @param subpage
	 *            页面标识
	 * @param data
	 *            进入子页面时向子页面传递的参数
	 */
	public void openPage(String subpage, Bundle data) {
		openPage(subpage, data, false);
	}

	public void openPage(String subpage, Bundle data, boolean newTaskActivity) {
		openPage(subpage, null, data, Anims.DEFAULT, newTaskActivity);
	}

	public void openPage(String identifier, Bundle data, Anims anims) {
		openPage(identifier, null, data, anims, false);
	}

	public void openPage(String identifier, Bundle data, Anims anims,
			boolean newTaskActivity) {
		openPage(identifier, null, data, anims, newTaskActivity);
	}

	public void openPage(String subpage, String nickName, Bundle data,
			Anims anims, boolean newTaskActivity) {
		// Every openPage overload ends here, with a null nickName and Anims.DEFAULT when none is
		// given. The flag chooses PageManager's new-activity variant.
		if (newTaskActivity) {
			PageManager.getInstance().openPageWithNewActivity(
					getAttachedActivity(), subpage, nickName, data, anims);
		} else {
			PageManager.getInstance().openPage(getAttachedActivity(), subpage,
					nickName, data, anims);
		}
	}

	public void openPageForResult(int requestCode, String subpage, Bundle data) {
		openPageForResult(requestCode, subpage, data, false);
	}

	public void openPageForResult(int requestCode, String subpage, Bundle data,
			boolean newTaskActivity) {
		openPageForResult(requestCode, subpage, null, data, Anims.DEFAULT,
				newTaskActivity);
	}

	public void openPageForResult(int requestCode, String subpage, Bundle data,
			Anims anims) {
		openPageForResult(requestCode, subpage, null, data, anims, false);
	}

	public void openPageForResult(int requestCode, String subpage, Bundle data,
			Anims anims, boolean newTaskActivity) {
		openPageForResult(requestCode, subpage, null, data, anims,
				newTaskActivity);
	}

	protected void openPageForResult(int requestCode, String subpage,
			String nickName, Bundle data, Anims anims, boolean newTaskActivity) {
		// Same routing as openPage, but it also passes requestCode to PageManager.
		if (newTaskActivity) {
			PageManager.getInstance().openPageWithNewActivityForResult(
					getAttachedActivity(), subpage, nickName, data, anims,
					requestCode);
		} else {
			PageManager.getInstance().openPageForResult(getAttachedActivity(),
					subpage, nickName, data, anims, requestCode);
		}
	}

	/*
	 * *************************弹栈操作*********************************
	 */
	public void popToBack() {
		// Skips the pop when the fragment is not added to an activity.
		if (isAdded()) {
			PageManager.getInstance().popToBack(getAttachedActivity());
		}
	}

	/**
	 * pop到指定页
	 * 
	 * @param destPageIdentifier
	 */
	public void popToBack(String destPageIdentifier, Bundle data, Anims anims) {
		PageManager.getInstance().popToBack(getAttachedActivity(),
				destPageIdentifier, null, data, anims);
	}

	public void gotoPage(String destPageIdentifier, Bundle data) {
		gotoPage(destPageIdentifier, null, data, Anims.DEFAULT);
	}

	/**
	 * 弹栈后进入新的页面
	 * 
	 * @param destPageIdentifier
	 */
	public void gotoPage(String destPageIdentifier, String nickName,
			Bundle data, Anims anims) {
		PageManager.getInstance().gotoPage(getAttachedActivity(),
				destPageIdentifier, nickName, data, anims);
	}

	/**
	 * Prefers the "_page_name" argument. With no arguments, or an empty name, the class's simple
	 * name is used. The result is the page key for the MobclickAgent start/end calls.
	 */
	public String getPageName() {
		Bundle bundle = getArguments();
		String pageName = null;
		if (bundle != null) {
			pageName = bundle.getString("_page_name");
		}

		if (TextUtils.isEmpty(pageName)) {
			pageName = this.getClass().getSimpleName();
		}
		return pageName;
	}

	public RndApplication getApplication() {
		// Requires the application object to be an RndApplication, and requires the fragment to
		// have been attached.
		return (RndApplication) getAttachedActivity().getApplication();
	}

	public void finishAffinity() {
		PageManager.getInstance().finishAffinity(getAttachedActivity());
	}

	@Override
	public void onResponsed(Request req) {
		// Hides the progress dialog from BaseFragment once a request has been answered.
		disMissDialog();
	}

	/**
	 * 设置标题栏隐藏或者显示
	 * 
	 * @param visibity
	 *            View.visibity
	 */
	public void setTitleLayoutVisibity(int visibity) {
		if (titlebar != null) {
			titlebar.setVisibility(visibity);
		}
	}

	public void setLeftNewIconVisibility(int visibity) {
		if (titlebar != null) {
			titlebar.setLeftNewIconVisibility(visibity);
		}
	}

	public void setLeftImageResource(int resId) {
		if (titlebar != null) {
			titlebar.setLeftImageResource(resId);
		}
	}

	public void setLeftIconVisibility(int visibity) {
		if (titlebar != null) {
			titlebar.setLeftIconVisibility(visibity);
		}
	}

	/**
	 * 左上角返回键设置监听事件
	 */
	public void onClickLeftLayout(View v) {
		// By default the left titlebar button pops this page.
		popToBack();
	}

	public void setLeftLayoutVisibility(int visibity) {
		if (titlebar != null) {
			titlebar.setLeftLayoutVisibility(visibity);
		}
	}

	public void setTitle(String title) {
		if (titlebar != null) {
			titlebar.setTitle(title);
		}
	}

	/*
	 * 右上角按钮点击事件
	 */
	public void onClickRightLayout(View v) {

	}

	public void setRightLayoutVisibility(int visibity) {
		if (titlebar != null) {
			titlebar.setRightLayoutVisibility(visibity);
		}
	}

	public void setRightRedDotVisibility(int visibity) {
		if (titlebar != null) {
			titlebar.setRightRedDotVisibility(visibity);
		}
	}

	public void setRightImageResource(int resId) {
		if (titlebar != null) {
			titlebar.setRightImageResource(resId);
		}
	}

	public void setRightImageResourceForView(View view) {
		if (titlebar != null) {
			titlebar.setRightImageResourceForView(view);
		}
	}

	public void setTitlebarSearchLayoutVisibility(int visibity) {
		if (titlebar != null) {
			titlebar.setTitlebarSearchLayoutVisibility(visibity);
		}
	}

	public EditText getSearchEt() {
		return titlebar != null ? titlebar.getSearchEt() : null;
	}

	public void setRightText(String text) {
		if (titlebar != null) {
			titlebar.setRightText(text);
		}
	}

	// 设置右侧文字颜色
	public void setRightTextColor() {
		if (titlebar != null) {
			titlebar.setRightTextColor();
		}
	}

	public String getRightText() {
		// Without a titlebar this returns a fixed default label instead of null, unlike
		// getSearchEt.
		return titlebar != null ? titlebar.getRightText() : "搜索";
	}

	public void setTitleBarBackground(int background) {
		if (titlebar != null)
			titlebar.setTitleBackground(background);
	}

	/**
	 * Empty hook for the titlebar's video-history button, which onViewCreated connects. Override
	 * it to react to the click.
	 */
	public void onClickVideoPlayerHistoryLayout(View v) {
	}
}
