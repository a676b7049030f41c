/*
 * Shows one channel post above a paged list of its comments, and lets the user toggle the post's
 * paise status, share it or write a comment. The post and its channel arrive as serializable
 * arguments, and getHeaderView builds the header from them once. onRequestList sets up the
 * CHANNEL_DYNAMIC_COMLIST paging. onRequestSuccess appends each page to the comments list that
 * CommentAdapter renders. It also applies paise replies to the post and returns the updated post
 * as the page result. Text sent from the input bar is inserted at the top of the list at once,
 * while the comment request goes out.
 */
package com.weltevan.cn.fragment.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.adapter.AbsRecyclerAdapter.AbsViewHolder;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.beans.ChannelDynamic.Dynamic;
import com.weltevan.cn.protocol.beans.ChannelDynamicComlist;
import com.weltevan.cn.protocol.beans.ChannelDynamicComlist.Comment;
import com.weltevan.cn.protocol.beans.ChannelDynamicPaise;
import com.weltevan.cn.widget.CircleView;
import com.weltevan.cn.widget.Max9;
import com.weltevan.cn.widget.inputbar.InputBar;
import com.weltevan.cn.widget.inputbar.InputBar.IinputAction;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 动态评论列表页
 */
@ContentView(R.layout.fragment_dynamic_detail)
public class ChannelDynamicComDetailFragment extends AbsRecyclerPagingFragment
		implements OnClickListener, IinputAction {

	/**
	 * Bound to R.id.inputbar through ViewInject; this fragment is its action listener, so typed
	 * text arrives in sendContent.
	 */
	@ViewInject(R.id.inputbar)
	private InputBar inputBar;

	/**
	 * The header and all its child views are created together on the first getHeaderView call;
	 * every later use of these fields relies on that build having run.
	 */
	private View headerView;
	private CircleView channelHead;
	private TextView channelName;
	private TextView contentView;
	private TextView paiseCountView;
	private TextView commentCountView;
	private Max9 imagesView;
	private ImageView paiseIcon;
	private View commentLayout;
	private View paiseLayout;

	private CommentAdapter commentAdapter;
	/**
	 * The post shown in the header, taken from the "dynamic" argument; paise replies change it in
	 * place before it is handed back through setResult.
	 */
	private Dynamic dynamic;
	private ChannelInfo channelInfo;

	private LinearLayout shareLayout;

	/**
	 * Backing list shared with CommentAdapter: page 1 clears it, later pages append, and
	 * sendContent inserts at index 0.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Read before super.onViewCreated and before the header can be built, because initHeadData
		// uses dynamic without a null check.
		dynamic = (Dynamic) getArguments().getSerializable("dynamic");
		channelInfo = (ChannelInfo) getArguments().getSerializable("channelInfo");
		super.onViewCreated(view, savedInstanceState);
		inputBar.setInputActionListener(this);
		inputBar.hideGiftIcon();
		onRefresh();
	}

	@Override
	public View getHeaderView() {
		// Built only once, so initHeadData fills the header a single time; after that, changes
		// reach the header only through the direct view updates in onRequestSuccess.
		if (headerView == null) {
			headerView = View.inflate(getAttachedActivity(), R.layout.channel_dynamic_detail_head, null);
			channelHead = (CircleView) headerView.findViewById(R.id.channel_head_iv);
			channelName = (TextView) headerView.findViewById(R.id.channel_name_tv);
			contentView = (TextView) headerView.findViewById(R.id.dynamic_content_tv);
			imagesView = (Max9) headerView.findViewById(R.id.max_9);
			paiseIcon = (ImageView) headerView.findViewById(R.id.paise_iv);
			paiseCountView = (TextView) headerView.findViewById(R.id.dynamic_paise_count_tv);
			commentCountView = (TextView) headerView.findViewById(R.id.dynamic_comment_count_tv);
			paiseLayout = headerView.findViewById(R.id.dynamic_paise_layout);
			paiseLayout.setOnClickListener(this);
			commentLayout = headerView.findViewById(R.id.dynamic_comment_layout);
			commentLayout.setOnClickListener(this);
			shareLayout = (LinearLayout) headerView.findViewById(R.id.dynamic_share_layout);
			shareLayout.setOnClickListener(this);

			initHeadData();
		}
		return headerView;
	}

	private void initHeadData() {
		if (headerView == null || headerView == null) {
			return;
		}
		// Without channelInfo, the avatar and name keep whatever the layout gives them.
		if (channelInfo != null) {
			ImageLoader.getInstance().displayImage(channelInfo.img, channelHead);
			channelName.setText(channelInfo.masterName);
		}
		contentView.setText(dynamic.content);
		paiseCountView.setText(dynamic.paiseCount);
		initPaiseView(dynamic.isResultPaiseStatus);
		// A count of zero or below shows the placeholder text 评论 instead of a number.
		if (dynamic.commentCount > 0) {
			commentCountView.setText(String.valueOf(dynamic.commentCount));
		} else {
			commentCountView.setText("评论");
		}
		ArrayList<String> list = new ArrayList<String>();
		// imgs holds comma-separated URLs, so "a.jpg,b.jpg" yields two entries; with no images the
		// grid is not given a list.
		if (!TextUtils.isEmpty(dynamic.imgs)) {
			String[] imgs = dynamic.imgs.split(",");
			Collections.addAll(list, imgs);
			imagesView.setImageUrls(list);// 设置图片列表
		}
	}

	@Override
	public boolean onBackPressedPre() {
		// Reports the back press as handled only when closeBottomLayout returns true; with no
		// input bar it returns false and the press goes on.
		return inputBar != null ? inputBar.closeBottomLayout() : false;
	}

	@Override
	public void sendContent(String conent) {
		Comment comment = new Comment();
		comment.masterTrendsId = dynamic.id;
		comment.memberId = userId;
		comment.nickName = user.usernickname;
		comment.photo = user.userphoto;
		try {
			// Stored URL-encoded because CommentAdapter URL-decodes every comment's content when
			// binding; if encoding fails, the raw text is kept.
			comment.content = URLEncoder.encode(conent, "UTF-8");
		} catch (Exception e) {
			comment.content = conent;
		}
		// The comment appears at the top before the request is sent, and the server receives the
		// raw, unencoded text.
		comments.add(0, comment);
		commentAdapter.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		params.put("trendId", dynamic.id);
		params.put("memberId", userId);
		params.put("content", conent);
		execApi(ApiType.CHANNEL_DYNAMIC_COMMENT, params);
	}

	/**
	 * Left empty: the gift icon is hidden in onViewCreated, and this page takes no action on these
	 * input bar callbacks.
	 */
	@Override
	public void sendGift(String tag, String giftId, int size) {
	}

	@Override
	public void setPentaClickVisibility(boolean visible) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_share_layout:
			if (dynamic != null) {
				Bundle bundle = new Bundle();
				bundle.putString("shareContent", dynamic.content);
				bundle.putString("shareTitle", dynamic.title);
				// The share link is the HTML5 base URL plus "thread/" plus the post id.
				bundle.putString("shareTargetUrl", ApiType.URL_HTML5 + "thread/" + dynamic.id);
				if (dynamic.imgs != null) {
					bundle.putString("shareImage", getFirstImage(dynamic.imgs));
				}
				openPage("share", bundle, Anims.NONE);
			}

			break;
		case R.id.dynamic_paise_layout:
			RequestParams params = new RequestParams();
			params.put("trendsId", dynamic.id);
			params.put("memberId", userId);
			// Requests the opposite state: "1" when the current status is "0", otherwise "0", null
			// included; the shown state changes only when the reply arrives.
			params.put("status", "0".equals(dynamic.isResultPaiseStatus) ? "1" : "0");
			execApi(ApiType.CHANNEL_DYNAMIC_PAISE, params);
			break;
		case R.id.dynamic_comment_layout:
			inputBar.requestFoucsEditText();
			break;
		default:
			break;
		}
	}

	public String getFirstImage(String imgs) {
		// Returns the text before the first comma, so "a.jpg,b.jpg" gives "a.jpg"; text without a
		// comma comes back whole.
		return imgs == null ? null : imgs.split(",")[0];
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (commentAdapter == null) {
			// Created once over the shared comments list, so the adds and clears made elsewhere
			// show up after notifyDataSetChanged.
			commentAdapter = new CommentAdapter(getAttachedActivity(), comments);
		}
		return commentAdapter;
	}

	@Override
	public RequestParams onRequestList(int currPage, int pageSize) {
		RequestParams params = new RequestParams();
		// cid carries the post id for the comment list request.
		params.put("cid", dynamic.id);
		params.put("pageNo", currPage);
		params.put("pageSize", pageSize);
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.CHANNEL_DYNAMIC_COMLIST;
	}

	private void initPaiseView(String status) {
		// Only the exact string "0" picks the _n icon; any other value, null included, picks _p.
		if ("0".equals(status)) {
			paiseIcon.setImageResource(R.drawable.dynamic_paise_icon_n);
		} else {
			paiseIcon.setImageResource(R.drawable.dynamic_paise_icon_p);
		}
	}

	@Override
	public void onRequestSuccess(int currPage, Request req) {
		if (req.getApi() == ApiType.CHANNEL_DYNAMIC_COMLIST) {
			// Page 1 is a refresh, so earlier comments are dropped before the new page is added.
			if (currPage == 1) {
				comments.clear();
			}
			ChannelDynamicComlist comlisteData = (ChannelDynamicComlist) req.getData();
			if (comlisteData != null && comlisteData.datas != null && comlisteData.datas.lists != null) {
				// A short page ends paging: with pageSize 10, a page of 7 makes the current page
				// the last, while a full page of 10 leaves paging open.
				if (comlisteData.datas.lists.size() < pageSize) {
					setMaxPage(getCurrPage());
				} else {
					setMaxPage(Integer.MAX_VALUE);
				}

				comments.addAll(comlisteData.datas.lists);
				commentAdapter.notifyDataSetChanged();
			}
		} else if (req.getApi() == ApiType.CHANNEL_DYNAMIC_PAISE) {
			ChannelDynamicPaise channelDynamicPaise = (ChannelDynamicPaise) req.getData();
			if (channelDynamicPaise != null && channelDynamicPaise.datas != null) {
				String trendsId = channelDynamicPaise.datas.trendsId;
				String result = channelDynamicPaise.datas.isResult;
				// The server's isResult becomes the post's status, whichever state was requested.
				dynamic.isResultPaiseStatus = result;
				try {
					// Example: with count "5", result "0" gives 4 and any other result gives 6;
					// with count "1" or "0", result "0" gives 0, so the count never drops below
					// zero.
					int paiseCount = Integer.parseInt(dynamic.paiseCount);
					if ("0".equals(result)) {
						if (paiseCount > 1) {
							paiseCount = paiseCount - 1;
						} else {
							paiseCount = 0;
						}
					} else {
						paiseCount = paiseCount + 1;
					}
					dynamic.paiseCount = "" + paiseCount;
				} catch (Exception e) {
					e.printStackTrace();
				}

				paiseCountView.setText(dynamic.paiseCount);
				initPaiseView(result);
				// Returns the changed post so the list page can copy its paise state into the
				// matching entry.
				Bundle bundle = new Bundle();
				bundle.putSerializable("dynamic", dynamic);
				setResult(Activity.RESULT_OK, bundle);
			}
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		super.onItemClick(v, position);
	}

	public final class CommentAdapter extends AbsRecyclerAdapter<Comment> {

		public CommentAdapter(Context mContext, ArrayList<Comment> mDataSet) {
			super(mContext, mDataSet, R.layout.dynamic_detail_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, Comment data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			ImageLoader.getInstance().displayImage(data.photo, holder.userHeader);
			// The name line joins the nickname, five spaces and createDate, or an empty string
			// when createDate is null; the time view is left blank.
			holder.userName.setText(data.nickName + "     " + (data.createDate == null ? "" : data.createDate));
			holder.userTime.setText(data.nickName);
			holder.userTime.setText("");
			// The delete control is hidden on every row.
			holder.deleteView.setVisibility(View.GONE);
			String content = null;
			try {
				// Reverses the encoding applied to content; if decoding fails, content stays null
				// and the row shows no text.
				content = URLDecoder.decode(data.content, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.commentContent.setText(content);
		}

		class ItemHolder extends AbsViewHolder {
			CircleView userHeader;
			TextView userName;
			TextView userTime;
			TextView deleteView;
			TextView commentContent;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				userHeader = (CircleView) itemView.findViewById(R.id.user_header_iv);
				userName = (TextView) itemView.findViewById(R.id.user_name_tv);
				userTime = (TextView) itemView.findViewById(R.id.user_time_tv);
				deleteView = (TextView) itemView.findViewById(R.id.delete_comment_tv);
				commentContent = (TextView) itemView.findViewById(R.id.comment_content_tv);
			}
		}
	}
}
