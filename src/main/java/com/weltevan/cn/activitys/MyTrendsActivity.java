/*
 * Shows the logged-in user's profile header above a container that switches between a trends
 * fragment and an attention fragment. The header holds the nickname, signature, avatar and cover
 * image taken from the cached user. initView puts the trends fragment in the container; each tab
 * click adds the chosen fragment on first use, hides the other and shows the chosen one, so each
 * fragment is created once and kept while hidden. Without a cached user it asks the user to log in
 * and opens LoginActivity. No requests are sent, so onResponsed has nothing to handle.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.fragment.mine.MyAttentionFragment;
import com.weltevan.cn.fragment.mine.MyTrendsFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;

/***
 * 我的动态
 */
public class MyTrendsActivity extends BaseActivity {
	private TextView myTrendsTab,myAttentionTab;//顶部切换的两个按钮的文本
	private TextView titleView,nickNameView,signatureView;
	/**
	 * Created and placed in the container by initView, so the null check in OnViewClick finds it
	 * already set.
	 */
	private MyTrendsFragment myTrendsFragment;
	/**
	 * Null until the attention tab is first clicked.
	 */
	private MyAttentionFragment myAttentionFragment;
	
	private ImageView coverPhotoView,headPhotoView;//封面和头像
	private RelativeLayout titleBgLayout;//标题栏背景
	private LinearLayout backLayout;//返回按钮
	private FragmentManager fragmentManager;
	/**
	 * Used only for the first transaction in initView; each tab switch starts its own.
	 */
	private FragmentTransaction fragmentTransaction;
	
	private Context context;
	
	@Override
	public int getLayout() {
		return R.layout.activity_my_trends;
	}

	@Override
	public void OnActCreate(Bundle saveInstanceState) {
		context=this;
		initView();
		setListener();
		loadData();
	}

	private void initView(){
		myTrendsTab=(TextView)findViewById(R.id.textView_my_trend_my_trends);
		myAttentionTab=(TextView)findViewById(R.id.textView_my_trend_my_attention);
		titleView = (TextView) findViewById(R.id.textView_my_trend_title);
		nickNameView = (TextView) findViewById(R.id.textView_my_trend_nick_name);
		signatureView = (TextView) findViewById(R.id.textView_my_trend_signatrue);
		titleBgLayout = (RelativeLayout) findViewById(R.id.layout_my_trend_title_bg);
		coverPhotoView = (ImageView) findViewById(R.id.imageView_my_trend_photo);
		headPhotoView = (ImageView) findViewById(R.id.imageView_my_trend_head);
		backLayout = (LinearLayout) findViewById(R.id.imageView_my_trend_back);
		
		// The title text and its background start fully transparent, and nothing in this class
		// raises their alpha again.
		titleView.setAlpha(0);
		titleBgLayout.setAlpha(0);
		
		fragmentManager=getSupportFragmentManager();
		fragmentTransaction=fragmentManager.beginTransaction();
		myTrendsFragment=new MyTrendsFragment();
		// replace removes whatever the container already holds before adding the trends fragment.
		fragmentTransaction.replace(R.id.fragment_my_trends, myTrendsFragment);
		fragmentTransaction.show(myTrendsFragment);
		fragmentTransaction.commit();
	}
	
	private void setListener(){
		// The activity itself is the click listener for both tabs and the back button; OnViewClick
		// handles these ids.
		myTrendsTab.setOnClickListener(this);
		myAttentionTab.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	private void loadData(){
		User user = Store.UserCacheUtil.queryMe();
		// Text is set only when non-null and images only when non-empty, so missing values leave
		// the layout defaults.
		if(null != user){
			String nickName = user.usernickname;
			String signatrue = user.userpersonalsign;
			String head = user.userphoto;
			String photo = user.userspaceimg;
			
			if(nickName != null){
				nickNameView.setText(nickName);
			}
			if(signatrue != null){
				signatureView.setText(signatrue);
			}
			
			if(!TextUtils.isEmpty(head)){
				// Stored photo paths are appended to ApiType.URL_SERVER to form the load address.
				ImageLoader.getInstance().displayImage(ApiType.URL_SERVER+head, headPhotoView);
				Log.i(TAG, "---->basepath="+ApiType.URL_SERVER);
			}
			
			if(!TextUtils.isEmpty(photo)){
				ImageLoader.getInstance().displayImage(ApiType.URL_SERVER+photo, coverPhotoView);
			}
		}else{
			ToastUtil.showShort(context, "请先登录");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onResponsed(Request req) {
		
	}

	@Override
	public void OnViewClick(View view) {
		// A new transaction for each click; only the two tab branches commit it, and the back and
		// default cases leave it uncommitted.
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		switch (view.getId()) {
		
			
			case R.id.textView_my_trend_my_trends:{
				// The chosen tab's text turns 0xff660000 and the other tab's 0xff494e50; the
				// attention branch swaps the two.
				myAttentionTab.setTextColor(0xff494e50);
				myTrendsTab.setTextColor(0xff660000);
				// After initView this is non-null, so switching back only hides the attention
				// fragment and shows the existing trends fragment.
				if(myTrendsFragment==null){
					myTrendsFragment=new MyTrendsFragment();
					transaction.add(R.id.fragment_my_trends, myTrendsFragment);
				}
				if(myAttentionFragment!=null){
					transaction.hide(myAttentionFragment);
				}
				transaction.show(myTrendsFragment);
				transaction.commit();
			}
				break;
		
			
			case R.id.textView_my_trend_my_attention:{
				myAttentionTab.setTextColor(0xff660000);
				myTrendsTab.setTextColor(0xff494e50);
				// The first visit creates the attention fragment and adds it to the same
				// container, next to the trends fragment; later visits reuse it.
				if(myAttentionFragment==null){
					myAttentionFragment=new MyAttentionFragment();
					transaction.add(R.id.fragment_my_trends, myAttentionFragment);
				}
				if(myTrendsFragment!=null){
					transaction.hide(myTrendsFragment);
				}
				transaction.show(myAttentionFragment);
				transaction.commit();
			}
				break;
		
			case R.id.imageView_my_trend_back:
				finish();
				break;
			
			default:
				break;
		}
	}
	
}
