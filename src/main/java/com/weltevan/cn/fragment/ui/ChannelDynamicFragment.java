/*
 * Lists a channel's posts page by page and lets the user share a post, toggle its paise status or
 * open its comment page. onRequestList sends the channel id, page position and user id to
 * CHANNEL_DYNAMIC, and onRequestSuccess appends each page into the dynamics list that
 * VideoLibAdapter renders. Paise replies are matched to a post by id and update its status and
 * count in place. A post is opened with request code 1001, and onFragmentResult copies the
 * returned post's counts and status into the matching list entry.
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
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.adapter.AbsRecyclerAdapter.AbsViewHolder;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.beans.ChannelDynamic;
import com.weltevan.cn.protocol.beans.ChannelDynamic.Dynamic;
import com.weltevan.cn.protocol.beans.ChannelDynamicPaise;
import com.weltevan.cn.widget.Max9;

import java.util.ArrayList;
import java.util.Collections;

@ContentView(R.layout.fragment_channel_dynamic)
public class ChannelDynamicFragment extends AbsRecyclerPagingFragment {
	private VideoLibAdapter dynamicAdapter;
	/**
	 * Backing list shared with VideoLibAdapter; onItemClick uses the clicked position as an index
	 * into it.
	 */
	private ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();
	private String masterId;
	/**
	 * Forwarded to the comment page under the "channelInfo" key.
	 */
	private ChannelInfo channelInfo;

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// The channel's id comes under "channelId", as the channel home hands it to its pages.
		masterId = getArguments().getString("channelId");
		onRefresh();
		// Image and text shown when the list has no posts.
		setListEmptyImg(R.drawable.dynamic_isempty);
		setListEmptyText("暂无动态内容");
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (dynamicAdapter == null) {
			dynamicAdapter = new VideoLibAdapter(getAttachedActivity(), dynamics);
		}
		return dynamicAdapter;
	}

	@Override
	public RequestParams onRequestList(int currPage, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("masterId", masterId);
		params.put("pageNo", currPage);
		params.put("pageSize", pageSize);
		params.put("userId", userId);
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.CHANNEL_DYNAMIC;
	}

	/**
	 * Sends only the request and asks for the opposite state ("1" when the status is "0",
	 * otherwise "0"); the list changes when onRequestSuccess gets the reply.
	 */
	private void paise(String trendsId, String isResultPaiseStatus) {
		RequestParams params = new RequestParams();
		params.put("trendsId", trendsId);
		params.put("memberId", userId);
		params.put("status", "0".equals(isResultPaiseStatus) ? "1" : "0");
		execApi(ApiType.CHANNEL_DYNAMIC_PAISE, params);
	}

	@Override
	public void onRequestSuccess(int currPage, Request req) {
		if (req.getApi() == ApiType.CHANNEL_DYNAMIC) {
			// Page 1 is a refresh, so the old posts are cleared before the new page is appended.
			if (currPage == 1) {
				dynamics.clear();
			}
			ChannelDynamic channelDynamicData = (ChannelDynamic) req.getData();
			if (channelDynamicData != null && channelDynamicData.datas != null) {
				// With pageSize 10, a page of 7 posts makes the current page the last; a full page
				// keeps paging open.
				if (channelDynamicData.datas.size() < pageSize) {
					setMaxPage(getCurrPage());
				} else {
					setMaxPage(Integer.MAX_VALUE);
				}

				dynamics.addAll(channelDynamicData.datas);
				dynamicAdapter.notifyDataSetChanged();
			}
		} else if (req.getApi() == ApiType.CHANNEL_DYNAMIC_PAISE) {
			ChannelDynamicPaise channelDynamicPaise = (ChannelDynamicPaise) req.getData();
			if (channelDynamicPaise != null && channelDynamicPaise.datas != null) {
				String trendsId = channelDynamicPaise.datas.trendsId;
				String result = channelDynamicPaise.datas.isResult;

				// The first post whose id matches is updated, and the method returns; if none
				// matches, nothing changes.
				for (int i = 0; i < dynamics.size(); i++) {
					if (dynamics.get(i).id.equals(trendsId)) {
						dynamics.get(i).isResultPaiseStatus = result;
						try {
							// The count follows the server result: "5" becomes 4 for "0" and 6
							// otherwise, and it floors at 0; a count that is not a number stays
							// unchanged.
							int paiseCount = Integer.parseInt(dynamics.get(i).paiseCount);
							if ("0".equals(result)) {
								if (paiseCount > 1) {
									paiseCount = paiseCount - 1;
								} else {
									paiseCount = 0;
								}
							} else {
								paiseCount = paiseCount + 1;
							}
							dynamics.get(i).paiseCount = String.valueOf(paiseCount);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dynamicAdapter.notifyDataSetChanged();
						return;
					}
				}
				return;
			}
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// A row tap opens the comment page without the login check that the comment button
		// applies.
		gotoCommentDtailPage(dynamics.get(position));
	}

	private void gotoCommentDtailPage(Dynamic dynamic) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("dynamic", dynamic);
		bundle.putSerializable("channelInfo", channelInfo);
		// 1001 must match the case in onFragmentResult; the comment page reads the "dynamic" and
		// "channelInfo" keys set here.
		this.openPageForResult(1001, "dynamic/detail", bundle, Anims.DEFAULT);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Only RESULT_OK carries data; the comment page sets it after a paise reply, with the post
		// under "dynamic".
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1001:
			Dynamic dynamic = (Dynamic) data.getSerializable("dynamic");
			for (int i = 0; i < dynamics.size(); i++) {
				// Matched by id, not by reference, because the returned post arrives through a
				// Bundle.
				if (dynamic.id.equals(dynamics.get(i).id)) {
					dynamics.get(i).paiseCount = dynamic.paiseCount;
					dynamics.get(i).isResultPaiseStatus = dynamic.isResultPaiseStatus;
					dynamics.get(i).commentCount = dynamic.commentCount;
					dynamicAdapter.notifyDataSetChanged();
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	public final class VideoLibAdapter extends AbsRecyclerAdapter<Dynamic> implements OnClickListener {

		public VideoLibAdapter(Context mContext, ArrayList<Dynamic> mDataSet) {
			super(mContext, mDataSet, R.layout.channel_dynamic_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, Dynamic data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			ArrayList<String> list = new ArrayList<String>();
			if (!TextUtils.isEmpty(data.imgs)) {
				String[] imgs = data.imgs.split(",");
				Collections.addAll(list, imgs);
			}
			// An entry without images empties the grid that a recycled holder may still show.
			holder.imagesView.setImageUrls(list);// 设置图片列表
			holder.timeView.setText(data.createDate);
			// Only the exact string "0" shows the _n icon; any other value shows _p.
			if ("0".equals(data.isResultPaiseStatus)) {
				holder.paiseIcon.setImageResource(R.drawable.dynamic_paise_icon_n);
			} else {
				holder.paiseIcon.setImageResource(R.drawable.dynamic_paise_icon_p);
			}
			holder.contentView.setText(data.content);
			// The tag is reset on every bind, so a recycled row's buttons act on the post now
			// bound to it.
			holder.shareLayout.setOnClickListener(this);
			holder.shareLayout.setTag(data);
			holder.paiseLayout.setOnClickListener(this);
			holder.paiseLayout.setTag(data);
			holder.commentLayout.setOnClickListener(this);
			holder.commentLayout.setTag(data);
			holder.paiseCountView.setText(data.paiseCount);
			if (data.commentCount > 0) {
				holder.commentCountView.setText(String.valueOf(data.commentCount));
			} else {
				holder.commentCountView.setText("评论");
			}
		}

		@Override
		public void onClick(View v) {
			// The post bound to the row, taken from the tag set in onBindItemViewHolder.
			Dynamic dynamic = (Dynamic) v.getTag();
			switch (v.getId()) {
			case R.id.dynamic_share_layout:
				if (dynamic != null) {
					Bundle bundle = new Bundle();
					bundle.putString("shareContent", dynamic.content);
					bundle.putString("shareTitle", dynamic.title);
					bundle.putString("shareTargetUrl", ApiType.URL_HTML5 + "thread/" + dynamic.id);
					if (dynamic.imgs != null) {
						bundle.putString("shareImage", getFirstImage(dynamic.imgs));
					}
					openPage("share", bundle, Anims.NONE);
				}

				break;
			case R.id.dynamic_paise_layout:
				// Paise and comment need a logged-in user; sharing does not.
				if (isLogin()) {
					paise(dynamic.id, dynamic.isResultPaiseStatus);
				}
				break;
			case R.id.dynamic_comment_layout:
				if (isLogin()) {
					gotoCommentDtailPage(dynamic);
				}
				break;

			default:
				break;
			}
		}

		class ItemHolder extends AbsViewHolder {
			TextView timeView;
			TextView contentView;
			ImageView paiseIcon;
			View shareLayout;
			View paiseLayout;
			View commentLayout;
			TextView paiseCountView;
			TextView commentCountView;
			Max9 imagesView;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				timeView = (TextView) itemView.findViewById(R.id.dynamic_time_tv);
				contentView = (TextView) itemView.findViewById(R.id.dynamic_content_tv);
				paiseIcon = (ImageView) itemView.findViewById(R.id.paise_iv);
				shareLayout = itemView.findViewById(R.id.dynamic_share_layout);
				paiseLayout = itemView.findViewById(R.id.dynamic_paise_layout);
				commentLayout = itemView.findViewById(R.id.dynamic_comment_layout);
				paiseCountView = (TextView) itemView.findViewById(R.id.dynamic_paise_count_tv);
				commentCountView = (TextView) itemView.findViewById(R.id.dynamic_comment_count_tv);
				imagesView = (Max9) itemView.findViewById(R.id.max_9);
			}
		}
	}

	/**
	 * Returns the text before the first comma, e.g. "a.jpg,b.jpg" gives "a.jpg"; the adapter's
	 * share action uses it for the share image.
	 */
	public String getFirstImage(String imgs) {
		return imgs == null ? null : imgs.split(",")[0];
	}
}
