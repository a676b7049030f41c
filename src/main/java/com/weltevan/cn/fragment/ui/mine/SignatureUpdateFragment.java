/*
 * Personal signature editor. It fills the input from the "signature" argument and updates a
 * remaining-characters counter on each edit. Commit sends the text with the user id. A successful
 * response stores the text in the cached user, returns it as "signature" with RESULT_OK and pops
 * the page, while a failed one shows the server message and stays.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

@ContentView(R.layout.fragment_update_signature)
public class SignatureUpdateFragment extends PageFragment {

	@ViewInject(R.id.editText_feedback_content)
	private EditText contentEdit;

	@ViewInject(R.id.tv_signature_surplus)
	private TextView surplusText;

	/**
	 * Keeps the counter in sync with edits, using the text captured in beforeTextChanged.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 文本框最多可以输入30个字符
			int number = 30 - temp.length();
			// The count is 30 minus the captured text's length; for example, 12 characters show
			// 18.
			surplusText.setText(String.valueOf(number));
		}
	};

	private User user;
	private String signature;
	private String originalSignature;

	@Event(R.id.rl_update_name_save)
	private void commit(View view) {
		// The text is captured at commit time, so onResponsed stores exactly what was sent even if
		// the field changes while waiting.
		signature = contentEdit.getText().toString();

		showProgressDialog("正在提交修改...");
		RequestParams params = new RequestParams();
		params.put("id", user.userid);
		params.put("personalSign", signature);
		execApi(ApiType.UPDATE_USER_INFO, params);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("签名");
		user = KvCache.getUser();
		// A missing "signature" key gives null, which the EditText shows as empty.
		originalSignature = getArguments().getString("signature");
		initView();
	}

	private void initView() {

		contentEdit.setText(originalSignature);
		// The watcher is attached after setText, so the counter is not updated for the prefilled
		// text until the first edit.
		contentEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.UPDATE_USER_INFO)) {
			if (req.isSuccess()) {
				// Only the personal sign field of the currently cached user is replaced before it
				// is saved back.
				User me = KvCache.getUser();
				if (null != me) {
					me.userpersonalsign = signature;
					KvCache.saveUser(me);
				}
				Bundle bundle = new Bundle();
				bundle.putString("signature", signature);
				setResult(Activity.RESULT_OK, bundle);
				popToBack();
			} else {
				ToastUtil.showShort(attachedActivity, req.getData().getMessage());
			}
		}
	}
}
