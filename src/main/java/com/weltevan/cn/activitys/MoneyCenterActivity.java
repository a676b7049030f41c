package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.UserTotalAmount;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.TitlebarView;

import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

/**
 * 充值中心: the user's 福币 balance, a recharge paid through WeChat, and the recharge records.
 * WXPayEntryActivity reports the payment on "android.action.ChangeMoney"; the balance is then
 * read again from the server.
 */
@ContentView(R.layout.activity_money_center)
public class MoneyCenterActivity extends BaseActivity {

	/**
	 * The same app id WXPayEntryActivity registers its result handler with.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * The recharge screen that gets the payment result, null when none is open.
	 */
	private static MoneyCenterActivity current;

	/**
	 * MsgCenter keeps its listeners for the life of the process, so one listener serves every
	 * recharge screen through current instead of holding on to a closed one.
	 */
	private static final MsgListener changeMoneyListener = new MsgListener() {
		@Override
		public void onMsg(Object sender, String msg, Object... args) {
			if (current != null) {
				current.onChangeMoney(args);
			}
		}
	};

	@ViewInject(R.id.xz_titlebar)
	private TitlebarView titlebar;

	@ViewInject(R.id.tv_money_balance)
	private TextView balanceText;

	@ViewInject(R.id.et_recharge_amount)
	private EditText amountEdit;

	private User user;
	private IWXAPI wxApi;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Callers open this screen without checking the login, e.g. the gift panel.
		user = KvCache.getUser();
		if (user == null) {
			ToastUtil.showShort(this, "您还没登陆，请登录");
			finish();
			return;
		}

		titlebar.setTitle("充值中心");
		titlebar.setLeftLayoutClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The last known balance is shown until the server answers.
		showBalance(KvCache.get("user_total_amount"));

		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		current = this;
		// Adding the same listener again has no effect.
		MsgCenter.addListener(changeMoneyListener, "android.action.ChangeMoney");

		requestUserTotalAmount();
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/**
	 * The WeChat pay result: its text says whether the payment succeeded, failed or was
	 * cancelled. The balance is read again either way.
	 */
	private void onChangeMoney(Object... args) {
		if (args != null && args.length > 0 && args[0] != null) {
			ToastUtil.showShort(this, args[0].toString());
		}
		requestUserTotalAmount();
	}

	/**
	 * 获取用户总金额
	 */
	private void requestUserTotalAmount() {
		RequestParams params = new RequestParams();
		params.put("userId", user.userid);
		execApi(ApiType.USER_TOTAL_AMOUNT, params);
	}

	private void showBalance(String amount) {
		balanceText.setText("余额：" + (TextUtils.isEmpty(amount) ? "0" : amount) + "福币");
	}

	/**
	 * 微信支付: the number of 福币 to buy goes with the request.
	 */
	@Event(R.id.tv_wx_pay)
	private void onClickPay(View view) {
		String amount = amountEdit.getText().toString().trim();
		int count;
		try {
			count = Integer.parseInt(amount);
		} catch (NumberFormatException e) {
			ToastUtil.showShort(this, "请输入充值福币数量");
			return;
		}
		if (count < 1) {
			ToastUtil.showShort(this, "福币数量必须大于0");
			return;
		}

		PayReq payReq = new PayReq();
		payReq.appId = WX_APP_ID;
		payReq.extData = String.valueOf(count);
		if (!wxApi.sendReq(payReq)) {
			ToastUtil.showShort(this, "无法打开微信支付");
		}
	}

	/**
	 * 充值记录
	 */
	@Event(R.id.tv_recharge_record)
	private void onClickRecord(View view) {
		startActivity(new Intent(this, ExpenseListActivity.class));
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.USER_TOTAL_AMOUNT) {
			UserTotalAmount amount = (UserTotalAmount) req.getData();
			if (amount == null || amount.datas == null) {
				return;
			}
			if (TextUtils.isEmpty(amount.datas.currentTotalAmount)) {
				amount.datas.currentTotalAmount = "0";
			}
			// Kept where the home page and the player read the balance from.
			User me = KvCache.getUser();
			if (me != null) {
				me.usercurrenttotalamount = amount.datas.currentTotalAmount;
				KvCache.saveUser(me);
			}
			KvCache.put("user_total_amount", amount.datas.currentTotalAmount);
			showBalance(amount.datas.currentTotalAmount);
		}
	}
}
