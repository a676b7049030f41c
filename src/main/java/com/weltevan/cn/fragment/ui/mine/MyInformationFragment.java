/*
 * Shows the signed-in user's profile from KvCache and opens an edit page from most field rows.
 * Whenever a page returns RESULT_OK the code re-reads the cached user and redraws every row. The
 * head picture takes a longer path. A bottom popup offers camera or album, and the chosen picture
 * goes through HeadGetToCamera's resize step. The resulting local file is shown at once, uploaded
 * with OssUpload, and the returned OSS path is sent with UPDATE_USER_INFO. Only when that call
 * answers is the new photo written into the cached user, and on an API error the cached photo is
 * shown again.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.PicSelectAdapterPicSelect;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.HeadGetToCamera;
import com.weltevan.cn.utils.OssUpload;
import com.weltevan.cn.utils.OssUpload.OssUtilInnerListener;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.DialogUtil.SureInterfance;
import com.weltevan.cn.widget.InformationItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：个人信息页面
 */
@ContentView(R.layout.fragment_my_information)
public class MyInformationFragment extends PageFragment implements OnClickListener {
	
	@ViewInject(R.id.ii_information_area)
	private InformationItem areaItem;
	
	@ViewInject(R.id.ii_information_sex)
	private InformationItem sexItem;
	
	@ViewInject(R.id.ii_information_nickname)
	private InformationItem nicknameItem;
	
	@ViewInject(R.id.ii_information_signature)
	private InformationItem signatureItem;
	
	@ViewInject(R.id.ii_information_birthday)
	private InformationItem birthdayItem;
	
	@ViewInject(R.id.ii_information_xiaozaiid)
	private InformationItem weltevanIdItem;
	
	@ViewInject(R.id.ii_information_phone)
	private InformationItem phoneItem;
	
	@ViewInject(R.id.ii_information_email)
	private InformationItem emailItem;
	
	@ViewInject(R.id.hiv_my_information_head)
	private ImageView headImage;
	
	@ViewInject(R.id.rootview)
    private View rootView;
	
	@ViewInject(R.id.textView_my_info_overlay)
	private View overlayView;
    
    
    @ViewInject(R.id.tv_my_information_nickname)
    private TextView nicknameText;
    
    @ViewInject(R.id.tv_my_information_id)
    private TextView weltevanIdText;
	
	/**
	 * Bottom sheet with camera, album and cancel buttons, built anew by every initView call; its
	 * dismissal clears the dimming that updateHead sets on the overlay.
	 */
	private PopupWindow headPopup;
	
