/*
 * Shows one master's home page, built from the "masterInfo" intent extra: header images and text,
 * four tabs that swap fragments in one container, and a follow button. On create, initView reads
 * the extra, draws the header and commits the first tab's fragment. Then loadData asks the server
 * whether the current user follows this master. Each request goes through execApi, and its reply
 * comes back to onResponsed, which sets the follow button's text by API type. OnViewClick later
 * reads that same text to choose between following and unfollowing, so the button label is the
 * only record of follow state kept here.
 */
package com.weltevan.cn.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.db.dao.AttendMatserDao;
import com.weltevan.cn.db.dao.NativateAttendMatserDao;
import com.weltevan.cn.fragment.demand.DevelopmentFragment;
import com.weltevan.cn.fragment.demand.IntroductionFragment;
import com.weltevan.cn.fragment.demand.PicturesFragment;
import com.weltevan.cn.fragment.demand.QuotationFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.Masterlist;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.protocol.beans.UserAttentionMaster;
import com.weltevan.cn.protocol.beans.UserAttentionMasterResponse;
import com.weltevan.cn.utils.ConstantUtils;
import com.weltevan.cn.widget.MyAddDialog;

import java.util.List;
import java.util.Map;

public class MasterHomePageActivity extends BaseActivity {

	private TextView developmentTab;
	
	private TextView addButton;
	private TextView picturesTab;
	private TextView quotationTab;
	private TextView introductionTab;
	/**
	 * Tab labels in index order: 0 development, 1 pictures, 2 quotation, 3 introduction.
	 * setTabTextColor takes the same indices.
	 */
	private TextView[] tabTextViews;
	
	private FragmentManager fragmentManager;
	/**
	 * Holds only the transaction committed in initView; each tab click opens its own transaction.
	 */
	private FragmentTransaction fragmentTransaction;
	
	/**
	 * The other three tab fragments are created lazily on their tab's first click and then kept,
	 * so switching tabs hides and shows them instead of recreating them. The development fragment
	 * is created in initView.
	 */
	private DevelopmentFragment developmentFragment;
	private PicturesFragment picturesFragment;
	private QuotationFragment quotationFragment;
	private IntroductionFragment introductionFragment;
	
	private View quotationIndicator;
	private ImageView backgroundImage;
	private ImageView photoImage;
	private TextView nameText;
	private TextView wordText;
	
	private Masterlist masterInfo;
	
	private LinearLayout backLayout;
	private List<UserAttentionMaster> attentionList;
	/**
	 * The confirm dialog last built by attendMaster or nativeAttend; onResponsed dismisses it
	 * again when the follow or unfollow reply arrives.
	 */
	private MyAddDialog dialog;	
	private List<Map> nativeMasters;
	
	private ViewPager picsViewPager ;
	private View animBox;
	private String userId;
	@Override
	public int getLayout() {
		return R.layout.activity_master_homepage;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		loadData();
	}
	/**
	 * Queries the follow state. The real user id is sent only when a user is cached and the chat
	 * SDK helper reports a login; otherwise an empty id goes out. It reads masterInfo, so it has
	 * to run after initView has set it.
	 */
	private void loadData() {
		User me = Store.UserCacheUtil.queryMe();
		if(me!=null&&DemoHXSDKHelper.getInstance().isLogined()){
			userId =  me.userid;
		}else{
			userId = "";
		}
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("masterid", masterInfo.masterid);
		execApi(ApiType.USER_ATTENTION_MASTER, params);
	}
	private void initView() {
		picsViewPager = (ViewPager) findViewById(R.id.vp_big_pic);
		animBox = findViewById(R.id.rl_box_anim);
		backLayout = (LinearLayout) findViewById(R.id.linear_back);
		developmentTab = (TextView) findViewById(R.id.textView_master_homepage_development);
		picturesTab = (TextView) findViewById(R.id.textView_master_homepage_pictures);
		quotationTab = (TextView) findViewById(R.id.textView_master_homepage_quotation);
		introductionTab = (TextView) findViewById(R.id.textView_master_homepage_introduction);
		backgroundImage = (ImageView) findViewById(R.id.iv_master_homepage_blackground);
		photoImage = (ImageView) findViewById(R.id.imageView_master_homepage_photo);
		nameText = (TextView) findViewById(R.id.textView_master_homepage_name);
		wordText = (TextView) findViewById(R.id.textView_master_homepage_word);
		quotationIndicator = findViewById(R.id.view_master_homepage_quotation);
		addButton = (TextView) findViewById(R.id.textView_master_homepage_add);
		// Everything below, including the tab array and the click listeners, is set up only when
		// the masterInfo extra exists.
		if( getIntent().getExtras() != null && 
				getIntent().getExtras().get("masterInfo") != null ) {
			masterInfo = (Masterlist) getIntent().getExtras().get("masterInfo");
			
			// Image paths in the master record are relative and are prefixed with the server base
			// URL before loading.
			ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + masterInfo.masterblackground, backgroundImage,ConstantUtils.imageOptions);
			ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + masterInfo.masterphoto, photoImage,ConstantUtils.photoOptions );
			
