/*
 * Edits the user's area, stored as a single "country-city" string. onViewCreated splits the "area"
 * argument at the first hyphen into hints for the two fields, and tapping either row focuses that
 * field and toggles the keyboard. Save takes the typed text, or the hint when a field is empty,
 * and sends UPDATE_USER_INFO. On success the response handler writes the combined string into the
 * cached user, returns it to the caller and pops back.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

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

/**
 * 地区修改fragment
 */
@ContentView(R.layout.fragment_area_update)
public class AreaUpdateFragment extends PageFragment implements View.OnClickListener {

	private  User cachedUser;
	@ViewInject(R.id.et_country)
	private EditText countryEdit;
	@ViewInject(R.id.et_city)
	private EditText cityEdit;

	@ViewInject(R.id.et_country_layout)
	private RelativeLayout countryLayout;
	@ViewInject(R.id.et_city_layout)
	private RelativeLayout cityLayout;

	/**
	 * Kept as fields so the response handler stores exactly the values that were sent.
	 */
	private String country,city;
	@Event(R.id.btn_save_area)
	private void save(View v) {

		country = countryEdit.getText().toString().trim();
		city = cityEdit.getText().toString().trim();
		// An empty field falls back to its hint: with area "A-B" and only "C" typed into the city
		// field, "A-C" is sent.
		if (country.equals("")){
			country = countryEdit.getHint().toString().trim();
		}
		if (city.equals("")){
			city = cityEdit.getHint().toString().trim();
		}

			showProgressDialog("正在提交修改...");
			// 发起请求
			RequestParams params = new RequestParams();
			params.put("id", cachedUser.userid);
			params.put("area", country+"-"+city);
			execApi(ApiType.UPDATE_USER_INFO, params);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cachedUser = KvCache.getUser();
		setTitle("地区");

			String area = this.getArguments().getString("area");
			if (area!=null){
				// Only values longer than 2 characters that contain a hyphen set hints; split with
				// limit 2 keeps later hyphens in the city part, so "X-Y-Z" gives "X" and "Y-Z".
				if (area.length()>2 && area.contains("-")){
					String [] areaHin = area.split("-",2);
					countryEdit.setHint(areaHin[0]);
					cityEdit.setHint(areaHin[1]);
				}
			}


		countryLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);

	}

	@Override
	public void onResponsed(Request req) {

			// 修改用户信息接口
			if (req.getApi().equals(ApiType.UPDATE_USER_INFO)) {

				if (req.isSuccess()) {
					User me = KvCache.getUser();

					if (me != null) {
						// The cached user is updated only after the server reports success, so a
						// failed save leaves it unchanged.
						me.useraddress = country+"-"+city;
						KvCache.saveUser(me);
					}
					Bundle bundle = new Bundle();
					// The combined area string is returned under the key "userbirthday".
					bundle.putString("userbirthday", country+"-"+city);
					setResult(Activity.RESULT_OK, bundle);
					popToBack();

				} else {
					// On failure the server message is shown and the page stays open, so the user
					// can try again.
					ToastUtil.showShort(attachedActivity, req.getData().getMessage());

				}
			}


	}

	@Override
	public void onClick(View v) {
		if (v==cityLayout) {
			cityEdit.setFocusable(true);
			cityEdit.setFocusableInTouchMode(true);
			cityEdit.requestFocus();
			cityEdit.requestFocusFromTouch();
			InputMethodManager systemService = (InputMethodManager) cityEdit.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state, so tapping a row while the keyboard is
			// already up can hide it.
			systemService.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}else if (v==countryLayout) {
			 countryEdit.setFocusable(true);
			countryEdit.setFocusableInTouchMode(true);
			countryEdit.requestFocus();
			 countryEdit.requestFocusFromTouch();
			InputMethodManager systemService = (InputMethodManager) countryEdit.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			systemService.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
