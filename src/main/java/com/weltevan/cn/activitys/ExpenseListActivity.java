/*
 * Hosts an ExpenseListFragment placed in R.id.rl_main of the shared empty layout.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.weltevan.cn.R;
import com.weltevan.cn.event.ViewInjector;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.ui.mine.ExpenseListFragment;

/**
 * 消费流水
 * */

@ContentView(R.layout.fragment_empty)
public class ExpenseListActivity extends PageActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjector.inject(this);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ExpenseListFragment fragment = new ExpenseListFragment();
		ft.replace(R.id.rl_main, fragment);
		// Commits even after the activity's state is saved, where commit() would throw
		// IllegalStateException; the cost is that the change may be lost on restore.
		ft.commitAllowingStateLoss();

	}
}
