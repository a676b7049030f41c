/*
 * Sends a chosen number of coins with a message for the video whose id comes in the "videoId"
 * argument. The send click checks the amount text, then submits member id, video id, amount and
 * message. When the send reply arrives, the amount and message are handed back as this page's
 * result and the page closes. The recharge click opens the money center for a signed-in user and
 * the login page otherwise.
 */
package com.weltevan.cn.fragment.ui.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weltevan.cn.R;
import com.weltevan.cn.activitys.MoneyCenterActivity;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.ToastUtil;

@ContentView(R.layout.fragment_blessing_pocket)
public class BlessingPocketFragment extends PageFragment
{

	@ViewInject(R.id.money_et)
	private EditText moneyEdit;
	
	@ViewInject(R.id.content_et)
	private EditText contentEdit;
	
	/**
	 * Kept in fields so the reply handler can return the exact text that was sent.
	 */
	private String videoId, amount, content;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		videoId = getArguments().getString("videoId");
		
		
	}
	
	@Event(R.id.tv_recharge)
	private void onClickRecharge(View view)
	{
		if(user != null){
			startActivity(new Intent(getAttachedActivity(), MoneyCenterActivity.class));
		}else{
			openPage("login", null, Anims.SLIDE_IN_RIGHT);
		}
	}
	
	@Event(R.id.ll_titlebar_left)
	private void onClickPlace(View view)
	{
		popToBack();
	}
	
	@Event(R.id.tv_send)
	private void onClickSend(View view)
	{
		
		amount = moneyEdit.getText().toString();
		
		if(TextUtils.isEmpty(amount)){
			ToastUtil.show(getAttachedActivity(), "请输入福币数量", Toast.LENGTH_SHORT);
		}else if(parseAmount(amount)<1){
			ToastUtil.show(getAttachedActivity(), "福币数量必须大于0", Toast.LENGTH_SHORT);
		}else{
			content = contentEdit.getText().toString();
			
			showProgressDialog("正在发送...");
			
			RequestParams params = new RequestParams();
			params.put("memberId", user.userid);
			params.put("videoId", videoId);
			// The raw text goes out, not the parsed number, so "007" is sent as "007".
			params.put("fubiNumber", amount);
			params.put("content", content);
			execApi(ApiType.SEND_BLESSING_POCKET, params);
		}
	}
	
	@Override
	public void onResponsed(Request req)
	{
		super.onResponsed(req);
		
		if(req.getApi() == ApiType.SEND_BLESSING_POCKET)
		{
			// Any reply of this api type counts as success here; the result bundle carries "count"
			// and "content" as strings.
			ToastUtil.show(getAttachedActivity(), "发送成功", Toast.LENGTH_SHORT);
			
			Bundle bundle = new Bundle();
			bundle.putString("count", amount);
			bundle.putString("content", content);
			setResult(Activity.RESULT_OK,bundle);
			popToBack();
		}
	}
	
	/**
	 * Returns 0 on a NumberFormatException instead of throwing.
	 */
	private static int parseAmount(String text)
	{
		try{
			return Integer.parseInt(text);
		}catch(NumberFormatException e){
			return 0;
		}
	}
}
