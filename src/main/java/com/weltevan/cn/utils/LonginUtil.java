package com.weltevan.cn.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.weltevan.cn.R;

/**
 * Helpers for the login and register forms.
 */
public class LonginUtil {

	/**
	 * Colours the field as the login form does: the gray hint while it is empty, the login text
	 * colour once something is typed.
	 */
	public static void changeTextColor(final Context context, final EditText editText) {
		editText.setHintTextColor(context.getResources().getColor(R.color.login_txt_gray));
		editText.setTextColor(context.getResources().getColor(R.color.login_txt));
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					editText.setHintTextColor(context.getResources().getColor(R.color.login_txt_gray));
				} else {
					editText.setTextColor(context.getResources().getColor(R.color.login_txt));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
