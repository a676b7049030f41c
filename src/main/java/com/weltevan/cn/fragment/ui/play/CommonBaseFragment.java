/*
 * Base fragment whose view is a single ContentPage that is created once and kept across view
 * re-creations. The page's success view and data load are passed through to the two abstract
 * methods a subclass implements.
 */
package com.weltevan.cn.fragment.ui.play;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.ContentPage;
import com.weltevan.cn.utils.CommonUtils;

/**
 *	公共父类Fragment
 */
public abstract class CommonBaseFragment extends PageFragment{

	protected ContentPage contentPage;
	/**
	 * Refreshed from getActivity on each onCreateView.
	 */
	protected Context context;

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		context = getActivity();

		if (contentPage == null) {
			contentPage = new ContentPage(getActivity()) {
				@Override
				public View createSuccessView() {
					return CommonBaseFragment.this.createSuccessView();
				}

				@Override
				public Object loadData() {
					return CommonBaseFragment.this.loadData();
				}
			};
		}else{
			// A view that still has a parent cannot be added to a new container, so the kept page
			// is detached from its old one before being returned.
			CommonUtils.removeSelfFromParent(contentPage);
		}

		return contentPage;
	}

	/**
	 * 子类要实现的方法
	 * @return 返回成功界面的对象
	 */
	protected abstract View createSuccessView();

	/**
	 * 子类请求数据
	 */
	protected abstract Object loadData();
}
