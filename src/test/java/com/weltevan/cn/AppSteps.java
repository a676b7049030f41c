package com.weltevan.cn;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.widget.InputBox;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Steps the tests share: logging in, asking the server, reading a dialog, serving the phone's
 * contacts or pictures.
 */
final class AppSteps {

	private AppSteps() {
	}

	/** Logs in on the login page, opened by its name, as the user does. */
	static void logIn(String phone, String password) throws Exception {
		final PageActivity login = AppTestCase.openPage("login", null);
		((InputBox) login.findViewById(R.id.ib_account)).setInputContent(phone);
		((InputBox) login.findViewById(R.id.ib_pwd)).setInputContent(password);
		login.findViewById(R.id.btn_login).performClick();
		AppTestCase.await(() -> KvCache.getUser() != null && login.isFinishing());
	}

	/** Logs the current account out, of the IM stand-in too, and logs in with another. */
	static void switchTo(String phone, String password) throws Exception {
		KvCache.clearUser();
		RndApplication.getInstance().logout(null);
		AppTestCase.await(() -> EMChatManager.getInstance().getCurrentUser() == null);
		logIn(phone, password);
	}

	/** Sends one request through the app's Request, as another page or device would, and waits for success. */
	static Request ask(ApiType api, String... keysAndValues) throws Exception {
		RequestParams params = new RequestParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		final Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(null);
		AppTestCase.await(() -> req.getData() != null);
		assertTrue(req.getData().getMessage(), req.isSuccess());
		return req;
	}

	/** Every text the dialog shows, in order. */
	static List<String> texts(Dialog dialog) {
		List<String> out = new ArrayList<>();
		for (TextView view : textViews(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
			out.add(view.getText().toString());
		}
		return out;
	}

	/** Taps the dialog's view that shows this text. */
	static void tap(Dialog dialog, String text) {
		for (TextView view : textViews(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
			if (text.equals(view.getText().toString())) {
				view.performClick();
				return;
			}
		}
		fail("no " + text + " in " + texts(dialog));
	}

	private static List<TextView> textViews(View view, List<TextView> out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				textViews(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Serves these rows of these columns to the app's queries of the provider. */
	static void provide(String authority, String[] columns, Object[]... rows) {
		ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				for (Object[] row : rows) {
					cursor.addRow(row);
				}
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}
}
