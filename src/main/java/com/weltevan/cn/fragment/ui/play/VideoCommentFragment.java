/*
 * Shows a paged list of comments on one video and lets a logged-in user post text or gift
 * comments, reply to a comment, praise or un-praise a comment, and delete their own comments. The
 * paging base class pulls list pages through getApi and onRequestList. Every API result comes back
 * through onRequestSuccess, which branches on the ApiType. The fragment and CommentAdapter share
 * one comments list: handlers change it in place and then notify the adapter. replyComment is set
 * by a row's reply button, read by sendContent, and cleared once the reply succeeds or fails.
 * Praise state lives in VideoCommentPaiseCache, which both onPaise and row binding read.
 */
package com.weltevan.cn.fragment.ui.play;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.db.VideoCommentPaiseCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.CommentDeleteResponse;
import com.weltevan.cn.protocol.bean.CommentResponse;
import com.weltevan.cn.protocol.bean.VideoCommentResponse;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.NetworkUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.CircleView;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.inputbar.GiftGroupView;
import com.weltevan.cn.widget.inputbar.GiftUtils;
import com.weltevan.cn.widget.inputbar.InputBar;
import com.weltevan.greendao.CommentPaise;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_video_comment)
public class VideoCommentFragment extends AbsRecyclerPagingFragment implements InputBar.IinputAction {

	@ViewInject(R.id.inputbar)
	private InputBar inputBar;
	@ViewInject(R.id.commend_close_layout)
	private View closeLayout;

