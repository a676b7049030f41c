package com.weltevan.cn;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.protocol.beans.VideoList;

import org.robolectric.RuntimeEnvironment;

/** Steps the tests of the older screens share: starting them, and finding rows and grid cells. */
final class OlderSteps {

	private OlderSteps() {
	}

	static MainActivity startMain() {
		return AppTestCase.start(MainActivity.class, new Intent());
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** The fragment of this type that the activity shows, once its view is there. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws Exception {
		Fragment[] found = new Fragment[1];
		AppTestCase.await(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					found[0] = f;
					return true;
				}
			}
			return false;
		});
		return (T) found[0];
	}

	static VideoList video(VideoDemandActivity activity) {
		return (VideoList) activity.getIntent().getSerializableExtra("video");
	}

	/** The n-th grid that the list's rows hold. */
	static GridView grid(AbsListView list, int n) {
		HomeTestCase.layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(R.id.gv_category);
			if (v != null && n-- == 0) {
				return (GridView) v;
			}
		}
		throw new AssertionError("no such grid shown");
	}

	/** The picture of the grid's cell at this position, as shown. */
	static View cell(GridView grid, int position) {
		HomeTestCase.layOut(grid);
		return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.iv);
	}

	/** The first view with this id in the rows the list shows, laid out as on the screen. */
	static View inRow(AbsListView list, int id) {
		HomeTestCase.layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no such view shown");
	}
}
