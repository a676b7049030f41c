/*
 * Shows one video comment with its replies and lets the user post a new reply. The comment comes
 * in as a serializable argument. Its header views are filled once, and then a request for all of
 * its replies is sent. The response handler URL-decodes each reply's text and puts the results
 * into the shared reply list that the inner adapter reads. Posting sends a reply request and at
 * once puts a locally built reply at the top of that same list, so the list changes before the
 * server answers.
 */
package com.weltevan.cn.fragment.ui.play;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.CommentReplyResponse;
import com.weltevan.cn.protocol.bean.VideoCommentResponse;
import com.weltevan.cn.utils.DateUtil;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.CircleView;
import com.weltevan.cn.widget.inputbar.InputBar;

import java.net.URLDecoder;
import java.util.ArrayList;

@ContentView(R.layout.fragment_video_comm_detail)
public class VideoCommDetailFragment extends PageFragment implements InputBar.IinputAction{

	@ViewInject(R.id.inputbar)//InputBar
	private InputBar inputBar;
	
	@ViewInject(R.id.listview)//ListView
	private ListView listView;
	
	@ViewInject(R.id.user_header_iv)//CircleView
	private CircleView userHeaderView;
	
	@ViewInject(R.id.user_name_tv)//TextView
	private TextView userNameView;
	
	@ViewInject(R.id.user_time_tv)//TextView
	private TextView userTimeView;
	
	@ViewInject(R.id.comment_content_tv)//TextView
	private TextView commentContentView;

	@ViewInject(R.id.gift_img)//ImageView
	private ImageView giftImageView;

	@ViewInject(R.id.pocket_layout)//View
	private View pocketLayout;
	
	@ViewInject(R.id.pocket_count_tv)//TextView
	private TextView pocketCountView;
	
	@ViewInject(R.id.pocket_content_tv)//TextView
	private TextView pocketContentView;
	
	/**
	 * Comment taken from the "comment" argument key; init skips all header setup when it is null,
	 * while loadData and sendContent read its id directly.
	 */
	private VideoCommentResponse.Comment comment;

	private CommentReplyAdapter replyAdapter;
	
	/**
	 * Backing list for the adapter; both the fetch handler and sendContent change it, and each
	 * change is followed by notifyDataSetChanged so the ListView stays in step.
	 */
	private ArrayList<CommentReplyResponse.Reply> replies = new ArrayList<CommentReplyResponse.Reply>();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("回复详情");
		
		// Read before init and loadData, since both depend on it.
		comment = (VideoCommentResponse.Comment) getArguments().getSerializable("comment");
		
		// This screen only sends text replies, so the gift entry point is hidden and sendGift does
		// nothing.
		inputBar.hideGiftIcon();
		inputBar.setInputActionListener(this);
		
		// The adapter is attached before loadData so that the response handler always has an
		// adapter to notify.
		replyAdapter = new CommentReplyAdapter();
		listView.setAdapter(replyAdapter);

