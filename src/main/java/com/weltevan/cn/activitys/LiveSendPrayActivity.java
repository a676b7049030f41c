/*
 * Spends the user's fubi balance on a quantity of a Goods item for a master chosen from the
 * VideoList passed in the intent. The quantity is kept in step across the add and subtract
 * controls, the number EditText (watched by this activity's own TextWatcher) and the money text,
 * which always shows quantity times the goods price. Masters are picked from a PickerView shown in
 * a PopupWindow that initView builds. The sure button checks login, balance and quantity, then
 * finds the masterid whose fahao matches the shown name. It fires Consume_FUBI, broadcasts a
 * SystemMessage, sets the result and finishes. onResponsed writes the returned balance back into
 * the cached user.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.beans.mine.ConsumeFubiBean;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.Goods;
import com.weltevan.cn.protocol.beans.Masterlist;
import com.weltevan.cn.protocol.beans.SystemMessage;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.widget.PickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.elralio.util.msg.MsgCenter;

public class LiveSendPrayActivity extends BaseActivity implements TextWatcher {
	private TextView masterNameView;
	private TextView addView;
	private TextView subView;
	private EditText numberInput;
	private TextView moneyView;
	private Button sureButton;
	private Button payButton;

	private LinearLayout rootLayout;
	private PopupWindow popupWindow;
	private View popupView;
	private PickerView masterPicker;
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	/**
	 * Starts at 1, so the first money value shown equals one unit of the price.
	 */
	private int quantity = 1;
	private int pendingQuantity;
	private List<Masterlist> masterList;
	/**
	 * The goods price as text; it is parsed as int by the add and subtract paths and as long by
	 * the text watcher.
	 */
	private String price;

	/**
	 * Holds the latest picker choice; the sure button matches on the text of masterNameView, which
	 * the picker listener keeps equal to it.
	 */
	private String selectedMaster;

	private User currentUser;
	private TextView goodsNameView;
	private TextView fubiLeftView;
	private Goods goods;
	private ImageView photoView;
	private VideoList videoList;
	private String numberText;

	@Override public int getLayout() {
		return R.layout.activity_live_send_pray;
	}

	@Override public void OnActCreate(Bundle savedInstanceState) {
		MsgCenter.fireNull("android.action.SeedPrayActivityStart");
		// When no user is cached, goods, videoList and price stay null and the master name keeps
		// its layout text.
		currentUser = Store.UserCacheUtil.queryMe();
		masterNameView = (TextView) findViewById(R.id.tv_live_send_pray_master_name);
		if (currentUser != null) {
			Intent intent = getIntent();
			goods = (Goods) intent.getSerializableExtra("goods");
			videoList = (VideoList) intent.getSerializableExtra("masterList");
			if (goods != null) {
				price = goods.price;
			}
			if (videoList != null) {
				if (videoList.masterlist != null && !videoList.masterlist.isEmpty()) {
					// The first master in the list is the default choice; an empty list or a blank
					// fahao shows a placeholder instead.
					String fahao = videoList.masterlist.get(0).masterfahao;
					if (!TextUtils.isEmpty(fahao)) {
						masterNameView.setText(fahao);
					} else {
						masterNameView.setText("当前无大师");
					}
				} else {
					masterNameView.setText("当前无大师");
				}
			}

		}
		addView = (TextView) findViewById(R.id.tv_live_send_pray_master_add);
		subView = (TextView) findViewById(R.id.tv_live_send_pray_master_sub);
		numberInput = (EditText) findViewById(R.id.tv_live_send_pray_master_num);
		photoView = (ImageView) findViewById(R.id.img_photo);
		// Every later setText on this field, including those from the add and subtract buttons,
		// runs onTextChanged, which re-derives quantity and money from the text.
		numberInput.addTextChangedListener(this);
		moneyView = (TextView) findViewById(R.id.tv_live_send_pray_master_num_money);
		if (!TextUtils.isEmpty(price)) {
			// The starting total is quantity times price, for example 1 × "30" shows "30".
			moneyView.setText(quantity * Integer.parseInt(price) + "");
		}
		sureButton = (Button) findViewById(R.id.btn_live_send_pray_master_sure);
		payButton = (Button) findViewById(R.id.btn_live_send_pray_master_pay);
		goodsNameView = (TextView) findViewById(R.id.txt_goodsName);
		fubiLeftView = (TextView) findViewById(R.id.txt_fubileft);
		if (goods != null) {
			goodsNameView.setText(goods.name);
		}
		if (goods != null && goods.imgandroidhdpi != null) {
			ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + goods.imgandroidhdpi, photoView, ConstantUtils.imageOptions);
		}
		initView();
		setOnClick();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Clears the application's video-activity pause flag when this screen goes away.
		RndApplication.getInstance().setVideoActivityPause(false);
	}

	private void initView() {
		rootLayout = (LinearLayout) findViewById(R.id.ll_live_send_pray);
		popupView = LayoutInflater.from(this).inflate(R.layout.activity_live_send_pray_pop, null);
		masterPicker = (PickerView) popupView.findViewById(R.id.pv_live_send_pray_pop);
		// This popup button only dismisses the popup; a choice is applied at once by the picker
		// listener below.
		Button btncancel = (Button) popupView.findViewById(R.id.btn_sure);

		List<String> data = new ArrayList<String>();

		btncancel.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		if (currentUser != null) {
			// The balance comes from the cached user as text; an empty value is shown as "0",
			// because the sure button parses this text as a long.
			fubiLeftView.setText(currentUser.usercurrenttotalamount);
			if (TextUtils.isEmpty(currentUser.usercurrenttotalamount)) {
				fubiLeftView.setText("0");
			}
		}
		if (videoList != null) {
			masterList = videoList.masterlist;
		}
		// Picker entries are the masters' fahao in list order; the sure button later maps the
		// chosen name back to a masterid.
		if (masterList != null) {
			for (int i = 0; i < masterList.size(); i++) {
				data.add(masterList.get(i).masterfahao);
			}
			masterPicker.setData(data);
		}

		masterPicker.setOnSelectListener(new PickerView.onSelectListener() {

			@Override public void onSelect(String text) {
				selectedMaster = text;
				masterNameView.setText(selectedMaster);
			}
		});

		showAnimation = new AlphaAnimation(0f, 0.4f);
		showAnimation.setDuration(160l);
		showAnimation.setFillAfter(true);

		hideAnimation = new AlphaAnimation(0.4f, 0f);
		hideAnimation.setDuration(160l);
		hideAnimation.setFillAfter(true);

		// Giving the popup a background drawable, together with outside touch and focus, lets a
		// tap outside it or the back key dismiss it.
		ColorDrawable cd = new ColorDrawable(0xa0000000);

		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override public void onDismiss() {

			}
		});
	}

	private void setOnClick() {
		setViewClick(R.id.live_send_pray_ll);
		setViewClick(R.id.tv_live_send_pray_master_name);
		setViewClick(R.id.tv_live_send_pray_master_add);
		setViewClick(R.id.tv_live_send_pray_master_sub);
		setViewClick(R.id.btn_live_send_pray_master_sure);
		setViewClick(R.id.btn_live_send_pray_master_pay);
		setViewClick(R.id.live_send_pray_rl);
	}

	@Override public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.live_send_pray_ll:
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			case R.id.live_send_pray_rl:
			case R.id.tv_live_send_pray_master_name:
				if (masterList != null) {
					// Opens the picker centred over the root layout and shifted 200 px down, as
					// long as masterList is not null (an empty list still opens it).
					popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 200);
				}
				break;
			case R.id.tv_live_send_pray_master_sub:
				// Subtracting stops at 0; going from 1 to 0 makes the watcher clear the field and
				// set the money to "0".
				if (quantity > 0) {
					quantity--;
				}
				pendingQuantity = quantity;
				numberInput.setText(quantity + "");
				moneyView.setText(quantity * Integer.parseInt(price) + "");
				break;
			case R.id.tv_live_send_pray_master_add:
				// There is no upper bound here; the watcher turns anything above 999 back into 1,
				// so pressing add at 999 leaves quantity 1 and money equal to one unit price.
				quantity++;
				pendingQuantity = quantity;
				numberInput.setText(quantity + "");
				moneyView.setText(quantity * Integer.parseInt(price) + "");
				break;
			case R.id.btn_live_send_pray_master_sure:
				if (!DemoHXSDKHelper.getInstance().isLogined()) {
					showToast("请先登录");
					return;
				}
				String fubi = fubiLeftView.getText().toString().trim();
				if (!TextUtils.isEmpty(fubi)) {
					// The balance left after paying is the shown balance minus the shown total;
					// for example 100 − 120 = −20 gives the top-up toast and sends nothing.
					long remainFubi = Long.parseLong(fubi) - Long.parseLong(moneyView.getText().toString().trim());
					if (remainFubi >= 0) {
						String quantityText = numberInput.getText().toString().trim();
						// An empty or zero quantity shows a toast and returns without finishing.
						if (!TextUtils.isEmpty(quantityText) && Integer.parseInt(quantityText) != 0) {
							RequestParams params = new RequestParams();
							params.put("userid", Store.UserCacheUtil.queryMe().userid);
							params.put("goodsid", goods.id);
							params.put("goodsnum", numberInput.getText().toString());
							params.put("amount", moneyView.getText().toString());
							Log.i(TAG, "----->numMoney=" + moneyView.getText().toString());
							if (masterList != null) {
								for (int i = 0; i < masterList.size(); i++) {
									// Only the first master whose fahao equals the shown name gets
									// a request; if none matches, no request is sent but the
									// screen still finishes below.
									if (masterList.get(i).masterfahao.equals(masterNameView.getText().toString())) {
										params.put("target", masterList.get(i).masterid);
										execApi(ApiType.Consume_FUBI, params);
										Intent intent = new Intent();
										SystemMessage send_succeed = new SystemMessage();
										send_succeed.loginname = currentUser.userloginname;
										send_succeed.nickname = currentUser.usernickname;
										send_succeed.goodname = goods.name;
										send_succeed.photo = currentUser.userphoto;
										// The broadcast timestamp is epoch milliseconds written as
										// a string.
										send_succeed.date = "" + new Date().getTime();
										send_succeed.goodnum = numberInput.getText().toString();
										send_succeed.goodImg = goods.imgandroidhdpi;
										intent.putExtra("fubi_succeed", send_succeed);
										intent.setAction("com.xiaozaiwh.selfsystemMessage");
										sendBroadcast(intent);
										Intent result = new Intent();
										result.putExtra("pray", masterNameView.getText().toString());
										result.putExtra("num", numberInput.getText().toString());
										// The result is set here as well as in onResponsed, so the
										// caller gets the master name and quantity even when the
										// screen finishes before the reply; code 0 equals
										// RESULT_CANCELED, so callers must read the extras rather
										// than test for RESULT_OK.
										setResult(0, result);
										break;
									}
								}
							} else {
								showToast("无大师可随喜");
							}
						} else {
							showToast("请选择数量");
							return;
						}

						// Reached after a sent request and also after the toast for a null
						// masterList; the screen closes without waiting for the server reply.
						finish();
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					} else {
						showToast("当前福币不足，请充值");
					}
				}
				break;
			case R.id.btn_live_send_pray_master_pay:
				Intent intent = new Intent(this, MoneyCenterActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// The cached user is read again on every resume, for example after returning from
		// MoneyCenterActivity.
		currentUser = Store.UserCacheUtil.queryMe();
	}

	@Override public void onResponsed(Request req) {
		if (req.getApi() == ApiType.Consume_FUBI) {
			ConsumeFubiBean result = (ConsumeFubiBean) req.getData();
			ConsumeFubiBean.Balance balance = result.datas;
			User u = Store.UserCacheUtil.queryMe();
			// Stores the balance returned by the server in the cached user and saves it, so later
			// queryMe calls see the amount after the purchase.
			u.usercurrenttotalamount = balance.balance;
			Store.UserCacheUtil.saveMe(u);
			Intent intent = new Intent();
			intent.putExtra("pray", masterNameView.getText().toString());
			intent.putExtra("num", numberInput.getText().toString());
			setResult(0, intent);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The field numberText is shared with nested calls: setting the field to null or "1" here
		// runs this method again before the current call continues.
		numberText = numberInput.getText().toString().trim();
		Log.i(TAG, "---->number=" + numberText);
		// A lone "0" is cleared; the nested call on the empty text sets quantity and money to 0,
		// and this call then takes the empty branch too.
		if (numberText.length() == 1 && numberText.equals("0")) {
			numberInput.setText(null);
		}
		if (!TextUtils.isEmpty(numberText)) {
			// Values above 999 are replaced by "1" with a reminder, and numberText is forced to
			// "1" so the rest of this call uses 1.
			if (Integer.parseInt(numberText) > 999) {
				numberInput.setText("1");
				CommonUtils.remindUser(LiveSendPrayActivity.this, "超过最大随喜数量\r\n请重新输入");
				numberText = "1";
			}
			quantity = Integer.parseInt(numberText);
			pendingQuantity = quantity;
			// Computed with longs, for example "3" with price "20" shows "60".
			moneyView.setText(Long.parseLong(numberText)* Long.parseLong(price) + "");
		} else {
			quantity = 0;
			pendingQuantity = 0;
			moneyView.setText("0");
		}
	}

}
