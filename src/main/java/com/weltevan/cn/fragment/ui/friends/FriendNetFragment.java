/*
 * Shows a paged feed of posts under a header with the page owner's avatar, name, id and signature,
 * and lets the user like, comment on, share and preview the images of each post. The value of
 * pageData.pageType picks the source: 30001 loads the friends-circle feed and 30002 loads one
 * member's posts, through onRequestList and getApi. onRequestSuccess appends each page to the
 * shared items list and prepares every new bean's image sizes, decoded text and first two comment
 * strings, so MixListAdapter binding only reads prepared fields. Likes update the row at once; a
 * FRIEND_NET_GOOD response then sets paiseStatus to 1, or resets it to 0 on error.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltevan.cn.ImageAnimBaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.beans.ImageBDInfo;
import com.weltevan.cn.beans.ImageInfo;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.demand.PreviewImage;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.FriendNetBean;
import com.weltevan.cn.protocol.bean.FriendNetListResponse;
import com.weltevan.cn.protocol.bean.FriendNetPageData;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.ImageLoaders;
import com.weltevan.cn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈
 */
@ContentView(R.layout.fragment_friend_net)
public class FriendNetFragment extends AbsRecyclerPagingFragment implements View.OnClickListener {
	/**
	 * Set from the "page_data" argument in onCreate and dereferenced by nearly every later method,
	 * so it must be present before the view is created.
	 */
	private FriendNetPageData pageData;
	/**
	 * Screen width in pixels, read in onViewCreated; AddData and the grid binding both derive the
	 * three-per-row cell size from it.
	 */
	private float screenWidth;
	private MixListAdapter adapter;
	/**
	 * Backing list shared with the adapter, created together with it in getListAdapter; click
	 * handlers look posts up in it by adapter position.
	 */
	private ArrayList<FriendNetBean> items;
	/**
	 * Built once in getHeaderView, which also assigns the four header views below; initView writes
	 * into them, so getHeaderView must have run before onViewCreated calls initView.
	 */
	private View headerView;
	private ImageView avatarView;
	private TextView nameText;
	private TextView idText;
	private TextView signatureText;
	/**
	 * Used to recognise the user's own posts on avatar taps and sent as memberId with like
	 * requests.
	 */
	private User currentUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUser = Store.UserCacheUtil.queryMe();
		pageData = (FriendNetPageData) getArguments().get("page_data");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the friends-circle home gets the fixed title; every other page type shows the
		// owner's name.
		if(pageData.pageType == 30001) {
			setTitle("好友圈");
		}else {
			setTitle(pageData.name);
		}
		setTitleBarBackground(R.color.black);
		setRightText("发表");
		// Element 0 of the returned pair is the width.
		screenWidth = CommonUtils.getScreenWidthAndHeight(attachedActivity)[0];

		initView();