		init();
		loadData();
	}
	
	private void init(){
		if(comment != null){
			ImageLoader.getInstance().displayImage(comment.memberPhoto, userHeaderView);
			userNameView.setText(comment.nickName);
			userTimeView.setText(comment.createDate);
			// Type "0" shows either a gift image or text, never both, and hides the pocket block;
			// type "1" shows only the pocket block; any other type leaves the layout's default
			// visibility.
			if("0".equals(comment.type)){
				
				if(comment.gift != null){
					commentContentView.setVisibility(View.GONE);
					giftImageView.setVisibility(View.VISIBLE);

					// A non-negative resource id is shown as a local resource; otherwise the gift
					// image is loaded from its URL.
					if(comment.gift.getResId() > -1){
						giftImageView.setImageResource(comment.gift.getResId());
					}else{
						ImageLoader.getInstance().displayImage(comment.gift.getUrl(), giftImageView);
					}
					
				}else{
					giftImageView.setVisibility(View.GONE);
					commentContentView.setVisibility(View.VISIBLE);
					commentContentView.setText(comment.content);
				}
				
				pocketLayout.setVisibility(View.GONE);
			}else if("1".equals(comment.type)){
				pocketLayout.setVisibility(View.VISIBLE);
				commentContentView.setVisibility(View.GONE);
				giftImageView.setVisibility(View.GONE);

				// The remarks value is placed between two fixed strings, so remarks "5" yields the
				// prefix, then 5, then the suffix.
				pocketCountView.setText("赠送" + comment.remarks + "福币");
				pocketContentView.setText(comment.content);
			}
		}
	}
	
	private void loadData(){
		RequestParams params = new RequestParams();
		// Replies are requested for this comment's id only; the result arrives in onResponsed.
		params.put("commentId", comment.id);
		execApi(ApiType.VIDEO_COMMENT_ALLREPLY, params);
	}
	
	@Override
	public void onResponsed(Request req) {
		super.onResponsed(req);
		// Both requests report back through this one callback, so the API type decides which
		// branch runs.
		if(req.getApi() == ApiType.VIDEO_COMMENT_ALLREPLY){
			CommentReplyResponse response = (CommentReplyResponse) req.getData();
			if(response != null && response.datas != null){
				for(int i=0; i< response.datas.size(); i++){
					String content = response.datas.get(i).answerContent;
					// Each answer is URL-decoded in place, so "a%20b" becomes "a b"; if decoding
					// throws, for example on a malformed % escape, the raw text is kept.
					try {
						content = URLDecoder.decode(content, "UTF-8");
					} catch (Exception e) {
					}
					response.datas.get(i).answerContent = content;
				}
				// Each successful load replaces what is already shown.
				replies.clear();
				replies.addAll(response.datas);
				replyAdapter.notifyDataSetChanged();
			}
		}else if(req.getApi() == ApiType.VIDEO_COMMENT_REPLY){
			// Only a toast is shown here, because sendContent already inserted the reply into the
			// list.
			ToastUtil.show(getAttachedActivity(), "回复成功", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void sendContent(String conent) {
		RequestParams params = new RequestParams();
		params.put("memberId", user.userid);
		params.put("commentId", comment.id);
		params.put("content", conent);
		execApi(ApiType.VIDEO_COMMENT_REPLY, params);
		
		CommentReplyResponse.Reply reply = new CommentReplyResponse.Reply();
		// The typed text is kept as it is; only fetched replies come URL-encoded.
		reply.answerContent = conent;
		reply.createDate = DateUtil.getFormatYYMMDD(System.currentTimeMillis());
		reply.memberPhoto = user.userphoto;
		reply.nickName = user.usernickname;
		// Index 0 puts the new reply at the top right away, with today's formatted date, without
		// waiting for the server.
		replies.add(0, reply);
		replyAdapter.notifyDataSetChanged();
	}

	@Override
	public void sendGift(String gift, String id, int count) {
	}

	@Override
	public void setPentaClickVisibility(boolean visibility) {
		
	}
	
	class CommentReplyAdapter extends BaseAdapter{

		private CommentReplyAdapter() {
		}

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public CommentReplyResponse.Reply getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever sendContent inserts at index
			// 0.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse the Holder stored in the view tag, so findViewById runs only
			// once per inflated row.
			if(convertView == null){
				convertView = View.inflate(getAttachedActivity(), R.layout.video_comm_reply_item, null);
				
				holder = new Holder();
				holder.userPhotoView = (CircleView) convertView.findViewById(R.id.user_photo_iv);
				holder.nicknameView = (TextView) convertView.findViewById(R.id.user_nickname_tv);
				holder.replyContentView = (TextView)convertView.findViewById(R.id.reply_content_tv);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			CommentReplyResponse.Reply item = getItem(position);
			
			ImageLoader.getInstance().displayImage(item.memberPhoto, holder.userPhotoView);
			// Nickname and date share one TextView, separated by a run of spaces.
			holder.nicknameView.setText(item.nickName + "     " + item.createDate);
			holder.replyContentView.setText(item.answerContent);
			
			return convertView;
		}
		class Holder{
			CircleView userPhotoView;
			TextView nicknameView;
			TextView replyContentView;
		}
	}
}
