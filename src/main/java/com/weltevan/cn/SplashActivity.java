/*
 * Shows the launch screen, then opens the "home/page" page in a new activity and finishes. With a
 * cached ad image URL, the image is shown, and after 1 s an animation fades the overlay and
 * enlarges the image; the end of that animation triggers the handoff. Without one, the overlay and
 * logo are hidden and the handoff comes after 3 s. Meanwhile onCreate sets up push and sends two
 * requests, whose responses in onResponsed cache a recommended video and the ad image URL for a
 * later launch. onStart loads chat groups and conversations off the UI thread.
 */
package com.weltevan.cn;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.event.ViewInjector;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.manager.PageManager;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.AuditResponse;
import com.weltevan.cn.protocol.bean.VideoRecommendResponse;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import net.elralio.util.PreferenceUtil;

@ContentView(R.layout.activity_welcome)
public class SplashActivity extends PageActivity{

	@ViewInject(R.id.splash_img)
	private ImageView splashImage;
	@ViewInject(R.id.layer_img)
	private ImageView layerImage;
	@ViewInject(R.id.logo_iv)
	private ImageView logoImage;
	
	
	private final int msgStartAnim 	= 1;
	private final int msgHold		= 2;
	private final int msgNext		= 3;
	private final int msgToMain		= 4;
	
	
	/**
	 * Built on the main thread, so messages run on the UI thread, where the views may be animated.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case msgStartAnim:
				
				ValueAnimator alphaAnim = ObjectAnimator.ofFloat(layerImage, "alpha", new float[]{1.0f,0.0f});
				alphaAnim.setDuration(1500);
				alphaAnim.start();
				// With one value the animator runs from the current scale to 1.05, a 5%
				// enlargement over 2 s.
				ObjectAnimator sxAnim = ObjectAnimator.ofFloat(splashImage, "scaleX", new float[]{1.05f});
				sxAnim.setDuration(2000);
				sxAnim.start();
				ObjectAnimator syAnim = ObjectAnimator.ofFloat(splashImage, "scaleY", new float[]{1.05f});
				syAnim.setDuration(2000);
				syAnim.start();
				
				// Only the scaleX end starts the handoff; at 2000 ms it outlasts the 1500 ms fade,
				// giving about 1000 + 2000 + 100 = 3100 ms from onCreate.
				sxAnim.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation){
						handler.sendEmptyMessageDelayed(msgToMain, 100);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				
				break;
			case msgHold:
				handler.sendEmptyMessageDelayed(msgNext, 500);
				break;
			case msgToMain:
				toMainActivity();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on its own thread so SDK setup and loading do not block the UI; groups and
		// conversations load only if setup succeeds and a user is logged in.
		new Thread(new Runnable() {
			public void run() {
				if (RndApplication.hxHelper.onInit(getApplicationContext())) {
					//已登录时加载群组和会话
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						long start   = System.currentTimeMillis();
				        EMGroupManager.getInstance().loadAllGroups();
				        EMChatManager.getInstance().loadAllConversations();
					}
				}
			}
		}).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjector.inject(this);
		// Written by onResponsed from an earlier GET_AUDIT_FLAG response, so until one has arrived
		// the plain 3 s path is used.
		String img = SharedPreferenceUtil.getString("splash_ad_img", "");
		if(!TextUtils.isEmpty(img)){
			ImageLoader.getInstance().displayImage(img, splashImage);
			handler.sendEmptyMessageDelayed(msgStartAnim, 1000);
		}else{
			layerImage.setVisibility(View.GONE);
			logoImage.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(msgToMain, 3000);
		}
		PreferenceUtil pu = new PreferenceUtil();
		pu.init(this, "config");
		pu.getBool("first", true);
		// Leaves "first" false in the "config" preferences after every start.
		pu.putBool("first", false);
		initJPush();
		getRecommendVideo();
		getAudit();
	}

	
	private void getAudit(){

		int screenWidth = DensityUtil.getScreenWidth(this);
		int screenHeight = DensityUtil.getScreenHeight(this);
		// Float division, e.g. 1920 / 1080 gives about 1.7778, which is sent as text.
		float ratio = screenHeight/(float)screenWidth;
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("channelno", getChannel());
		// The same version string goes out under two parameter names.
		params.put("versionNum", getVersion());
		params.put("versionNumber", getVersion());
		params.put("deviceId", DeviceUtils.getDeviceId());
		params.put("lWRatio", String.valueOf(ratio));
		execApi(ApiType.GET_AUDIT_FLAG, params);
	}
	
	private void getRecommendVideo(){
		RequestParams params = new RequestParams();
		execApi(ApiType.VIDEO_GET_RECOMMEND, params);
	}
	
	/**
	 * Returns the manifest version name, or "" if the lookup throws.
	 */
	private String getVersion() {
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo pi = packageManager.getPackageInfo(getApplication()
					.getPackageName(), 0);
			versionName = pi.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Reads the UMENG_CHANNEL manifest meta-data. An unreplaced "${...}" placeholder, or any
	 * exception (including a null metaData or a missing key), falls back to "weltevan".
	 */
	private String getChannel(){
		String channel = "weltevan";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			channel = bundle.getString("UMENG_CHANNEL");
			if(channel.startsWith("${")){
				channel = "weltevan";
			}
		} catch (Exception e) {
			e.printStackTrace();
			channel = "weltevan";
		}
		return channel;
		
	}
	
	/**
	 * Forwards the launch intent's extras, which hold push_param and push_content when the push
	 * receiver started this screen; a null bundle becomes an empty one, and finish() keeps Back
	 * from returning here.
	 */
	public void toMainActivity(){
		Bundle data = null;
		if(getIntent() != null){
			data = getIntent().getExtras();
		}
		if(data == null){
			data = new Bundle();
		}
		
		PageManager.getInstance().openPageWithNewActivity(this, "home/page", data, Anims.DEFAULT);
	    finish();
	}
	
	private void initJPush(){
		//极光推送初始化
		JPushInterface.resumePush(getApplicationContext());
		JPushInterface.setDebugMode(true);
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // Registered as builder id 1: tapped notifications are dismissed, and they vibrate and
        // flash lights but use no default sound.
        JPushInterface.setPushNotificationBuilder(1, builder);
        RndApplication.jpushInitialized = true;
	}
	
	/**
	 * An empty or null list leaves the stored video or ad URL unchanged, so the last good value is
	 * kept.
	 */
	@Override
	public void onResponsed(com.weltevan.cn.protocol.Request req) {
		if(req.getApi() == ApiType.VIDEO_GET_RECOMMEND){
			VideoRecommendResponse result = (VideoRecommendResponse)req.getData();
			if(result != null && result.datas != null && result.datas.size() > 0){
				SharedPreferenceUtil.putString("player_video",JSON.toJSONString(result.datas.get(0)));
			}
		}else if(req.getApi() == ApiType.GET_AUDIT_FLAG){
			AuditResponse result = (AuditResponse) req.getData();
			if(result != null && result.datas != null){
				if(result.datas.sysAuditNew != null){
					// Set only when sysAuditNew is present; otherwise appKey keeps its previous
					// value.
					RndApplication.appKey = result.datas.sysAuditNew.auditflag;
				}
				if(result.datas.adImg != null && result.datas.adImg.size() > 0){
					String imgUrl = result.datas.adImg.get(0).img;
					SharedPreferenceUtil.putString("splash_ad_img", imgUrl);
				}
			}
		}
	}
}
