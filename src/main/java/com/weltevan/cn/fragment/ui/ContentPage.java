/*
 * A frame that stacks four full-size views (loading, empty, error and the subclass's content view)
 * and shows exactly one of them according to a PageState. The constructor builds all four, shows
 * the loading view, then calls loadData and maps its result to a state through checkData. Because
 * all of this runs inside the constructor, a subclass's createSuccessView and loadData run before
 * that subclass's field initializers and constructor body.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.weltevan.cn.R;

import java.util.List;

public abstract class ContentPage extends FrameLayout {
	private LayoutParams fillParams;
	/**
	 * Starts as loading, so the first showPage displays the loading view.
	 */
	private PageState state = PageState.STATE_LOADING;

	public ContentPage(Context context) {
		super(context);
		initPage();
	}

	public enum PageState {
		STATE_LOADING(0), STATE_EMPTY(1), STATE_ERROR(2), STATE_SUCCESS(3);
		private int value = 0;

		private PageState(int value) {
			this.value = value;
		}
	}

	private View loadingView;
	private View emptyView;
	private View errorView;
	private View successView;

	private void initPage() {
		fillParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		if (loadingView == null) {
			loadingView = View.inflate(getContext(), R.layout.page_loading, null);
		}
		addView(loadingView, fillParams);
		// 状态三：空
		if (emptyView == null) {
			emptyView = View.inflate(getContext(), R.layout.page_empty, null);
		}
		addView(emptyView, fillParams);
		// 状态四：错误
		if (errorView == null) {
			errorView = View.inflate(getContext(), R.layout.page_error, null);
		}
		addView(errorView, fillParams);
		// 状态二 ：成功
		if (successView == null) {
			successView = createSuccessView();
		}
		// A null content view is rejected, since showPage sets visibility on all four views.
		if (successView == null) {
			throw new IllegalArgumentException("The method createSuccessView() can not return null!");
		}
		addView(successView, fillParams);
		// 页面显示
		showPage();
		// Loading runs synchronously on the calling thread, right after the loading view is shown.
		loadDataAndRefreshView();
	}

	/**
	 * 加载数据，并刷新页面
	 */
	public void loadDataAndRefreshView() {
		Object result = loadData();
		state = checkData(result);
		showPage();
	}

	/**
	 * 给页面设置加载数据的方法
	 * 
	 * @return
	 */
	public abstract Object loadData();

	/**
	 * 给页面设置要内容
	 * 
	 * @return
	 */
	public abstract View createSuccessView();

	/**
	 * 校验数据
	 * 
	 * @param result
	 * @return state
	 */
	private PageState checkData(Object result) {
		PageState state;
		// A null result means error, an empty List means empty, and anything else, including a
		// non-empty List or a non-list object, means success.
		if (result == null) {
			state = PageState.STATE_ERROR;
		} else if (result instanceof List) {
			List<?> list = (List<?>) result;
			if (list.size() == 0) {
				state = PageState.STATE_EMPTY;
			} else {
				state = PageState.STATE_SUCCESS;
			}
		} else {
			state = PageState.STATE_SUCCESS;
		}
		return state;
	}

	private void showPage() {
		// INVISIBLE keeps the hidden views laid out under the visible one.
		loadingView.setVisibility(state == PageState.STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		emptyView.setVisibility(state == PageState.STATE_EMPTY ? View.VISIBLE : View.INVISIBLE);
		errorView.setVisibility(state == PageState.STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
		successView.setVisibility(state == PageState.STATE_SUCCESS ? View.VISIBLE : View.INVISIBLE);
	}
}
