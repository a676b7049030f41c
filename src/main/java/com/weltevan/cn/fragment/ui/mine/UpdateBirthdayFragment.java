/*
 * Lets the user pick a birthday with a DatePickView and saves it through UPDATE_USER_INFO.
 * onCreate parses the cached user's "y-m-d" string into the birthday array, and initView seeds the
 * picker from it. The picker's listener then writes each change back into that array. save sends
 * the array as "y-m-d", and on success onResponsed stores the same string in the cached user,
 * returns it in the result bundle and pops the page.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.weltevan.cn.widget.DatePickView;

/**
 * 修改生日
 */
@ContentView(R.layout.fragment_update_birthday)
public class UpdateBirthdayFragment extends PageFragment {

	@ViewInject(R.id.dpv_date)
	private DatePickView datePicker;
	
	/**
	 * Holds year, month and day in that order; onInitTextComplete can replace the whole array.
	 */
	private int[] birthday = new int[3];
	private User user;
	
	@Event(R.id.btn_save_birthday)
	private void save(View v) {
		showProgressDialog("正在提交修改...");
		RequestParams params = new RequestParams();
		params.put("id", user.userid);
		// There is no zero padding: {1990, 5, 3} is sent as "1990-5-3".
		params.put("birthday", birthday[0] + "-" + birthday[1] + "-" + birthday[2]);
		execApi(ApiType.UPDATE_USER_INFO, params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = KvCache.getUser();
		if (user != null) {
			String userbirthday = user.userbirthday;
			// An empty birthday becomes "0-0-0", which parses to {0, 0, 0}.
			if (TextUtils.isEmpty(userbirthday)) userbirthday = "0-0-0";
			initBirthday(userbirthday.split("-"));
		}
	}
	
	/**初始化生日*/
	private void initBirthday(String[] birthday) {
		if (birthday != null) {
			if (birthday.length > 2) {
				// Keeps only the first two characters of the day part, so "1990-05-12 00:00:00"
				// splits into a day of "12 00:00:00", which becomes "12".
				if (birthday[2].length() > 2) {
					birthday[2] = birthday[2].substring(0, 2);
				}
			}
			this.birthday[0] = Integer.parseInt(birthday[0]);
			this.birthday[1] = Integer.parseInt(birthday[1]);
			this.birthday[2] = Integer.parseInt(birthday[2]);
		}
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("生日");
		initView();
	}

	private void initView() {
		datePicker.setInitDate(birthday);
		
		datePicker.setonDateChangeListener(new DatePickView.onDateChangeListener() {
			
			@Override
			public void yearChanged(int year) {
				System.out.println(year + "===year");
				birthday[0] = year;
			}
			
			@Override
			public void monthChanged(int month) {
				birthday[1] = month;
			}
			
			@Override
			public void dayChanged(int day) {
				birthday[2] = day;
			}

			@Override
			public void onInitTextComplete(int[] date) {
				// After this assignment the field refers to the picker's array, so later year,
				// month and day writes go into that array.
				birthday = date;
			}
		});
	}
	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.UPDATE_USER_INFO)) {
			if (req.isSuccess()) {
				User me = KvCache.getUser();
				if (me != null) {
					// The saved string is built from the array as it stands when the response
					// arrives.
					me.userbirthday = birthday[0] + "-" + birthday[1] + "-" + birthday[2];
					KvCache.saveUser(me);
				}
				Bundle bundle = new Bundle();
				bundle.putString("userbirthday", birthday[0] + "-" + birthday[1] + "-" + birthday[2]);
				setResult(Activity.RESULT_OK, bundle);
				popToBack();
			} else {
				ToastUtil.showShort(attachedActivity, req.getData().getMessage());
			}
		}
	}
}
