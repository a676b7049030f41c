/*
 * Routes push SDK broadcasts by their action. Custom messages carry a JSON body, which becomes an
 * app broadcast plus a stored system message row. An opened notification starts an activity that
 * carries the push extras, and a lost connection fires an event through MsgCenter. The message and
 * extra strings are read once in onReceive and passed to both dispatch methods.
 */
package com.weltevan.cn.Push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltevan.cn.PushCtrlActivity;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.SplashActivity;
import com.weltevan.cn.db.MineMessageDao;
import com.weltevan.greendao.SysMsg;

import net.elralio.util.msg.MsgCenter;

public class JPushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String notificationContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String pushParam      	   = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
			//消息
			dispatchByMesssage(context, pushParam, notificationContent);
		}else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			//通知
			dispatchByNotification(context, pushParam, notificationContent);
		}else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
			//通知已到达，不处理
		}else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
			// A missing extra defaults to false, so it is treated as a disconnect and the event
			// fires.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			if(!connected){
				MsgCenter.fireNull("android.action.Jpush.LITENSER");
			}
		}else if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			
			Bundle extras = intent.getExtras();
		}
	
	}
	
	/**
	 * 透传消息处理
	 * */
	private void dispatchByMesssage(Context context,String pushParam,String notificationContent){
		// The message body must be a JSON object; its "key" picks the branch and its "content" is
		// both broadcast and stored.
		JSONObject jObject = JSON.parseObject(notificationContent);
		String key = jObject.getString("key");
		String content = jObject.getString("content");
		if("sysmsg".equals(key)){
			Intent intent = new Intent("com.weltevan.cn.new_system_message");
			context.sendBroadcast(intent);
		}else if("account_lock".equals(key)){
			//被封
			Intent intent = new Intent("com.weltevan.cn.account_lock");
			intent.putExtra("content", content);
			context.sendBroadcast(intent);
		}else if("account_unlock".equals(key)){
			//解封
		}else{
			// Keys other than the three above stop here, so nothing is broadcast or stored.
			return;
		}
		
		// Reached for all three known keys, including "account_unlock", which sends no broadcast
		// but still gets a row with isread "1", type "1" and the time in milliseconds as text.
		SysMsg sysMsg = new SysMsg();
		sysMsg.setIsread("1");
		sysMsg.setTime(System.currentTimeMillis()+"");
		sysMsg.setContent(content);
		sysMsg.setType("1");
		MineMessageDao.getInstance().insert(sysMsg);
	}
	
	/**
	 * 通知处理
	 * */
	private void dispatchByNotification(Context context,String pushParam,String content){
		Intent intent = new Intent();
		intent.putExtra("push_param", pushParam);
		intent.putExtra("push_content", content);
		// Needed because the receiver's context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// When the app is not running, the splash screen starts normally and its toMainActivity
		// forwards these extras to the home page.
		if(!RndApplication.isAppRunning){
			//应用未运行，从启动页打开
			intent.setClass(context, SplashActivity.class);
		}else{
			intent.setClass(context, PushCtrlActivity.class);
		}

		context.startActivity(intent);
	}
}
