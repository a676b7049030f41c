package com.weltevan.cn;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.widget.InputBox;

import java.util.ArrayList;
import java.util.List;

/** Steps the session, update and notice tests share: logging in, asking the server, reading a dialog. */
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

	/** Sends one request through the app's Request, as another page or device would, and waits for success. */
	static Request ask(ApiType api, String... keysAndValues) throws Exception {
		Request req = send(api, keysAndValues);
		assertTrue(req.getData().getMessage(), req.isSuccess());
		return req;
	}

	/** Sends one request the same way and waits for its answer, success or not. */
	static Request send(ApiType api, String... keysAndValues) throws Exception {
		RequestParams params = new RequestParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		final Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(null);
		AppTestCase.await(() -> req.getData() != null);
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
}