	/**
	 * Created lazily by getListAdapter. updateVideoid treats a null value as "list not set up
	 * yet".
	 */
	private CommentAdapter adapter;
	private String videoId;
	/**
	 * The same list object is handed to the adapter, so handlers must mutate it rather than
	 * reassign it, or the adapter would keep showing the old list.
	 */
	private ArrayList<VideoCommentResponse.Comment> comments = new ArrayList<VideoCommentResponse.Comment>();
	/**
	 * Target of the next reply. While it is non-null, sendContent sends a reply instead of a new
	 * comment.
	 */
	private VideoCommentResponse.Comment replyComment;
	/**
	 * Text of the last reply sent. On success it becomes the body of the locally added reply.
	 */
	private String replyContent;
    /**
     * Read from the arguments. The value "0" shows closeLayout and, in updateVideoid, suppresses
     * the reload.
     */
    private String isInteractive;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListEmptyImg(R.drawable.message_icon);
		setListEmptyText("暂无评论，快来抢沙发");
		inputBar.setInputActionListener(this);
		inputBar.hideEmojiIcon();
			// The fragment must be opened with arguments, because getString is called on
			// getArguments() without a null check.
			videoId = getArguments().getString("videoId");
            isInteractive = getArguments().getString("isInteractive");
            if("0".equals(isInteractive)){
                closeLayout.setVisibility(View.VISIBLE);
            }
			inputBar.getEditText().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a logged-out user gets the dialog. loginRequestCode brings the result
					// back to onFragmentResult.
					if (KvCache.getUser() == null) {
						DialogUtil dialogUtil = new DialogUtil(attachedActivity, true, true, "登录后才能评论，是否去登录？",
								"取消", "确定", new DialogUtil.SureInterfance() {
									@Override
									public void sureTodo() {
										openPageForResult(loginRequestCode, "login",null,true);
									}
								});
						dialogUtil.showCustomDialog();
					}
				}
			});
			// Mute state is applied only to a logged-in user. After a login, onFragmentResult
			// applies it.
			if (KvCache.getUser() != null){
				inputBar.isMute(RndApplication.isMute);
			}
	}

	/**
	 * The list loads the first time the fragment becomes visible, not in onViewCreated. Later
	 * visibility changes do not reload it.
	 */
	boolean firstLoad = true;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && firstLoad) {
			firstLoad = false;
			onRefresh();
		}
	}

	/**
	 * When adapter is still null, only the id is stored, and the first visible load uses it.
	 * Otherwise the list reloads for the new id, unless isInteractive (read again from the same
	 * arguments) is "0".
	 */
	public void updateVideoid(String videoid){
		videoId = videoid;
		if (adapter != null){
            isInteractive = getArguments().getString("isInteractive");
            if ("0".equals(isInteractive)) {
                closeLayout.setVisibility(View.VISIBLE);
            } else {
                onRefresh();
            }
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		// Runs after any page opened for a result, the login page included. When a user is now
		// present, the refresh lets onRequestList add memberId to the list request.
		if (KvCache.getUser() != null){
			inputBar.isMute(RndApplication.isMute);
			onRefresh();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPressedPre() {
		if (inputBar != null) {
			// Returns true when the input bar closed its bottom panel, which consumes the back
			// press.
			return inputBar.closeBottomLayout();
		}
		return false;
	}

	@Override
	public void sendContent(String conent) {
		if (isLogin()) {
			if (replyComment == null) {
				comment(conent);
			} else {
				// Reply path: commentId identifies the target comment, and videoId is not sent.
				RequestParams params = new RequestParams();
				params.put("memberId", user.userid);
				params.put("commentId", replyComment.id);
				params.put("content", conent);

				// The typed text is kept for the local reply preview; only fetched replies come
				// URL-encoded.
				replyContent = conent;

				execApi(ApiType.VIDEO_COMMENT_REPLY, params);
			}
		}
	}

	@Override
	public void sendGift(String gift, String id, int count) {
		if (isLogin()) {
			// The gift string is sent as ordinary comment content. id and count are not used. Rows
			// later turn it back into a gift through GiftUtils.parse.
			comment(gift);
		}
	}

	private void comment(String conent) {
		RequestParams params = new RequestParams();
		params.put("memberId", user.userid);
		params.put("videoId", videoId);
		params.put("content", conent);
		execApi(ApiType.VIDEO_COMMENT, params);
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (adapter == null) {
			adapter = new CommentAdapter(getAttachedActivity(), comments);
		}
		return adapter;
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		params.put("pageNo", page);
		params.put("pageSize", count);
		if (user != null) {
			params.put("memberId", user.userid);
		}
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.VIDEO_COMMENT_LIST;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		if (req.getApi() == ApiType.VIDEO_COMMENT_LIST) {
			if (page == 1) {
				// Page 1 replaces the list, while later pages append.
				comments.clear();
			}

			VideoCommentResponse response = (VideoCommentResponse) req.getData();
			if (response != null && response.datas != null && response.datas.lists != null) {

				// A short page marks the current page as the last. Example: with pageSize 20, a
				// reply of 7 items sets maxPage to the current page, so no more pages load. A full
				// page of 20 leaves paging open at Integer.MAX_VALUE.
				if (response.datas.lists.size() < pageSize) {
					setMaxPage(getCurrPage());
				} else {
					setMaxPage(Integer.MAX_VALUE);
				}

				for (int i = 0; i < response.datas.lists.size(); i++) {
					VideoCommentResponse.Comment comment = response.datas.lists.get(i);
					// Decoding failures are swallowed and the raw content is kept. A null content
					// throws inside decode and stays null.
					try {
						comment.content = URLDecoder.decode(comment.content, "UTF-8");
					}catch (Exception e){}

					// Only the first reply is decoded, because rows show only that one.
					if (comment.questionAnswerNewList != null && !comment.questionAnswerNewList.isEmpty()) {
						try {
							comment.questionAnswerNewList.get(0).answerContent = URLDecoder.decode(comment.questionAnswerNewList.get(0).answerContent, "UTF-8");
						}catch (Exception e){}
					}

					// A non-null gift makes a type "0" row show the gift image instead of text.
					comment.gift = GiftUtils.getInstance().parse(comment.content);
					comments.add(comment);
				}

				adapter.notifyDataSetChanged();
			}

		} else if (req.getApi() == ApiType.VIDEO_COMMENT) {
			CommentResponse response = (CommentResponse) req.getData();
			// With nothing listed, the whole list is refreshed instead of inserting one item, and
			// no toast is shown in that case.
			if (comments.isEmpty()) {
				onRefresh();
			} else {
				if (response != null && response.datas != null) {

					try {
						response.datas.content = URLDecoder.decode(response.datas.content, "UTF-8");
					}catch (Exception e){}

					// The author's nickname and photo come from the local user, not from the
					// response.
					response.datas.nickName = user.usernickname;
					response.datas.memberPhoto = user.userphoto;
					response.datas.gift = GiftUtils.getInstance().parse(response.datas.content);
					// A new comment goes to the top of the list, at index 0.
					comments.add(0, response.datas);
					adapter.notifyDataSetChanged();
				}
				ToastUtil.show(getAttachedActivity(), "评论成功", Toast.LENGTH_SHORT);
			}

		} else if (req.getApi() == ApiType.VIDEO_COMMENT_PAISE) {
		} else if (req.getApi() == ApiType.VIDEO_COMMENT_REPLY) {
			ToastUtil.show(getAttachedActivity(), "回复成功", Toast.LENGTH_SHORT);
			inputBar.setEditHintText("我也说两句");
			// If the target already has replies, nothing is added locally and the target is
			// cleared. Otherwise the matching row gets a one-item reply list holding the typed
			// text, the current date from DateUtil and the user's nickname.
			if (replyComment == null || (replyComment.questionAnswerNewList != null && replyComment.questionAnswerNewList.size() > 0)) {
				replyComment = null;
			} else {
				for (int i = 0; i < comments.size(); i++) {
					if (replyComment.id.equals(comments.get(i).id)) {
						ArrayList<VideoCommentResponse.Reply> list = new ArrayList<VideoCommentResponse.Reply>();
						VideoCommentResponse.Reply reply = new VideoCommentResponse.Reply();
						reply.answerContent = replyContent;
						reply.createDate = DateUtil.getFormatYYMMDD(System.currentTimeMillis());
						reply.nickName = user.usernickname;
						list.add(reply);
						// The whole reply list is replaced, so the row now previews this reply.
						comments.get(i).questionAnswerNewList = list;
						adapter.notifyDataSetChanged();
						replyComment = null;
						break;
					}
				}
			}
		}else if (req.getApi() == ApiType.VIDEO_COMMENT_DELETE){
			// Removes the first comment whose id equals the contentId returned by the server.
			CommentDeleteResponse response = (CommentDeleteResponse) req.getData();
			if (response != null && response.datas != null){
				for (int i = 0; i < comments.size(); i++){
					if (comments.get(i).id.equals(response.datas.contentId)){
						comments.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// After a failed reply, the target and hint are reset so the next send becomes a new
		// comment.
		if (req.getApi() == ApiType.VIDEO_COMMENT_REPLY) {
			replyComment = null;
			inputBar.setEditHintText("我也说两句");
		}
	}

	@Override
	public void setPentaClickVisibility(boolean visibility) {

	}

	/**
	 * One listener serves every button in every row. Each button's tag carries its row's Comment,
	 * which is how onClick knows the target.
	 */
	public final class CommentAdapter extends AbsRecyclerAdapter<VideoCommentResponse.Comment> implements View.OnClickListener {

		/**
		 * Id of the comment just praised. The next bind of that row plays the praise animation
		 * once, but only if the cache shows it praised, and then resets this to "".
		 */
		private String lastPraisedId = "";

		public CommentAdapter(Context mContext, ArrayList<VideoCommentResponse.Comment> mDataSet) {
			super(mContext, mDataSet, R.layout.video_comment_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onClick(View v) {
			// The tag is set in onBindItemViewHolder. The all-replies button gets its tag only on
			// rows that have replies.
			final VideoCommentResponse.Comment comment = (VideoCommentResponse.Comment) v.getTag();
			// Clicks do nothing here when isLogin() returns false.
			if(isLogin()) {
				switch (v.getId()) {
					case R.id.dynamic_paise_iv:
					case R.id.paise_count_tv_layout:
					case R.id.paise_count_tv:
						// The type worked out from isResult is replaced in onPaise by what the
						// local praise record decides.
						VideoCommentFragment.this.onPaise(comment.id, "0".equals(comment.isResult) ? "1" : "0");
						lastPraisedId = comment.id;
						break;
					case R.id.all_reply_tv:
						Bundle bundle = new Bundle();
						// The detail page receives the whole Comment as a Serializable.
						bundle.putSerializable("comment", comment);
						openPage("video/comm/detail", bundle, Anims.DEFAULT);
						break;
					case R.id.reply_tv:
						// Only the target and hint change here. The reply itself is sent by
						// sendContent.
						VideoCommentFragment.this.replyComment = comment;
						inputBar.setEditHintText("回复 " + VideoCommentFragment.this.replyComment.nickName);
						break;
					case R.id.delete_comment_tv:
						DialogUtil dialogUtil = new DialogUtil(getAttachedActivity(), true, true, "是否确认删除？",
								"取消", "确定", new DialogUtil.SureInterfance() {
							@Override
							public void sureTodo() {
								VideoCommentFragment.this.onDeleteComment(comment.id);
							}
						});
						dialogUtil.showCustomDialog();
						break;
				}
			}
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, VideoCommentResponse.Comment data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;

			// Type "0" is a text or gift comment, and type "1" is a pocket entry that uses remarks
			// as its amount. For any other type, the three content views keep whatever a recycled
			// holder last had.
			if ("0".equals(data.type)) {
				if (data.gift != null) {
					holder.contentText.setVisibility(View.GONE);
					holder.giftImage.setVisibility(View.VISIBLE);
					// A resource id above -1 means a bundled drawable. Otherwise the image is
					// loaded from the gift's URL.
					if (data.gift.getResId() > -1){
						holder.giftImage.setImageResource(data.gift.getResId());
					}else{
						ImageLoader.getInstance().displayImage(data.gift.getUrl(), holder.giftImage);
					}

				} else {
					holder.giftImage.setVisibility(View.GONE);
					holder.contentText.setVisibility(View.VISIBLE);
					holder.contentText.setText(data.content);
				}
				holder.pocketLayout.setVisibility(View.GONE);
			} else if ("1".equals(data.type)) {
				holder.pocketLayout.setVisibility(View.VISIBLE);
				holder.contentText.setVisibility(View.GONE);
				holder.giftImage.setVisibility(View.GONE);
				holder.pocketCount.setText("赠送" + data.remarks + "福币");
				holder.pocketContent.setText(data.content);
			}
			holder.paiseCount.setText(String.valueOf(data.countNum));

			ImageLoader.getInstance().displayImage(data.memberPhoto, holder.avatar);
			holder.userName.setText(data.nickName);
			holder.userTime.setText(data.createDate);

			// The delete button shows only on the current user's own comments.
			if (userId != null && userId.equals(data.memberId)) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}

			// The praise icon follows the local cache, not the server's isResult. With no
			// logged-in user, the icon is left as the holder last had it.
			if(KvCache.getUser() != null && KvCache.getUser().userid!=null){
				List<CommentPaise> list = VideoCommentPaiseCache.getVideoCommentPraise(0L, data.videoId, data.id, KvCache.getUser().userid);
				if(list==null || list.size()==0){
					holder.paiseIcon.setImageResource(R.drawable.dynamic_paise_icon_n);
				}else{
					if(list.size() > 0){
						holder.paiseIcon.setImageResource(R.drawable.dynamic_paise_icon_p);
						if(data.id.equals(this.lastPraisedId)){
							onPraiseAnimation(holder.paiseIcon);
							this.lastPraisedId = "";
						}
					}
				}
			}

			// Tags are set on every bind because holders are recycled, and a stale tag would point
			// clicks at another row's comment.
			holder.paiseLayout.setOnClickListener(this);
			holder.paiseLayout.setTag(data);
			holder.paiseCount.setOnClickListener(this);
			holder.paiseCount.setTag(data);
			holder.replyButton.setOnClickListener(this);
			holder.replyButton.setTag(data);
			holder.paiseIcon.setOnClickListener(this);
			holder.paiseIcon.setTag(data);
			holder.deleteButton.setOnClickListener(this);
			holder.deleteButton.setTag(data);

			// Only the first reply is previewed. The all-replies button opens the full list.
			if (data.questionAnswerNewList != null && !data.questionAnswerNewList.isEmpty()) {
				VideoCommentResponse.Reply reply = data.questionAnswerNewList.get(0);
				holder.replyLayout.setVisibility(View.VISIBLE);
				holder.allReplyButton.setVisibility(View.VISIBLE);
				holder.allReplyButton.setOnClickListener(this);
				holder.allReplyButton.setTag(data);

				holder.replyUserName.setText(reply.nickName);
				holder.replyTime.setText(reply.createDate);
				holder.replyContentText.setText(reply.answerContent);
				holder.replyContentText.setText(reply.answerContent);
			} else {
				holder.replyLayout.setVisibility(View.GONE);
				holder.allReplyButton.setVisibility(View.GONE);
			}

		}

		/**
		 * Holds the row's views, found once when the holder is created.
		 */
		class ItemHolder extends AbsViewHolder {
			CircleView avatar;
			TextView userName;
			TextView userTime;
			TextView deleteButton;
			TextView contentText;
			View replyLayout;
			TextView replyUserName;
			TextView replyTime;
			TextView replyContentText;
			TextView paiseCount;
			TextView replyButton;
			TextView allReplyButton;
			ImageView giftImage;
			LinearLayout paiseLayout;
			ImageView paiseIcon;

			View pocketLayout;
			TextView pocketCount;
			TextView pocketContent;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				avatar = (CircleView) itemView.findViewById(R.id.user_header_iv);
				userName = (TextView) itemView.findViewById(R.id.user_name_tv);
				userTime = (TextView) itemView.findViewById(R.id.user_time_tv);
				deleteButton = (TextView) itemView.findViewById(R.id.delete_comment_tv);
				contentText = (TextView) itemView.findViewById(R.id.comment_content_tv);
				replyLayout = itemView.findViewById(R.id.reply_layout);
				replyUserName = (TextView) itemView.findViewById(R.id.reply_user_name_tv);
				replyTime = (TextView) itemView.findViewById(R.id.reply_user_time_tv);
				replyContentText = (TextView) itemView.findViewById(R.id.reply_content_tv);
				paiseCount = (TextView) itemView.findViewById(R.id.paise_count_tv);
				replyButton = (TextView) itemView.findViewById(R.id.reply_tv);
				allReplyButton = (TextView) itemView.findViewById(R.id.all_reply_tv);
				giftImage = (ImageView) itemView.findViewById(R.id.gift_img);
				paiseLayout = (LinearLayout) itemView.findViewById(R.id.paise_count_tv_layout);
				paiseIcon = (ImageView) itemView.findViewById(R.id.dynamic_paise_iv);

				pocketLayout = itemView.findViewById(R.id.pocket_layout);
				pocketCount = (TextView) itemView.findViewById(R.id.pocket_count_tv);
				pocketContent = (TextView) itemView.findViewById(R.id.pocket_content_tv);
			}

		}
	}

	/**
	 * 评论点赞或取消点赞，先更新本地记录再提交服务器
	 */
	private void onPaise(String cid, String type){
		// The cache decides the toggle: a stored record means un-praise, none means praise. The
		// request below sends the same choice.
		if("netInvailable".equals(NetworkUtil.getNetMode(getAttachedActivity()))){
			ToastUtil.showShort(getAttachedActivity(), "当前设备没有联网");
			return;
		}

		//先获取当前评论ID在Adater的位置
		for(int i=0; i<comments.size(); ++i){
			if (comments.get(i).id.equals(cid)) {
				CommentPaise commentPaise = new CommentPaise();
				commentPaise.setCommentid(comments.get(i).id);
				commentPaise.setUserid(KvCache.getUser().userid);
				commentPaise.setVideoid(comments.get(i).videoId);
				//本地数据库操作
				List<CommentPaise> list = VideoCommentPaiseCache.getVideoCommentPraise(0L, comments.get(i).videoId, comments.get(i).id, KvCache.getUser().userid);
				if(list != null && list.size() >= 1){
					for(int j=0; j<list.size(); ++j){
						VideoCommentPaiseCache.removeVideoCommentPraise(list.get(j));
					}
					// The count is clamped at zero: 5 becomes 4, and both 1 and 0 become 0.
					comments.get(i).countNum =  comments.get(i).countNum > 1 ? comments.get(i).countNum-1 : 0;
					type = "0";
				}else if(list == null || list.size()==0){
					VideoCommentPaiseCache.saveVideoCommentPraise(commentPaise);
					comments.get(i).countNum =  comments.get(i).countNum+1;
					type = "1";
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
		
		// The server request follows the local update. Its success response is ignored in
		// onRequestSuccess, so the list is not rolled back on failure.
		RequestParams params = new RequestParams();
		params.put("commentsId", cid);	//视频评论ID
		params.put("type", type);
		params.put("memberId", user.userid);
		execApi(ApiType.VIDEO_COMMENT_PAISE, params);
	}
	//删除评论
	private void onDeleteComment(String cid){
		RequestParams params = new RequestParams();
		params.put("contentId", cid);
		execApi(ApiType.VIDEO_COMMENT_DELETE, params);
	}
	@Override
	public void onItemClick(View view, int position) {
		super.onItemClick(view, position);
		// Tapping a row hides the input bar's gift panel if it is showing.
		GiftGroupView gift_group_view = (GiftGroupView) inputBar.findViewById(R.id.gift_group_view);
		if(gift_group_view.isShown()){
			gift_group_view.setVisibility(View.GONE);
		}
	}

	//点赞动画
	private void onPraiseAnimation(View v){
		// Scales the view from 1.0 to 1.5 around its centre over 600 ms. With fill-after off, the
		// view snaps back to its normal size when the animation ends.
		ScaleAnimation animation = new ScaleAnimation(1.0f,1.5f,1.0f,1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(600);//设置动画持续时间
		animation.setFillAfter(false);
		v.startAnimation(animation);
	}
}
