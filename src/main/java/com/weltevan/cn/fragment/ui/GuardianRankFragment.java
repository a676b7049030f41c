/*
 * Shows a paged ranked list of guardians for one channel. onViewCreated reads the "masterId"
 * argument and calls onRefresh. onRequestList and getApi supply the channel parameter and API type
 * for the GUARDIAN_RANK_LIST request. onRequestSuccess appends the returned entries to rankList,
 * which the adapter holds by reference, so notifyDataSetChanged redraws straight from that list.
 * Rows for the first three positions show a medal icon and a large avatar, and later rows show a
 * numeric rank and a small avatar.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.GuardianRankListBean;
import com.weltevan.cn.protocol.GuardianRankResponse;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.User;

import java.util.ArrayList;

@ContentView(R.layout.fragment_guardian_rank)
public class GuardianRankFragment extends AbsRecyclerPagingFragment {

	/**
	 * Created lazily in getListAdapter. onRequestSuccess dereferences it without a null check, so
	 * getListAdapter must have run before a successful response arrives.
	 */
	private GuardianRankAdapter adapter;

	/**
	 * Assigned in onViewCreated before onRefresh, so onRequestList already has it when the first
	 * request is built.
	 */
	private String masterId;

	/**
	 * The same instance is handed to the adapter, so appending here is all that is needed for new
	 * rows to appear after a notify.
	 */
	private ArrayList<GuardianRankListBean> rankList = new ArrayList<GuardianRankListBean>();

	/**
	 * Cached user, read once when the fragment is created.
	 */
	private User user2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		user2 = KvCache.getUser();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("守护榜");
		setListEmptyImg(R.drawable.empty_guardian_rank);
		setListEmptyText("暂无守护榜记录");

		// getArguments() must be non-null here. If the "masterId" key is missing, the request is
		// built with a null channel id.
		masterId = getArguments().getString("masterId");

		onRefresh();
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (adapter == null) {
			adapter = new GuardianRankAdapter(attachedActivity, rankList);
		}
		return adapter;
	}

	@Override
	public int getDividerHeight() {
		return 2;
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		// Only the channel id is sent. The page and count arguments are not added to the
		// parameters.
		params.put("channelId", masterId);
		return params;
	}

	@Override
	public ApiType getApi() {
		return ApiType.GUARDIAN_RANK_LIST;
	}

	@Override
	public void onRequestSuccess(int page, Request req) {
		if (req.getApi() == ApiType.GUARDIAN_RANK_LIST) {
			GuardianRankResponse data = (GuardianRankResponse) req.getData();
			// A null or empty response leaves rankList unchanged and skips the notify, so the list
			// keeps whatever it already showed.
			if (data != null && data.datas != null && data.datas.size() > 0) {
				// Entries are appended rather than replacing the list, so results accumulate
				// across responses.
				rankList.addAll(data.datas);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public final class GuardianRankAdapter extends AbsRecyclerAdapter<GuardianRankListBean> {

		public GuardianRankAdapter(Context mContext, ArrayList<GuardianRankListBean> mDataSet) {
			super(mContext, mDataSet, R.layout.item_guardian_rank);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, GuardianRankListBean data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			if (data != null) {
				// Reads the row from rankList by adapter position, so position must index that
				// shared list directly.
				GuardianRankListBean rankEntry = rankList.get(position);
				holder.nameText.setText(rankEntry.nickName);
				holder.guardianValueText.setText("守护值: " + rankEntry.saleAccount);
				// Positions 0 to 2 are the top three. For example, position 1 gets the silver
				// medal and the large avatar.
				if (position >= 0 && position < 3) {
					holder.rankingText.setVisibility(View.GONE);
					holder.rankingIcon.setVisibility(View.VISIBLE);
					holder.headImg.setVisibility(View.GONE);
					holder.headImgBig.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(rankEntry.photo, holder.headImgBig);
					if (position == 0) {
						holder.rankingIcon.setImageResource(R.drawable.gold_medal);
					}
					if (position == 1) {
						holder.rankingIcon.setImageResource(R.drawable.silver_medal);
					}
					if (position == 2) {
						holder.rankingIcon.setImageResource(R.drawable.bronze_medal);
					}
				} else {
					// Every visibility is reset in both branches because holders are recycled, and
					// a holder last used for a top-three row would otherwise keep its medal and
					// large avatar.
					holder.rankingText.setVisibility(View.VISIBLE);
					holder.rankingIcon.setVisibility(View.GONE);
					holder.headImg.setVisibility(View.VISIBLE);
					holder.headImgBig.setVisibility(View.GONE);
					// The displayed rank is 1-based: position 3 shows "4".
					holder.rankingText.setText(String.valueOf(position + 1));
					ImageLoader.getInstance().displayImage(rankEntry.photo, holder.headImg);
				}
			}
		}

		class ItemHolder extends AbsViewHolder {
			ImageView headImg, headImgBig, rankingIcon;
			TextView nameText, rankingText, guardianValueText;

			public ItemHolder(View itemView, AbsRecyclerAdapter adapter1) {
				super(itemView, adapter1);
				headImg = (ImageView) itemView.findViewById(R.id.channel_head_iv);
				headImgBig = (ImageView) itemView.findViewById(R.id.channel_head_iv_big);
				rankingIcon = (ImageView) itemView.findViewById(R.id.iv_ranking);
				nameText = (TextView) itemView.findViewById(R.id.tv_name);

				rankingText = (TextView) itemView.findViewById(R.id.tv_ranking);
				guardianValueText = (TextView) itemView.findViewById(R.id.tv_guardian_value);

			}
		}

	}

}