			Log.i(TAG, "----->masterblackground=" + ApiType.URL_SERVER + masterInfo.masterblackground);
			
			nameText.setText(masterInfo.masterfahao);
			wordText.setText(masterInfo.mastersignature); 
			
			tabTextViews = new TextView[4];
			tabTextViews[0] = developmentTab;
			tabTextViews[1] = picturesTab;
			tabTextViews[2] = quotationTab;
			tabTextViews[3] = introductionTab;
			
			fragmentManager = getSupportFragmentManager();
			// The first tab is installed with replace, so the container starts with only the
			// development fragment; later tabs are added beside it and toggled with hide and show.
			fragmentTransaction = fragmentManager.beginTransaction();
			developmentFragment = new DevelopmentFragment();
			developmentFragment.masterId = masterInfo.masterid;
			fragmentTransaction.replace(R.id.fragment_master_homepage, developmentFragment);
			fragmentTransaction.show(developmentFragment);
			fragmentTransaction.commit();
			setOnClick();
		}
	}
	/**
	 * Routes clicks on the four tabs, the add button and the back views through BaseActivity's
	 * setViewClick; they arrive in OnViewClick.
	 */
	private void setOnClick() {
		
		setViewClick(R.id.textView_master_homepage_development );
		setViewClick(R.id.textView_master_homepage_pictures     );
		setViewClick(R.id.textView_master_homepage_quotation    );
		setViewClick(R.id.textView_master_homepage_introduction );
		setViewClick(R.id.textView_master_homepage_add          );
		setViewClick(R.id.imageView_my_trend_back               );
		setViewClick(R.id.linear_back                );
			
	
	}
	@Override
	public void OnViewClick(View v) {
		FragmentManager manager = getSupportFragmentManager();
		// A fresh transaction per click, because a committed transaction cannot be reused.
		FragmentTransaction fragmentTransaction2 = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.textView_master_homepage_add:
			// Follow state is read back from the label that onResponsed set. "关注" or "未关注" means
			// not followed, so the follow dialog opens; any other text, such as "已关注", leads to
			// the unfollow dialog.
			String addText = addButton.getText().toString();
			if( addText.equals("关注") || addText.equals("未关注") ){
				attendMaster();
			} else {
				nativeAttend();
			}
			break;
		case R.id.linear_back:
			finish();
			break;
		// Each tab case follows one pattern: highlight the tab, create and add its fragment on
		// first use, hide the other three if they exist, then show it. For example, the first
		// click on pictures adds PicturesFragment and hides the development fragment from
		// initView.
		case R.id.textView_master_homepage_development:
			setTabTextColor( 0);
			if(developmentFragment == null) {
				developmentFragment = new DevelopmentFragment();
				developmentFragment.masterId = masterInfo.masterid;
				fragmentTransaction2.add(R.id.fragment_master_homepage, developmentFragment);
			}
			if(picturesFragment != null) {
				fragmentTransaction2.hide(picturesFragment);
			}
			if(quotationFragment != null) {
				fragmentTransaction2.hide(quotationFragment);
			}
			if(introductionFragment != null) {
				fragmentTransaction2.hide(introductionFragment);
			}
			fragmentTransaction2.show(developmentFragment);
			fragmentTransaction2.commit();
			break;
		case R.id.textView_master_homepage_pictures:
			setTabTextColor(1);
			if(picturesFragment == null) {
				picturesFragment = new PicturesFragment();
				picturesFragment.masterId = masterInfo.masterid;
				fragmentTransaction2.add(R.id.fragment_master_homepage, picturesFragment);
			}
			if(developmentFragment != null) {
				fragmentTransaction2.hide(developmentFragment);
			}
			if(quotationFragment != null) {
				fragmentTransaction2.hide(quotationFragment);
			}
			if(introductionFragment != null) {
				fragmentTransaction2.hide(introductionFragment);
			}
			fragmentTransaction2.show(picturesFragment);
			fragmentTransaction2.commit();
			break;
		case R.id.textView_master_homepage_quotation:
			setTabTextColor( 2);
			if(quotationFragment == null) {
				quotationFragment = new QuotationFragment();
				quotationFragment.masterId = masterInfo.masterid;
				fragmentTransaction2.add(R.id.fragment_master_homepage, quotationFragment);
			}
			if(developmentFragment != null) {
				fragmentTransaction2.hide(developmentFragment);
			}
			if(picturesFragment != null) {
				fragmentTransaction2.hide(picturesFragment);
			}
			if(introductionFragment != null) {
				fragmentTransaction2.hide(introductionFragment);
			}
			fragmentTransaction2.show(quotationFragment);
			fragmentTransaction2.commit();
			break;
		case R.id.textView_master_homepage_introduction:
			setTabTextColor( 3);
			if(introductionFragment == null) {
				introductionFragment = new IntroductionFragment();
				// noDataView is touched only when it is already non-null. The intro text is copied
				// from mastercontent before the fragment is added, and an empty text makes that
				// view visible.
				if( introductionFragment.noDataView != null ) {
					introductionFragment.noDataView.setVisibility(View.INVISIBLE);
				}
				introductionFragment.introduction = masterInfo.mastercontent;
				fragmentTransaction2.add(R.id.fragment_master_homepage, introductionFragment);
				if( TextUtils.isEmpty(introductionFragment.introduction) && introductionFragment.noDataView != null ) {
					introductionFragment.noDataView.setVisibility(View.VISIBLE);
				}
			}
			if(developmentFragment != null) {
				fragmentTransaction2.hide(developmentFragment);
			}
			if(picturesFragment != null) {
				fragmentTransaction2.hide(picturesFragment);
			}
			if(quotationFragment != null) {
				fragmentTransaction2.hide(quotationFragment);
			}
			fragmentTransaction2.show(introductionFragment);
			fragmentTransaction2.commit();
		// The introduction case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}
	/**
	 * Resets all four tabs to the unselected color, then gives the tab at index the selected
	 * color. Index must be 0 to 3, and tabTextViews must already have been built by initView.
	 */
	private void setTabTextColor(int index ) {
		int len = tabTextViews.length;
		for (int i = 0; i < len; i++) {
			tabTextViews[i].setTextColor(0xFF494E50);
		}
		tabTextViews[index].setTextColor(0xFF660000);
	}
	/**
	 * Asks for confirmation before following; the request is sent only from the dialog's callback.
	 * requestWindowFeature comes before show, as Android requires. setDialogSize runs after show
	 * to stretch the dialog across the bottom of the screen.
	 */
	public void attendMaster() {
		dialog = new MyAddDialog(MasterHomePageActivity.this, "确定关注大师吗", 
				 new MyAddDialog.OnCustomDialogListener(){
					// Runs when the dialog is confirmed. As in loadData, an empty userid is sent
					// when no user is cached. The reply arrives in onResponsed as
					// USER_ATTENTIONMASTER.
					public void back(String name) {
						showProgressDialog("");
						RequestParams params = new RequestParams();
						params.put("masterid", masterInfo.masterid);
						User me = Store.UserCacheUtil.queryMe();
						params.put("userid", me != null ? me.userid : "");
						execApi(ApiType.USER_ATTENTIONMASTER, params);
						dialog.dismiss();
					}				
				});		
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.show();	
		 setDialogSize(dialog);
	}

	/**
	 * Uses the same dialog flow as attendMaster but sends USER_NATIVEATTENTIONMASTER to cancel the
	 * follow. Here the cached user's id is read directly, with no empty fallback.
	 */
	public void nativeAttend(){
		dialog = new MyAddDialog(MasterHomePageActivity.this, "确定取消关注大师吗", 
				 new MyAddDialog.OnCustomDialogListener(){
					public void back(String name) {
						showProgressDialog("");
						 
						RequestParams params = new RequestParams();
						params.put("masterid", masterInfo.masterid);
						params.put("userid", Store.UserCacheUtil.queryMe().userid);
						execApi(ApiType.USER_NATIVEATTENTIONMASTER, params);
						dialog.dismiss();
					}				
				});		
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.show();	
		 setDialogSize(dialog);
	}
	@Override
	public void onResponsed(Request req) {
		new AttendMatserDao(MasterHomePageActivity.this);
		NativateAttendMatserDao nativateDao = new NativateAttendMatserDao(MasterHomePageActivity.this);
		nativeMasters = nativateDao.getAllNativateMaster();
		disMissDialog();
		if(req.getApi() == ApiType.MASTER_INFO) {
			 
		} else if( req.getApi() == ApiType.USER_ATTENTIONMASTER) {
			// Dismisses the confirm dialog again after the follow succeeds and marks the button as
			// followed.
			dialog.dismiss();
			
			addButton.setText("已关注");
		}else if( req.getApi() == ApiType.USER_NATIVEATTENTIONMASTER) {
			dialog.dismiss();
			
			addButton.setText("关注");
			// Broadcasts the "android.action.native" action so receivers elsewhere in the app can
			// react to the unfollow.
			Intent intent = new Intent();
			intent.setAction("android.action.native");
		    this.sendBroadcast(intent);
		}
		else if(req.getApi() == ApiType.USER_ATTENTION_MASTER) {
			UserAttentionMasterResponse result = (UserAttentionMasterResponse) req.getData();
			attentionList = result.datas;
			// Only the first entry of the reply list is read. isattend "0" shows "未关注"; any other
			// value shows "已关注".
			if( attentionList.get(0).isattend.equals("0")) {
				addButton.setText("未关注");
			}
			else {
				addButton.setText("已关注");
			}
		}
	}
	/**
	 * Pins the dialog window to the bottom, sets its width to the display width and removes decor
	 * padding, so it spans the screen edge to edge.
	 */
	private void setDialogSize(Dialog dg) {
		Window dialogWindow = dg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = display.getWidth();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setAttributes(lp);
	}
	/**
	 * Exposes the full-size picture pager from this layout to callers outside the activity.
	 */
	public ViewPager getMasterPicsViewPager() {
		return picsViewPager;
	}
}
