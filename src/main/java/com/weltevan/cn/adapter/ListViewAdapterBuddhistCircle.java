/*
 * Binds a list of BuddhismCircle posts to list rows and turns taps on a row into navigation or
 * server requests. getItemViewType and getView pick one of three layouts from wishrestype ("1"
 * video, "2" photo, anything else text), reuse recycled rows through a view holder kept in the
 * row's tag, and attach fresh click listeners that capture the row's position and post. Favour,
 * share-check and delete taps first store the row index in selectedPosition and then send a
 * request through execApi; onResponsed later uses that same index to bump the favour count, remove
 * the row or build the share popup. Deletion goes through a bottom popup: the delete tap stores
 * the post id in pendingWishId, and the popup's confirm action passes it to performDelete.
 */
package com.weltevan.cn.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.CommentListActivity;
import com.weltevan.cn.activitys.MasterHomePageActivity;
import com.weltevan.cn.activitys.MyTrendsActivity;
import com.weltevan.cn.activitys.PersonalHomePageActivity;
import com.weltevan.cn.activitys.VideoPreviewActivity;
import com.weltevan.cn.beans.discover.BuddhismCircle;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.BottomPopUtil;
import com.weltevan.cn.utils.PopupWindowUtils;
import com.weltevan.cn.utils.ToastUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

/**
 * Adapter for the post list; the adapter itself also implements OnClickListener, whose onClick
 * dispatches on the clicked view's id rather than on per-row listeners.
 */
public class ListViewAdapterBuddhistCircle extends MyBaseAdapter implements OnClickListener {
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so add, refresh and the removals in onResponsed change the
	 * caller's list too.
	 */
	private List<BuddhismCircle> circles;
	private AlertDialog.Builder deleteDialog;
	/**
	 * Index of the row whose request is in flight; each favour, share or delete tap writes it
	 * before calling execApi, and onResponsed reads it to find the row to update, so a tap on
	 * another row before the response arrives changes which row is updated.
	 */
	private int selectedPosition;
	private String serverUrl;
	/**
	 * Anchor view the share popup is shown against once the share check succeeds.
	 */
	private View discoverLayout;
	private String videoUrl="";
	
	//删除相关
	private BottomPopUtil bottomPopUtil;
	private Window window;
	/**
	 * Post id of the row whose delete button was tapped last; the bottom popup's confirm callback
	 * reads it, so it must be set before showPop is called.
	 */
	private String pendingWishId="";
	
	
	/**
	 * The context must be an Activity, because it is cast to one below and that Activity is handed
	 * to the share popup; the window is passed through to the bottom delete popup.
	 */
	public ListViewAdapterBuddhistCircle(Context context,Window window,List<BuddhismCircle> circles,View ll_discover_buddhist_circle) {
		this.context = context;
		this.activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		this.circles = circles;
		this.discoverLayout=ll_discover_buddhist_circle;
		// Prefix for every relative image path shown in a row, for example serverUrl + userphoto
		// for the avatar.
		this.serverUrl=ApiType.URL_SERVER;
		this.window=window;
		
		//删除
		bottomPopUtil = new BottomPopUtil(context, window,"删除动态", "取消",
				new BottomPopUtil.InterfanceSure() {
					@Override
					public void Todo() {
						// Runs only when the user confirms in the bottom popup; the delete request
						// then goes out for whichever post id the last delete tap stored.
						performDelete(pendingWishId);
					}
		});
	}

	/**
	 * 添加数据
	 */
	public void add(List<BuddhismCircle> circles){
		// Appends after the existing rows, so paging keeps the earlier posts and their positions.
		this.circles.addAll(circles);
		notifyDataSetChanged();
	}
	