	/**
	 * Working copy of the cached user. It is replaced from KvCache in onViewCreated, onStart,
	 * after an edit page returns and after a failed photo update, while onResponsed edits it in
	 * place before saving it back.
	 */
	private User user;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			// recreated while the camera or the crop is open: its result still comes here
			savedImageUri = savedInstanceState.getParcelable("ImageUri");
		}
		user = KvCache.getUser();
		setTitle("我的资料");
		initView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Re-read on every start so that saved edits are picked up; with no cached user, for
		// example once KvCache.clearUser has run, the page closes itself.
		user = KvCache.getUser();
		if (user == null) {
			popToBack();
		}
	}
	
	private void initView() {
		nicknameText.setText(TextUtils.isEmpty(user.usernickname) ? "请设置昵称" : user.usernickname);
		// With an empty weltevanId the header shows the set-ID prompt, otherwise "id:" followed by
		// the ID.
		weltevanIdText.setText(TextUtils.isEmpty(user.weltevanId) ? "还没有设置小在ID" : "id:" + user.weltevanId);
		imageLoader.displayImage(user.userphoto, headImage);
		nicknameItem.setContent(TextUtils.isEmpty(user.usernickname) ? "请设置昵称" : user.usernickname);
		sexItem.setContent(user.getSexChinese("请设置性别"));
		areaItem.setContent(TextUtils.isEmpty(user.useraddress) ? "请设置地区" : user.useraddress);
		signatureItem.setContent(TextUtils.isEmpty(user.userpersonalsign) ? "请设置签名" : user.userpersonalsign);
		emailItem.setContent(TextUtils.isEmpty(user.email) ? "请设置邮箱" : user.email);
		phoneItem.setContent(user.userphone);
		weltevanIdItem.setContent(TextUtils.isEmpty(user.weltevanId) ? "请设置小在ID" : user.weltevanId);
		birthdayItem.setContent(TextUtils.isEmpty(user.userbirthday) ? "请设置生日" : user.userbirthday);
		
		ColorDrawable colorDrawable = new ColorDrawable();
		colorDrawable.setColor(Color.TRANSPARENT);
		
		View popup_view = LayoutInflater.from(attachedActivity).inflate(R.layout.menu_select_head_img, null);
		// Passing this fragment as the listener sends all three popup buttons into onClick.
		popup_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popup_view.findViewById(R.id.textView_select_image_from_camera).setOnClickListener(this);
		popup_view.findViewById(R.id.textView_select_image_from_album).setOnClickListener(this);
		headPopup = new PopupWindow(popup_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headPopup.setBackgroundDrawable(colorDrawable);
		
		headPopup.setTouchable(true);
		// Outside-touchable plus focusable lets a touch outside the popup or the back key close
		// it, which then runs the dismiss listener below.
		headPopup.setOutsideTouchable(true);
		headPopup.setFocusable(true);
		headPopup.setAnimationStyle(R.style.popwin_anim_style);
		
		headPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				overlayView.setAlpha(0);
			}
		});
		
	}
	
	@Event(R.id.ll_information_birthday)
	private void updateBirthday(View v) {
		// All edit pages share request code 40001, and onFragmentResult does not tell them apart:
		// any RESULT_OK code other than 0 and 40002 reloads the user and redraws the rows.
		openPageForResult(40001,"mine/updateBirthday",null,Anims.SLIDE_IN_RIGHT);
	}
	
	@Event(R.id.ll_information_xiaozaiid)
	private void onClickToUpdateXiaozaiid(View v) {
		// The ID page is offered only while no ID is set; once one exists the row just shows a
		// toast saying it can be changed only once.
		if (TextUtils.isEmpty(user.weltevanId)) {
			openPageForResult(40001,"mine/information/setxiaozaiid",null,Anims.SLIDE_IN_RIGHT);
		}else{
			ToastUtil.showShort(attachedActivity, "小在ID只能修改一次");
		}
	}
	
	@Event(R.id.ll_information_area)
	private void onClickToUpdateArea(View v) {
		// The row's current text is passed as the starting value, so when useraddress is empty the
		// page receives the placeholder "请设置地区" rather than an empty string; the signature and
		// email rows below behave the same way.
		TextView textView = (TextView) v.findViewById(R.id.tv_option_content);
		Bundle b = new Bundle();
		b.putString("area", textView.getText().toString());
		openPageForResult(40001,"mine/information/setArea",b,Anims.SLIDE_IN_RIGHT);
	}
	
	@Event(R.id.tv_my_information_update_pwd)
	private void onClickToUpdatPassword(View v) {
		// Plain openPage with no result, so nothing is reloaded when the password page closes.
		openPage("mine/information/setPassword",null,Anims.SLIDE_IN_RIGHT);
	}
	
	@Event(R.id.ll_information_nickname)
	private void onClickToUpdatNickname(View v) {
		openPageForResult(40001, "mine/information/setNickname", null,Anims.SLIDE_IN_RIGHT);
	}
	
	@Event(R.id.ll_information_signature)
	private void onClickToUpdatSignature(View v) {
		TextView textView = (TextView) v.findViewById(R.id.tv_option_content);
		Bundle b = new Bundle();
		b.putString("signature", textView.getText().toString());
		openPageForResult(40001, "mine/information/setSignature", b,Anims.SLIDE_IN_RIGHT);
	}
	
	@Event(R.id.ll_information_sex)
	private void onClickToUpdatSex(View v) {
		openPageForResult(40001, "mine/information/setSex", null,Anims.SLIDE_IN_RIGHT);
	}
	
	@Event(R.id.ll_information_email)
	private void onClickToUpdatEmail(View v) {
		TextView textView = (TextView) v.findViewById(R.id.tv_option_content);
		Bundle b = new Bundle();
		b.putString("email", textView.getText().toString());
		openPageForResult(40001, "mine/information/setEmail", b,Anims.SLIDE_IN_RIGHT);
	}
	
	@Event(R.id.rl_information_head)
	private void updateHead(View v) {
		// Dims the page by making the overlay a third opaque; the popup's dismiss listener sets it
		// back to 0.
		overlayView.setAlpha(0.33f);
		headPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	
	@Event(R.id.tv_my_information_logout)
	private void logout(View v) {
		DialogUtil mDialog = new DialogUtil(attachedActivity, true, true, "确定要退出吗？",
				"取消", "确定", new SureInterfance() {

					@Override
					public void sureTodo() {
						// The cached user is cleared and this page closed with result 4002 before
						// the application-level logout runs.
						cleanData();
						RndApplication.getInstance().logout(null);
					}
				});
		mDialog.showCustomDialog();

	}
	
	private void cleanData() {
		KvCache.clearUser();
		setResult(4002);
		popToBack();
	}
	
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		// Only RESULT_OK is handled, so a cancelled camera, album or edit page leaves everything
		// as it was.
		if (resultCode == Activity.RESULT_OK) {
			if (40002 == requestCode) {
				// The album page was opened with max_count 1 and hands back its picks through the
				// static selectedPaths list, so index 0 is the single chosen file. The list is
				// cleared afterwards so that the next pick starts empty.
				String native_photo_url = PicSelectAdapterPicSelect.selectedPaths.get(0);
				if (headCamera == null) {
					headCamera = new HeadGetToCamera(getActivity());
				}
				headCamera.resizeImage(Uri.fromFile(new File(native_photo_url)));
				PicSelectAdapterPicSelect.selectedPaths.clear();
			}else if (requestCode == 0) {
				// A null headCamera here means the page was recreated while the camera was open,
				// so the fresh instance has no picture location and the one restored from the
				// saved state is used instead.
				if (headCamera == null) {
					headCamera = new HeadGetToCamera(getActivity());
					headCamera.resizeImage(savedImageUri);
				} else {
					headCamera.resizeImage(headCamera.getImageUri());
				}
			}else {
				// Code 1 brings back the resize result: its local path is shown at once as a file
				// URI and then uploaded.
				if (1 == requestCode) {
					if (headCamera == null) {
						headCamera = new HeadGetToCamera(getActivity());
					}
					String heardPath = headCamera.showResizeImage(data);
					imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(heardPath), headImage);
					upLoadHeader(heardPath);
				}
				
				// Also reached for 40001 from the edit pages: the cache is re-read and every row
				// redrawn, which also rebuilds the head popup.
				user = KvCache.getUser();
				initView();
			}
		}
	}
	
	/**
	 * Created lazily by whichever path first needs it; it holds the camera picture's location,
	 * which the resize step reads back.
	 */
	private HeadGetToCamera headCamera;

	/**
	 * The camera picture's location kept across a recreation of this page.
	 */
	private Uri savedImageUri;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A live headCamera knows the current picture location; when none exists yet after a
		// recreation, the restored value is carried forward so that a second recreation does not
		// lose it.
		Uri uri = headCamera == null ? savedImageUri : headCamera.getImageUri();
		if (uri != null) {
			outState.putParcelable("ImageUri", uri);
		}
	}
	
	/**
	 * Uploads one local file to OSS, then sends the returned path with UPDATE_USER_INFO. The user
	 * and the cache change only in onResponsed, and the path waits in uploadedHeadUrl until then.
	 */
	private void upLoadHeader(String path) {
		ArrayList<String> pathArr = new ArrayList<String>();
		pathArr.add(path);
		showProgressDialog("头像上传中...");
		OssUpload ossUpload = new OssUpload(attachedActivity, pathArr, new OssUtilInnerListener() {
			
			@Override
			public void success(PutObjectRequest request, PutObjectResult result, List<String> ossFilePaths) {
				RequestParams params = new RequestParams();
				params.put("id", user.userid);
				// The list holds one path because exactly one local path was passed in.
				uploadedHeadUrl = ossFilePaths.get(0);
				params.put("photo", uploadedHeadUrl);
				execApi(ApiType.UPDATE_USER_INFO, params);
			}
			
			@Override
			public void progress(PutObjectRequest request, long currentSize, long totalSize) {
				
			}
			
			@Override
			public void fail(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// A failed OSS upload never reaches the API, so the progress dialog is closed
				// here.
				disMissDialog();
				Toast.makeText(attachedActivity, "头像上传失败", Toast.LENGTH_SHORT).show();
				PicSelectAdapterPicSelect.selectedPaths.clear();
			}
		});
		ossUpload.uploadOSS();
	}

	@Override
	public void onClick(View v) {
		// Every button closes the popup first; cancel has no case of its own and ends in default.
		headPopup.dismiss();
		switch (v.getId()) {
          case R.id.textView_select_image_from_camera:
        	  //相机拍照
        	  if (headCamera == null) {
					headCamera = new HeadGetToCamera(getActivity());
				}
				headCamera.gotoCameraView();
	             break;
	      case R.id.textView_select_image_from_album:
	    	  //从相册选择
	    	  Bundle b = new Bundle();
	    	  b.putInt("max_count", 1);
	    	  // Request code 40002 routes the pick back to the album branch of onFragmentResult.
	    	  openPageForResult(40002, "friend/sendpic/selectpic", b,Anims.DEFAULT);
	    	  
             break;
		default:
			break;
		}
	}
	/**
	 * OSS path of the last uploaded head picture, set in the upload success callback and read once
	 * the API answers.
	 */
	private String uploadedHeadUrl;
	@Override
	public void onResponsed(Request req) {
		super.onResponsed(req);
		// UPDATE_USER_INFO is the only API this page starts, always from upLoadHeader.
		if (req.getApi() == ApiType.UPDATE_USER_INFO) {
			Toast.makeText(attachedActivity, "头像上传成功", Toast.LENGTH_SHORT).show();
			// Only now does the new photo path enter the user and the cache; RESULT_OK is then set
			// as this page's result.
			user.userphoto = uploadedHeadUrl;
			KvCache.saveUser(user);
			imageLoader.displayImage(uploadedHeadUrl, headImage);
			setResult(Activity.RESULT_OK);
			PicSelectAdapterPicSelect.selectedPaths.clear();
			
		}
	}
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		if (req.getApi() == ApiType.UPDATE_USER_INFO) {
			Toast.makeText(attachedActivity, "头像上传失败", Toast.LENGTH_SHORT).show();
			// The image on screen is still the local crop, so the cached photo is reloaded to undo
			// it.
			user = KvCache.getUser();
			imageLoader.displayImage(user.userphoto, headImage);
			PicSelectAdapterPicSelect.selectedPaths.clear();
		}
	}
	
}