		// Starts loading; a response for page 1 clears items before the new beans are appended.
		onRefresh();
	}

	private void initView() {
		ImageLoader.getInstance().displayImage(pageData.photo,avatarView);
		nameText.setText(pageData.name);
		idText.setText(pageData.weltevanId);
		signatureText.setText(pageData.signature);
	}

	@Override
	public AbsRecyclerAdapter<FriendNetBean> getListAdapter() {
		// The list and the adapter are created together, so items is non-null whenever the adapter
		// exists.
		if(adapter == null){
			items = new ArrayList<FriendNetBean>();
			adapter = new MixListAdapter(attachedActivity,items);
		}
		return adapter;
	}

	@Override
	public View getHeaderView() {
		if(headerView == null) {
			headerView = View.inflate(attachedActivity,R.layout.header_friend_net,null);

			avatarView = (ImageView) headerView.findViewById(R.id.userimg);
			nameText = (TextView) headerView.findViewById(R.id.tv_mine_name);
			idText = (TextView) headerView.findViewById(R.id.tv_xiaozaiid);
			signatureText = (TextView) headerView.findViewById(R.id.tv_say);

			// Taps on the header avatar are routed to onClick by the R.id.userimg case.
			avatarView.setOnClickListener(this);
		}

		return headerView;
	}

	@Override
	public void onClickRightLayout(View view) {
		openPage("friend/sendbehavior",null,Anims.SLIDE_IN_TOP);
	}

	/**
	 * Turns picture URLs into ImageInfo entries that all share one square size, so the adapter and
	 * the preview have dimensions before any image loads.
	 */
	private ArrayList<ImageInfo> AddData(ArrayList<String> imgs) {

		ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
		for (int i = 0; i < imgs.size(); i++) {
			ImageInfo info = new ImageInfo();
			info.url = imgs.get(i);

			// Three cells per row after 30 dp margins on each side and two 4 dp gaps; if dp2px
			// gives 90 and 12 on a 1080 px screen, the side is (1080 - 180 - 24) / 3 = 292 px. The
			// adapter repeats this formula for the grid, so change both together.
			info.width = (screenWidth - CommonUtils.dp2px(attachedActivity, 30) * 2 - CommonUtils.dp2px(attachedActivity, 4) * 2) / 3;
			info.height = (screenWidth - CommonUtils.dp2px(attachedActivity, 30) * 2 - CommonUtils.dp2px(attachedActivity, 4) * 2) / 3;
			data.add(info);
		}
		return data;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.userimg:
				// isEntry is true for a page opened by toSingleBehavior, so tapping the avatar
				// there does not open yet another copy of the same page.
				if(!pageData.isEntry){
					toSingleBehavior();
				}
				break;
		}
	}

	private void toSingleBehavior(){
		// Builds page data for the owner's own posts, with type 30002 and isEntry set, copying the
		// owner's identity fields.
		FriendNetPageData data = new FriendNetPageData();
		data.userid = pageData.userid;
		data.name = pageData.name;
		data.photo = pageData.photo;
		data.weltevanId = pageData.weltevanId;
		data.pageType = 30002;
		data.isEntry = true;

		Bundle bundle = new Bundle();
		bundle.putSerializable("page_data",data);

		// The bundle key matches the one onCreate reads.
		openPage("friend/net",bundle,Anims.SLIDE_IN_RIGHT);
	}
	
	/**
	 * pageType=30001好友圈主页
	 *          30002单个行为
	 */
	@Override
	public RequestParams onRequestList(int page, int listCount) {
		RequestParams params = new RequestParams();
		// Both page types send the same memberId, pageNo and pageSize; any other type sends an
		// empty parameter set.
		if(pageData.pageType == 30001){
			params.put("memberId",pageData.userid);
			params.put("pageNo",page);
			params.put("pageSize",listCount);
		}else if(pageData.pageType == 30002) {
			params.put("memberId",pageData.userid);
			params.put("pageNo",page);
			params.put("pageSize",listCount);
		}
		return params;
	}

	@Override
	public ApiType getApi() {
		// 30002 maps to GET_USER_WISH, 30001 to FRIEND_NET, and any other type to null.
		return pageData.pageType == 30002?ApiType.GET_USER_WISH:pageData.pageType == 30001?ApiType.FRIEND_NET:null;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		if(req.getApi() == ApiType.FRIEND_NET || req.getApi() == ApiType.GET_USER_WISH){
			// Page 1 is a fresh load, so old rows are cleared and the adapter is told at once,
			// before the new data arrives below.
			if(page == 1){
				items.clear();
				getListAdapter().notifyDataSetChanged();
			}
			FriendNetListResponse res = (FriendNetListResponse) req.getData();
			// A null or empty response leaves the max page as it was and, past the first page,
			// does not notify the adapter.
			if(res != null && res.datas != null && res.datas.size() > 0){
				int size  = res.datas.size();
				// When the response holds fewer than pageSize entries, the current page becomes the last
				// one; otherwise paging stays open-ended.
				if (size < pageSize) {
					// For example, with pageSize 10 a reply of 7 posts fixes the max page at the
					// current page.
					setMaxPage(getCurrPage());
				} else {
					setMaxPage(Integer.MAX_VALUE);
				}
				// only the newly loaded items still need decoding
				int start = items.size();
				items.addAll(res.datas);

				for(int i = start;i < items.size();i++){
					// Beans without pictures keep a null imgData, which the adapter replaces with
					// an empty list while binding.
					ArrayList<String> picArrays = items.get(i).getPicArrays();
					if(picArrays != null && picArrays.size() != 0){
						items.get(i).imgData = AddData(picArrays);
					}

					String content = items.get(i).content;
					if(!TextUtils.isEmpty(content)) {
						try {
							// Decoded in place; because the loop starts at start, each bean is
							// decoded only once. If decoding throws, the raw text is kept.
							items.get(i).content = URLDecoder.decode(content,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					List<FriendNetBean.CommentList> commentList = items.get(i).commentList;

					// Only the first two comments get a showContent, matching the two comment rows
					// in the layout. For example, nickname "Ann" with "Hi%21" becomes "Ann:Hi!".
					if(commentList != null && commentList.size() > 0){
						FriendNetBean.CommentList comment = commentList.get(0);
						String commentContent = comment.commentContent;
						// If decoding fails, showContent is just the nickname and colon.
						String decodedContent = "";
						try {
							decodedContent = URLDecoder.decode(commentContent,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						comment.showContent = comment.nickName + ":" + decodedContent;
					}

					if(commentList != null && commentList.size() > 1){
						FriendNetBean.CommentList comment = commentList.get(1);
						String commentContent = comment.commentContent;
						String decodedContent = "";
						try {
							decodedContent = URLDecoder.decode(commentContent,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						comment.showContent = comment.nickName + ":" + decodedContent;
					}

				}
				// Only a non-empty reply notifies the adapter.
				getListAdapter().notifyDataSetChanged();
			}
		}else if(req.getApi() == ApiType.FRIEND_NET_GOOD){
			// A like succeeded: the post whose id equals the request's wishId is marked liked. No
			// notify is needed because the click handler already switched the icon.
			for(int i=0;i<items.size();i++){
				if(items.get(i).id.equals(req.getParams().get("wishId"))){
					items.get(i).paiseStatus = 1;
					break;
				}
			}
		}

	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// Only FRIEND_NET failures show a toast; GET_USER_WISH failures go only to the base
		// handling.
		if(req.getApi() == ApiType.FRIEND_NET){
			ToastUtil.showShort(attachedActivity,"加载失败");
		}else if(req.getApi() == ApiType.FRIEND_NET_GOOD){
			// Rolls back the optimistic like and notifies so the row redraws with the gray icon.
			for(int i=0;i<items.size();i++){
				if(items.get(i).id.equals(req.getParams().get("wishId"))){
					items.get(i).paiseStatus = 0;
					getListAdapter().notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Binds each FriendNetBean to a mix_view row: author, text, time, like state, up to two
	 * comments and one or more images. Taps open comments, profiles, share or the image preview.
	 */
	public class MixListAdapter extends AbsRecyclerAdapter<FriendNetBean> {

		private Context context;
		/**
		 * One instance for all taps; each image click refills it through setShowData before it is
		 * passed to PreviewImage.
		 */
		private ImageBDInfo bdInfo; // 第一次点击的坐标信息
		/**
		 * Nine cell ids, matched by index with ViewHolder.imageViews.
		 */
		private int[] imageViewIds = new int[] { R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5,
				R.id.img_6, R.id.img_7, R.id.img_8 };

		public MixListAdapter(Context context, ArrayList<FriendNetBean> data) {
			super(context, data, R.layout.mix_view);
			this.context = context;
			this.bdInfo = new ImageBDInfo();
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView) {
			return new ViewHolder(itemView, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, final FriendNetBean data, final int position, int realPosition) {

			final ViewHolder holder = (ViewHolder) viewHolder;
			// Ensures the size checks on imgData below never see null.
			if(data.imgData == null){
				data.imgData = new ArrayList<ImageInfo>();
			}

			// On the home feed each row shows its poster's photo; on a single-member page every
			// row shows the page owner's photo.
			if(pageData.pageType == 30001){
				ImageLoaders.setsendimg(data.merberPhoto,holder.avatarView,R.drawable.head_default);
			}else{
				ImageLoaders.setsendimg(pageData.photo,holder.avatarView,R.drawable.head_default);
			}
			holder.nameView.setText(data.nickName);
			holder.contentView.setText(data.content);
			// Image views are hidden first because holders are recycled and may still show the
			// previous row's images.
			holder.singleImageView.setVisibility(View.GONE);
			holder.gridLayout.setVisibility(View.GONE);

			holder.timeView.setText(DateUtil.getStringData(Long.parseLong(data.createLongDate)));
			// A missing like status counts as not liked and is stored back as 0.
			if(data.paiseStatus == null) {
				data.paiseStatus = 0;
			}
			if(data.paiseStatus == 1){
				holder.likeIcon.setImageResource(R.drawable.dianzan_bright);
				holder.likeCountView.setTextColor(Color.parseColor("#B7A47C"));
			}else{
				holder.likeIcon.setImageResource(R.drawable.dianzan_gray);
				holder.likeCountView.setTextColor(Color.parseColor("#8c8c8c"));
			}

			// Comment rows start hidden and are shown again only when prepared text exists.
			holder.commentBox.setVisibility(View.GONE);
			holder.firstCommentView.setVisibility(View.GONE);
			holder.secondCommentView.setVisibility(View.GONE);
			holder.moreCommentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("friendNetBean",data);
					openPage("friend/moreComment",bundle,Anims.DEFAULT);
				}
			});

			if(data.commentList != null && data.commentList.size() > 0){
				holder.commentBox.setVisibility(View.VISIBLE);
				String showContent = data.commentList.get(0).showContent;
				if(!TextUtils.isEmpty(showContent)) {
					SpannableString ss = new SpannableString(showContent);
					ForegroundColorSpan golden_little = new ForegroundColorSpan(Color.parseColor("#B7A47C"));
					StyleSpan span = new StyleSpan(Typeface.BOLD);
					// The span covers the nickname plus the colon, for example 0..4 of "Ann:Hi".
					// This depends on showContent starting with nickName and ':' as built in
					// onRequestSuccess.
					ss.setSpan(span,0,data.commentList.get(0).nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(golden_little,0,data.commentList.get(0).nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.firstCommentView.setText(ss);
					holder.firstCommentView.setVisibility(View.VISIBLE);
				}
			}

			if(data.commentList != null && data.commentList.size() > 1){
				String showContent = data.commentList.get(1).showContent;
				if(!TextUtils.isEmpty(showContent)) {
					SpannableString ss = new SpannableString(showContent);
					ForegroundColorSpan golden_little = new ForegroundColorSpan(Color.parseColor("#B7A47C"));
					StyleSpan span = new StyleSpan(Typeface.BOLD);
					ss.setSpan(span,0,data.commentList.get(1).nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(golden_little,0,data.commentList.get(1).nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.secondCommentView.setText(ss);
					holder.secondCommentView.setVisibility(View.VISIBLE);
				}
			}

			// One image uses the single view, which AnimateFirstDisplayListener resizes after
			// loading; several use the grid; none hides both.
			if (data.imgData.size() == 1) {
				ImageInfo imageInfo = data.imgData.get(0);
				holder.singleImageView.setVisibility(View.VISIBLE);
				holder.gridLayout.setVisibility(View.GONE);

				ImageLoader.getInstance().displayImage(imageInfo.url, holder.singleImageView,
						new AnimateFirstDisplayListener(imageInfo));
				holder.singleImageView.setOnClickListener(new SingleOnclick(position));

			} else if (data.imgData.size() > 1) {
				holder.singleImageView.setVisibility(View.GONE);
				holder.gridLayout.setVisibility(View.VISIBLE);

				// Rounds up: 5 images give 1 full row plus 1 partial, so 2 rows; 9 give 3.
				int rowCount = data.imgData.size() / 3;
				if (data.imgData.size() % 3 > 0) {
					rowCount++;
				}

				float width = (screenWidth - CommonUtils.dp2px(context, 30) * 2 - CommonUtils.dp2px(context, 4) * 2) / 3;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.gridLayout.getLayoutParams();
				// Grid height is rows times cell side, for example 2 × 292 = 584 px.
				layoutParams.height = (int) (rowCount * width);

				layoutParams.setMargins(CommonUtils.dp2px(context, 30), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

				// Hides all nine cells so cells from a previously bound row do not linger.
				for (int i = 0; i < 9; i++) {
					holder.imageViews[i].setVisibility(View.GONE);
				}

				for (int i = 0; i < data.imgData.size(); i++) {

					ImageInfo cellInfo = data.imgData.get(i);
					holder.imageViews[i].setVisibility(View.VISIBLE);
					holder.imageViews[i].getLayoutParams().width = (int) width;
					holder.imageViews[i].getLayoutParams().height = (int) width;
					ImageLoaders.setsendimg(cellInfo.url,holder.imageViews[i]);
					// Each cell's listener records the row position and image index for the
					// preview.
					holder.imageViews[i].setOnClickListener(new GridOnclick(position, i));
				}
			} else if (data.imgData.size() == 0) {
				holder.singleImageView.setVisibility(View.GONE);
				holder.gridLayout.setVisibility(View.GONE);
			}

			holder.commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("friendNetBean",data);
					openPage("friend/moreComment",bundle,Anims.DEFAULT);
				}
			});

			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Own post on own single-member page does nothing; own post on the home feed
					// opens the user's own posts; any other member's post opens their profile.
					if(data.memberId.equals(currentUser.userid) && pageData.pageType == 30002){
						// already on own single-behavior page
					}else if(data.memberId.equals(currentUser.userid) && pageData.pageType == 30001){
						toSingleBehavior();
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("select_userid",data.memberId);
						openPage("friend/information",bundle,Anims.DEFAULT);
					}
				}
			});

			holder.likeBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a post not yet liked sends a request. The icon turns bright at once,
					// while paiseStatus changes only when the response arrives.
					if(data.paiseStatus != 1){
						holder.likeIcon.setImageResource(R.drawable.dianzan_bright);
						holder.likeCountView.setTextColor(Color.parseColor("#B7A47C"));
						RequestParams params = new RequestParams();
						params.put("memberId",currentUser.userid);
						params.put("wishId",data.id);
						execApi(ApiType.FRIEND_NET_GOOD,params);
					}
				}
			});

			holder.shareLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Blank or missing text falls back to a fixed label; the share link is
					// URL_HTML5 + "friend/" + id, and the first picture, if any, becomes the share
					// image.
					String content = data.content == null ? "" : data.content.trim();
					if(TextUtils.isEmpty(content)) {
						content = "动态信息";
					}
					bundle.putString("shareContent",content);
					bundle.putString("shareTitle",data.nickName + "的动态");
					bundle.putString("shareTargetUrl", ApiType.URL_HTML5 + "friend/" + data.id);
					if(data.getPicArrays() != null && data.getPicArrays().size() > 0) {
						bundle.putString("shareImage", data.getPicArrays().get(0));
					}
					openPage("share",bundle,Anims.NONE);
				}
			});
		}

		// 九宫格
		class GridOnclick implements View.OnClickListener {

			/**
			 * Adapter position captured at bind time; the click reads items at this index.
			 */
			private int position; // item地址
			private int imageIndex; // 图片序号

			public GridOnclick(int position, int imageIndex) {
				this.position = position;
				this.imageIndex = imageIndex;
			}

			@Override
			public void onClick(View v) {
				// setShowData is given the shared bdInfo and the tapped view before bdInfo is put
				// into the intent.
				ImageAnimBaseActivity.setShowData(bdInfo, v, attachedActivity);
				Intent intent = new Intent(context, PreviewImage.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				// Looks the post up by the position captured at bind time, so the list order must
				// not change between binding and the tap.
				ArrayList<ImageInfo> imageList = items.get(position).imgData;

				intent.putExtra("data", imageList); // 传入数据
				intent.putExtra("bdinfo", bdInfo); // 传入坐标信息
				intent.putExtra("index", imageIndex);
				// Grid taps send the tapped index with type 3; single-image taps send index 0 with
				// type 0.
				intent.putExtra("type", 3);
				context.startActivity(intent);
			}
		}

		// 单张图片
		class SingleOnclick implements View.OnClickListener {

			/**
			 * Adapter position captured at bind time, read again when the single image is tapped.
			 */
			private int position; // item地址

			public SingleOnclick(int index) {
				this.position = index;
			}

			@Override
			public void onClick(View v) {
				ImageAnimBaseActivity.setShowData(bdInfo, v, attachedActivity);
				Intent intent = new Intent(context, PreviewImage.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				ArrayList<ImageInfo> imageList = items.get(position).imgData;

				intent.putExtra("data", imageList); // 传入数据
				intent.putExtra("bdinfo", bdInfo); // 传入坐标信息
				intent.putExtra("index", 0);
				intent.putExtra("type", 0);
				context.startActivity(intent);
			}
		}

		public class ViewHolder extends AbsViewHolder {

			ImageView avatarView;
			TextView nameView;
			TextView contentView;
			/**
			 * Exactly nine cell views, filled in imageViewIds order below.
			 */
			ImageView[] imageViews = new ImageView[9];
			GridLayout gridLayout;
			ImageView singleImageView;
			ImageView likeIcon;
			TextView likeCountView;
			TextView timeView;
			View commentBox;
			TextView firstCommentView;
			TextView secondCommentView;
			TextView moreCommentView;
			View likeBox;
			View shareLayout;
			View commentButton;

			public ViewHolder(View rootView, AbsRecyclerAdapter adapter) {
				super(rootView, adapter);
				avatarView = (ImageView) rootView.findViewById(R.id.hiv_listuserimg);
				nameView = (TextView) rootView.findViewById(R.id.tv_username);
				contentView = (TextView) rootView.findViewById(R.id.tv_usercontent);
				gridLayout = (GridLayout) rootView.findViewById(R.id.gl_net_gridview);
				singleImageView = (ImageView) rootView.findViewById(R.id.showimage);
				likeIcon = (ImageView) rootView.findViewById(R.id.iv_dianzan_icon);
				shareLayout = rootView.findViewById(R.id.share_layout);
				likeCountView = (TextView) rootView.findViewById(R.id.tv_dianzan);
				commentButton = rootView.findViewById(R.id.fl_comment);

				timeView = (TextView) rootView.findViewById(R.id.tv_time);

				commentBox = rootView.findViewById(R.id.comment_layout);
				firstCommentView = (TextView) rootView.findViewById(R.id.etv_one);
				secondCommentView = (TextView) rootView.findViewById(R.id.etv_two);
				moreCommentView = (TextView) rootView.findViewById(R.id.more_comment_tv);
				likeBox = rootView.findViewById(R.id.ll_dianzan_box);

				// Cell i is looked up by imageViewIds[i], so the id order sets the grid order.
				for (int i = 0; i < 9; i++) {
					imageViews[i] = (ImageView) rootView.findViewById(imageViewIds[i]);
				}
			}
		}
	}

	// 图片加载完成后按比例调整显示尺寸
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The ImageInfo that receives the computed size.
		 */
		private ImageInfo imageInfo;

		public AnimateFirstDisplayListener(ImageInfo imageInfo) {
			this.imageInfo = imageInfo;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the view's size unchanged.
			if (loadedImage != null) {
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				ViewGroup.LayoutParams params = view.getLayoutParams();

				// Landscape, for example 1200×800 with 160 dp at 480 px, gives 480×320. Portrait
				// and square images take the else branch, so their height is capped instead.
				if (width > height) {
					imageInfo.width = CommonUtils.dp2px(attachedActivity, 160);
					imageInfo.height = (float) CommonUtils.dp2px(attachedActivity, 160) / width * height;

					params.width = (int) imageInfo.width;
					params.height = (int) imageInfo.height;
				} else {
					imageInfo.height = CommonUtils.dp2px(attachedActivity, 160);
					imageInfo.width = (float) CommonUtils.dp2px(attachedActivity, 160) / height * width;

					params.width = (int) imageInfo.width;
					params.height = (int) imageInfo.height;
				}

				// The new params are applied, then a layout and redraw are requested so the new
				// size takes effect.
				view.setLayoutParams(params);
				view.requestLayout();
				view.invalidate();
			}
		}
	}

}