	/**
	 * 更新数据
	 */
	public void refresh(List<BuddhismCircle> circles){
		// Clearing first means passing the adapter's own list as the argument would leave it
		// empty, since addAll would then copy from an already cleared list.
		this.circles.clear();
		this.circles.addAll(circles);
		notifyDataSetChanged();
		// Also tells the list to drop its current views, after the change notification above.
		notifyDataSetInvalidated();
	}
	
	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return circles == null ? 0 : circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles == null ? new Object() : circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across add or removal.
		return circles == null ? 0 : position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three distinct values getItemViewType can return (0, 1, 2), or recycled
		// views could be handed to the wrong layout.
		return 3;
	}

	/**
	 * Maps wishrestype to a type the list uses to recycle views: "1" gives 1 (video), "2" gives 2
	 * (photo), and null posts, "0" or any other value give 0 (text), the same split getView makes
	 * when it picks a layout.
	 */
	@Override
	public int getItemViewType(int position) {
		BuddhismCircle circle = circles.get(position);
		int type;
		if (circle == null || "0".equals(circle.wishrestype)) {
			type = 0;
		} else if ("1".equals(circle.wishrestype)) {
			type = 1;
		} else if ("2".equals(circle.wishrestype)) {
			type = 2;
		}else{
			type=0;
		}
		return type;
	}

	/**
	 * Builds or reuses a row for the post at position in three steps per layout: inflate only when
	 * no recycled view is given, find child views once and cache them in a holder stored as the
	 * view's tag, then fill text and images and attach click listeners. Because getItemViewType
	 * gives the same split, a recycled convertView always comes from the same layout, so the
	 * holder cast matches.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if(circles!=null){
			//开始填充内容
			final BuddhismCircle circle = circles.get(position);
			// Stays null for a null post, which sends that row to the text layout below.
			String wishrestype = null;
			if(circle!=null){
				wishrestype = circle.wishrestype;
			}
			// Any wishrestype other than "1" or "2" is drawn with the text layout, the same as "0".
			if(!"1".equals(wishrestype) && !"2".equals(wishrestype)){
				// 让convertView重用
				if (convertView != null) {
					view = convertView;
				} else {
					view = inflater.inflate(
							R.layout.list_item_buddhist_circle_text, parent,
							false);
				}
				// A freshly inflated view has no tag yet, so the holder is built and stored once;
				// later reuses of the same view skip all findViewById calls.
				ViewHolderText holder = (ViewHolderText) view.getTag();
				if (holder == null) {
					holder = new ViewHolderText();
					holder.vipIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_vip);
					holder.favourIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_favour);
					holder.commentIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_comment);
					holder.headIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_head);
					holder.vipIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_vip);
					holder.commentNumber = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_comment_number);
					holder.content = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_content);
					holder.date = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_date);
					holder.delete = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_delete);
					holder.favourNumber = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_favour_number);
					holder.shareText = (TextView) view.findViewById(R.id.textView_list_item_buddhist_circle_share);
					holder.name = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_name);
					holder.favourLayout = (LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_favour);
					holder.commentLayout = (LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_comment);
					holder.shareLayout=(LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_share);
					view.setTag(holder);
				}
				
				//头像按键传参
				holder.headIcon.setTag(position);
				
				if(circle!=null){
					String userPhoto = circle.userphoto;
					String name = circle.username;
					String commentTotalNum=circle.commenttotalnum;
					String praiseTotalNum=circle.praisetotalnum;
					String wishDate=circle.wishdate;
					String wishContent=circle.wishcontent;
					String delFlag=circle.delflag;
					
					if (name !=null) {
						holder.name.setText(name);
					}
					if (commentTotalNum !=null) {
						holder.commentNumber.setText(commentTotalNum);
					}
					if (praiseTotalNum !=null) {
						holder.favourNumber.setText(praiseTotalNum);
					}
					if (wishDate !=null) {
						holder.date.setText(wishDate);
					}
					if (wishContent !=null) {
						holder.content.setText(wishContent);
					}
					// Only a delflag of "1" shows the delete button; INVISIBLE rather than GONE
					// keeps the row's layout space unchanged.
					if("1".equals(delFlag)){
						holder.delete.setVisibility(View.VISIBLE);
					}else{
						holder.delete.setVisibility(View.INVISIBLE);
					}
					
					// Avatar paths are relative; for a userphoto of "/a.jpg" the loader fetches
					// serverUrl + "/a.jpg", and an empty or null path loads nothing.
					if (!TextUtils.isEmpty(userPhoto)) {
						//头像
						ImageLoader.getInstance().displayImage(
								serverUrl+ userPhoto,
								holder.headIcon);
					}
				}
				
				//点赞
				holder.favourLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Listeners are set again on every bind so a recycled view acts on its
						// current row; each one captures this call's final position and circle.
						selectedPosition=position;
						performFavour(circle.wishid);
					}
				});
				//评论
				holder.commentLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opening comments needs no server call, so no selectedPosition is stored
						// in this layout; the post is identified only by the "wishid" extra.
						Intent intent = new Intent(context,CommentListActivity.class);
						Bundle bundle = new Bundle();

						bundle.putString("wishid", circle.wishid);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				//分享
				holder.shareLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View vie) {
						selectedPosition=position;
						// The progress dialog stays up until onResponsed dismisses it when the
						// share-check answer comes back.
						showProgressDialog(context, "正在检查是否可以分享,请稍后");
						RequestParams params = new RequestParams();
						params.put("wishid",circle.wishid);
						execApi(ApiType.WISH_SHARE_CHECK, params);
					}
				});
				//删除
				holder.delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectedPosition=position;
						// Only the post id is stored here; no request is sent until the bottom
						// popup is confirmed.
						pendingWishId=circle.wishid;
						bottomPopUtil.showPop();
					}
				});
				//头像监听
				holder.headIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//是否是自己的头像
						//得到自己的ID，与头像持有人的ID对比
						if(circle!=null){
							// The avatar opens MyTrendsActivity when the post's userid equals the
							// cached user's id, and PersonalHomePageActivity for anyone else; with
							// no cached user or an empty userid the tap does nothing.
							String userID = circle.userid;
							User user = Store.UserCacheUtil.queryMe();
							if(user!=null){
								String myUserID = user.userid;
								Log.i("ListViewAdapterBuddhistCircle", "---->myUserID="+myUserID);
								Log.i("ListViewAdapterBuddhistCircle", "---->userID="+userID);
								
								if(!TextUtils.isEmpty(userID)){
									//如果是自己的话，在点击头像时，跳转到的页面和其它人不同
									if(userID.equals(myUserID)){
										Intent intent= new Intent(context,MyTrendsActivity.class);
										context.startActivity(intent);
									}else{
										Intent intent= new Intent(context,PersonalHomePageActivity.class);
										intent.putExtra("userid", userID);
										// The "phone" extra carries the post's userphoto value.
										intent.putExtra("phone", circle.userphoto);
										context.startActivity(intent);
									}
								}
							}
						}
					}
				});
			}
			
			
			//是否是视频
			if ("1".equals(wishrestype)) {
				// 让convertView重用
				if (convertView != null) {
					view = convertView;
				} else {
					view = inflater.inflate(
							R.layout.list_item_buddhist_circle_video, parent,
							false);
				}
				// Same holder caching as the text layout, with the extra cover image, duration
				// label and top area that only the video layout has.
				ViewHolderVideo holder = (ViewHolderVideo) view.getTag();
				if (holder == null) {
					holder = new ViewHolderVideo();
					holder.videoImage = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_video_image);
					holder.favourIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_favour);
					holder.commentIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_comment);
					holder.headIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_head);
					holder.vipIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_vip);
					holder.topLayout = (RelativeLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_top);
					holder.commentNumber = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_comment_number);
					holder.content = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_content);
					holder.date = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_date);
					holder.delete = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_delete);
					holder.videoDuration = (TextView) view.findViewById(R.id.textView_list_item_buddhist_circle_video_duration);
					holder.favourNumber = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_favour_number);
					holder.name = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_name);
					holder.favourLayout = (LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_favour);
					holder.commentLayout = (LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_comment);
					holder.shareLayout=(LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_share);
					view.setTag(holder);
				}
				//头像按键传参
				holder.headIcon.setTag(position);
				
				// Fills the same fields as the text row, plus the video cover taken from
				// wishresphoto.
				if(circle!=null){
					String userPhoto = circle.userphoto;
					String name = circle.username;
					String commentTotalNum = circle.commenttotalnum;
					String praiseTotalNum = circle.praisetotalnum;
					String wishDate = circle.wishdate;
					String wishContent = circle.wishcontent;
					String delFlag = circle.delflag;
					String wishresphoto = circle.wishresphoto;
					//视频地址
					videoUrl = circle.wishresurl;
					if (name != null) {
						holder.name.setText(name);
					}
					if (commentTotalNum != null) {
						holder.commentNumber.setText(commentTotalNum);
					}
					if (praiseTotalNum != null) {
						holder.favourNumber.setText(praiseTotalNum);
					}
					if (wishDate != null) {
						holder.date.setText(wishDate);
					}
					if (wishContent != null) {
						holder.content.setText(wishContent);
					}
					if ("1".equals(delFlag)) {
						holder.delete.setVisibility(View.VISIBLE);
					}else{
						holder.delete.setVisibility(View.INVISIBLE);
					}
					//图片显示
					if (!TextUtils.isEmpty(userPhoto)) {
						//头像
						ImageLoader.getInstance().displayImage(
								 serverUrl + userPhoto,
								holder.headIcon);
					}
					//视频封面显示
					if (!TextUtils.isEmpty(wishresphoto)) {
						//视频封面
						ImageLoader.getInstance().displayImage(
								serverUrl+ wishresphoto,
								holder.videoImage);
					}
				}
				
				
				// 点赞
				holder.favourLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectedPosition = position;
						performFavour(circle.wishid);
					}
				});
				// 评论
				holder.commentLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedPosition = position;
						Intent intent = new Intent(context,
								CommentListActivity.class);
						Bundle bundle = new Bundle();

						bundle.putString("wishid", circle.wishid);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				//分享
				holder.shareLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View vie) {
						selectedPosition=position;
						showProgressDialog(context, "正在检查是否可以分享,请稍后");
						RequestParams params = new RequestParams();
						params.put("wishid",circle.wishid);
						execApi(ApiType.WISH_SHARE_CHECK, params);
					}
				});
				//删除
				holder.delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						selectedPosition=position;
						pendingWishId=circle.wishid;
						bottomPopUtil.showPop();
					}
				});
				//监听头像
				holder.headIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Unlike the other avatar listeners, this one re-reads the post from the
						// list at click time instead of using the captured circle, so it sees
						// whatever now sits at that index.
						BuddhismCircle circle = circles.get(position);
						//是否是自己的头像
						//得到自己的ID，与头像持有人的ID对比
						if(circle!=null){
							String userID = circle.userid;
							User user = Store.UserCacheUtil.queryMe();
							if(user!=null){
								String myUserID = user.userid;
								Log.i("ListViewAdapterBuddhistCircle", "---->myUserID="+myUserID);
								Log.i("ListViewAdapterBuddhistCircle", "---->userID="+userID);
								
								if(!TextUtils.isEmpty(userID)){
									//如果是自己的话，在点击头像时，跳转到的页面和其它人不同
									if(userID.equals(myUserID)){
										Intent intent= new Intent(context,MyTrendsActivity.class);
										context.startActivity(intent);
									}else{
										Intent intent= new Intent(context,PersonalHomePageActivity.class);
										intent.putExtra("userid", userID);
										intent.putExtra("phone", circle.userphoto);
										context.startActivity(intent);
									}
								}
							}
						}
					}
				});
				//视频播放
				holder.topLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the cover area opens VideoPreviewActivity with the post's
						// wishresurl as the "video_path" extra.
						selectedPosition = position;
						Intent intent = new Intent(context,VideoPreviewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("video_path", circle.wishresurl);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
			
			//是否是图片
			if ("2".equals(wishrestype)) {
				// 让convertView重用
				if (convertView != null) {
					view = convertView;
				} else {
					view = inflater.inflate(
							R.layout.list_item_buddhist_circle_photo, parent,
							false);
				}
				// Photo rows cache an extra share icon and the image view that shows the post's
				// picture.
				ViewHolderPhoto holder = (ViewHolderPhoto) view.getTag();
				if (holder == null) {
					holder = new ViewHolderPhoto();
					holder.photoImage = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_video_image);
					holder.favourIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_favour);
					holder.commentIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_comment);
					holder.shareIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_share);
					holder.headIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_head);
					holder.vipIcon = (ImageView) view
							.findViewById(R.id.imageView_list_item_buddhist_circle_vip);
					holder.topLayout = (RelativeLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_top);
					holder.commentNumber = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_comment_number);
					holder.content = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_content);
					holder.date = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_date);
					holder.delete = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_delete);
					holder.favourNumber = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_favour_number);
					holder.shareText = (TextView) view.findViewById(R.id.textView_list_item_buddhist_circle_share);
					holder.name = (TextView) view
							.findViewById(R.id.textView_list_item_buddhist_circle_name);
					holder.favourLayout = (LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_favour);
					holder.commentLayout = (LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_comment);
					holder.shareLayout=(LinearLayout) view
							.findViewById(R.id.layout_list_item_buddhist_circle_share);
					view.setTag(holder);
				}
				// 头像按键传参
				holder.headIcon.setTag(position);
				if (circle != null) {
					String userPhoto = circle.userphoto;
					String name = circle.username;
					String commentTotalNum = circle.commenttotalnum;
					String praiseTotalNum = circle.praisetotalnum;
					String wishDate = circle.wishdate;
					String wishContent = circle.wishcontent;
					String delFlag = circle.delflag;
					String wishResURL = circle.wishresurl;
					if (name != null) {
						holder.name.setText(name);
					}
					if (commentTotalNum != null) {
						holder.commentNumber.setText(commentTotalNum);
					}
					if (praiseTotalNum != null) {
						holder.favourNumber.setText(praiseTotalNum);
					}
					if (wishDate != null) {
						holder.date.setText(wishDate);
					}
					if (wishContent != null) {
						holder.content.setText(wishContent);
					}
					if ("1".equals(delFlag)) {
						holder.delete.setVisibility(View.VISIBLE);
					}else{
						holder.delete.setVisibility(View.INVISIBLE);
					}
					if (!TextUtils.isEmpty(userPhoto)) {
						//头像
						ImageLoader.getInstance().displayImage(
								serverUrl + userPhoto,
								holder.headIcon);
					}
					
					//显示图片
					if(!TextUtils.isEmpty(wishResURL)){
						//图片
						String url = serverUrl + wishResURL;
						// For a photo post wishresurl holds the picture path, joined to serverUrl
						// the same way as the avatar.
						Log.i("ListViewAdapterBuddhistCircle", "---->photoURL="+url);
						ImageLoader.getInstance().displayImage(
								url,
								holder.photoImage);
					}
				}
				// 点赞
				holder.favourLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectedPosition = position;
						performFavour(circle.wishid);
					}
				});
				// 评论
				holder.commentLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedPosition = position;
						Intent intent = new Intent(context,
								CommentListActivity.class);
						Bundle bundle = new Bundle();

						bundle.putString("wishid", circle.wishid);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				// 分享
				holder.shareLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View vie) {
						selectedPosition = position;
						showProgressDialog(context, "正在检查是否可以分享,请稍后");
						RequestParams params = new RequestParams();
						params.put("wishid", circle.wishid);
						execApi(ApiType.WISH_SHARE_CHECK, params);
					}
				});
				// 删除
				holder.delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectedPosition = position;
						pendingWishId=circle.wishid;
						bottomPopUtil.showPop();
					}
				});
				//头像监听
				holder.headIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//是否是自己的头像
						//得到自己的ID，与头像持有人的ID对比
						if(circle!=null){
							String userID = circle.userid;
							User user = Store.UserCacheUtil.queryMe();
							if(user!=null){
								String myUserID = user.userid;
								Log.i("ListViewAdapterBuddhistCircle", "---->myUserID="+myUserID);
								Log.i("ListViewAdapterBuddhistCircle", "---->userID="+userID);
								
								if(!TextUtils.isEmpty(userID)){
									//如果是自己的话，在点击头像时，跳转到的页面和其它人不同
									if(userID.equals(myUserID)){
										Intent intent= new Intent(context,MyTrendsActivity.class);
										context.startActivity(intent);
									}else{
										Intent intent= new Intent(context,PersonalHomePageActivity.class);
										intent.putExtra("userid", userID);
										intent.putExtra("phone", circle.userphoto);
										context.startActivity(intent);
									}
								}
							}
						}
					}
				});
			}
		}
		
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; every case except video playback reads the row position from the
		// view's tag as an integer string.
		switch (v.getId()) {
		//视频播放
		case R.id.layout_list_item_buddhist_circle_top:
			// The tag on the top area is expected to hold a VideoView here; the path is set and
			// focus requested before playback is prepared.
			final VideoView videoView = (VideoView) v.getTag();
			videoView.setVideoPath("http://video.example/vod/2d/61/2d61a2984afd9be524efb6664b11ad1d/2d61a2984afd9be524efb6664b11ad1d.m3u8");
			videoView.requestFocus();
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Once the player is prepared it plays at normal speed.
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});
			break;
		// 头像监听
		case R.id.imageView_list_item_buddhist_circle_head:
			// The avatar's tag is the position set in getView, so parsing it gives the tapped row.
			selectedPosition = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(context, MasterHomePageActivity.class);
			context.startActivity(intent);
			break;
		case R.id.textView_list_item_buddhist_circle_delete:
			selectedPosition = Integer.parseInt(v.getTag().toString());
			deleteDialog = new AlertDialog.Builder(context);
			deleteDialog.setTitle("提示");
			deleteDialog.setMessage("确认删除该条动态？");
			deleteDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming this dialog removes the row only from the local list; no request
					// is sent.
					circles.remove(selectedPosition);
					notifyDataSetChanged();
				}
			});
			deleteDialog.setNegativeButton("取消", null);
			deleteDialog.show();
			break;
		//点赞
		case R.id.layout_list_item_buddhist_circle_favour:
			// The favour layout's tag must hold the row position for this lookup to find the post.
			selectedPosition = Integer.parseInt(v.getTag().toString());
			BuddhismCircle circle = circles.get(selectedPosition);
			performFavour(circle.wishid);
			break;
		//评论
		case R.id.layout_list_item_buddhist_circle_comment:
			selectedPosition = Integer.parseInt(v.getTag().toString());
			Intent intent2 = new Intent(context,CommentListActivity.class);
			Bundle bundle = new Bundle();
			BuddhismCircle buddhismCircle = circles.get(Integer.parseInt(v.getTag().toString()));
			bundle.putString("wishid", buddhismCircle.wishid);
			intent2.putExtras(bundle);
			context.startActivity(intent2);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 点赞
	 */
	private void performFavour(String wishID) {
		// Sends the cached user's id and the post id as a WISH_PRAISE request; its answer is
		// handled in onResponsed, which then adds one to the count of the row at selectedPosition.
		RequestParams params = new RequestParams();
		Log.i("ListViewAdapterBuddhistCircle", "----->点赞");
		User user = Store.UserCacheUtil.queryMe();
		// Favouring needs a cached login; without one nothing is sent.
		if (user == null) {
			return;
		}
		String userid = user.userid;
		params.put("userid", userid);
		params.put("wishid", wishID);
		execApi(ApiType.WISH_PRAISE, params);
	}
	
	/**
	 * 删除帖子
	 */
	private void performDelete(String wishID) {
		// The progress dialog shown here is closed by disMissDialog at the start of onResponsed.
		showProgressDialog(context, "删除中...");
		RequestParams params = new RequestParams();
		Log.i("ListViewAdapterBuddhistCircle", "----->删除");
		User user = Store.UserCacheUtil.queryMe();
		// Reads the cached user's id without a null check, unlike performFavour.
		String userid = user.userid;
		params.put("userid", userid);
		params.put("wishid", wishID);
		execApi(ApiType.WISH_DELETE, params);
	}

	@Override
	public void onResponsed(Request req) {
		// Runs first for every response, since the delete and share-check taps show a progress
		// dialog before sending.
		disMissDialog();
		// Handles the three request types this adapter sends by comparing req.getApi() with each;
		// a failed request shows the server's message in a toast.
		if(req.getApi().equals(ApiType.WISH_PRAISE)){
			if(req.isSuccess()){
				String newPraiseTotalNum;
				// praisetotalnum is a decimal string that is bumped locally instead of reloaded,
				// for example "12" becomes "13". A null or empty count is taken as 0.
				String praise = circles.get(selectedPosition).praisetotalnum;
				long temp = (TextUtils.isEmpty(praise) ? 0 : Long.parseLong(praise)) + 1;
				newPraiseTotalNum = "" + temp;
				circles.get(selectedPosition).praisetotalnum = newPraiseTotalNum;
				notifyDataSetChanged();
			}else{
				ToastUtil.showShort(context, req.getData().getMessage());
			}
		}
		if(req.getApi().equals(ApiType.WISH_DELETE)){
			if(req.isSuccess()){
				// Removing at selectedPosition shifts every later row up by one, so indexes held
				// by older listeners point one row further along until getView binds again.
				circles.remove(selectedPosition);
				notifyDataSetChanged();
			}else{
				ToastUtil.showShort(context, req.getData().getMessage());
			}
		}
		
		if(req.getApi().equals(ApiType.WISH_SHARE_CHECK)){
			if(!req.isSuccess()){
				ToastUtil.showShort(context, req.getData().getMessage());
				return;
			}
			// The post's text becomes the share content and its author name the share title.
			String shareContent = circles.get(selectedPosition).wishcontent;
			String shareTitle = circles.get(selectedPosition).username;
			// The link is built from the post id; for a wishid of "42" it is URL_SERVER_PROJECT +
			// "/show/wish/42".
			String shareTargetUrl = ApiType.URL_SERVER_PROJECT + "/show/"+"wish/"+circles.get(selectedPosition).wishid;
			String shareImage = null;
			// The share image is the video cover joined to URL_SERVER, and stays null when the
			// post has no cover.
			if(circles.get(selectedPosition).wishresphoto!=null){
				shareImage = ApiType.URL_SERVER+circles.get(selectedPosition).wishresphoto;
			}
			
			// The popup is built per share with the hosting Activity and shown against the
			// discover layout given to the constructor.
			PopupWindowUtils sharePopWindow = new PopupWindowUtils(activity, shareContent, shareTitle, shareTargetUrl, shareImage);
			sharePopWindow.showPopupWindow(discoverLayout);


		}
 	}

	// 文字
	class ViewHolderText {
		/**
		 * Holder for the text layout; it has no cover image, media area or duration label.
		 */
		ImageView headIcon;
		ImageView vipIcon;
		ImageView favourIcon;
		ImageView commentIcon;
		TextView name;
		TextView favourNumber;
		TextView commentNumber;
		TextView content;
		TextView date;
		TextView delete;
		TextView shareText;
		LinearLayout favourLayout;
		LinearLayout commentLayout;
		LinearLayout shareLayout;
	}

	// 视频
	class ViewHolderVideo {
		/**
		 * Holder for the video layout; videoImage shows the cover and topLayout is the area whose
		 * tap opens the video preview.
		 */
		ImageView headIcon;
		ImageView vipIcon;
		ImageView favourIcon;
		ImageView commentIcon;
		ImageView videoImage;
		TextView name;
		TextView favourNumber;
		TextView commentNumber;
		TextView content;
		TextView date;
		TextView delete;
		TextView videoDuration;
		LinearLayout favourLayout;
		LinearLayout commentLayout;
		LinearLayout shareLayout;
		RelativeLayout topLayout;
	}

	// 图片
	class ViewHolderPhoto {
		/**
		 * Holder for the photo layout; photoImage is found by the same id the video layout uses
		 * for its cover, and topLayout is looked up but gets no listener in getView.
		 */
		ImageView headIcon;
		ImageView vipIcon;
		ImageView favourIcon;
		ImageView commentIcon;
		ImageView shareIcon;
		ImageView photoImage;
		TextView name;
		TextView favourNumber;
		TextView commentNumber;
		TextView shareText;
		TextView content;
		TextView date;
		TextView delete;
		LinearLayout favourLayout;
		LinearLayout commentLayout;
		LinearLayout shareLayout;
		RelativeLayout topLayout;
	}
	
}
