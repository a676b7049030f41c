/*
 * Lists an organization's channels in a three-column paged grid, with a header that shows the
 * total channel count, and lets the user follow or unfollow each channel. onViewCreated reads the
 * organization id and starts a refresh, and onRequestList and getApi describe each page request.
 * onRequestSuccess handles both page results and follow results, choosing the branch by ApiType.
 * Each follow button carries its ChannelInfo as a tag, so ItemAdapter.onClick can send an
 * ATTENTION_MASTER request through execApi; on that result onRequestSuccess updates the matching
 * channel and redraws. Tapping a cell opens that channel's home page.
 */
package com.weltevan.cn.fragment.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.ui.AbsRecyclerPagingFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.HomeOrgList;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;

import java.util.ArrayList;

@ContentView(R.layout.fragment_recyclerview)
public class OrgChannelFragment extends AbsRecyclerPagingFragment {

	/**
	 * The shared ImageLoader instance, set in onViewCreated and used by every bind.
	 */
	ImageLoader imageLoader;
	private ItemAdapter listAdapter;

	private String orgId;
	private ArrayList<ChannelInfo> channels;
	private TextView countHeader;
	private int itemWidth;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		int ww = DensityUtil.getScreenWidth(getAttachedActivity());
		itemWidth = (ww - DensityUtil.dip2px(getAttachedActivity(), 15f)) / 3;
		
		imageLoader = ImageLoader.getInstance();
		// orgId must be set before onRefresh, because each page request sends it as
		// organizationId.
		orgId = getArguments().getString("channelId");
		setListEmptyImg(R.drawable.channel_empty_icon);
		setListEmptyText("机构下暂无频道");
        onRefresh();
	}
	
	@Override
	public View getHeaderView() {
		// Created once. The text stays empty and the view hidden until a page response carries a
		// count.
		if(countHeader == null){
			countHeader = new TextView(getAttachedActivity());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getAttachedActivity(), 40f));
			lp.setMargins(0, 0, 0, 16);
			countHeader.setLayoutParams(lp);
			countHeader.setBackgroundColor(getResources().getColor(R.color.white));
			countHeader.setTextColor(getResources().getColor(R.color.tab_normal_color));
			countHeader.setTextSize(15f);
			countHeader.setGravity(Gravity.CENTER);
			countHeader.setText("");
			countHeader.setVisibility(View.GONE);
		}
		return countHeader;
	}
	
	@Override
	public boolean listEmptyHideHeader() {
		return true;
	}
	
	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new GridLayoutManager(getAttachedActivity(), 3);
	}
	
	
	@Override
	public AbsRecyclerAdapter<?> getListAdapter() {
		if (listAdapter == null) {
			channels = new ArrayList<ChannelInfo>();
			listAdapter = new ItemAdapter(getAttachedActivity(), channels);
		}
		return listAdapter;
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		RequestParams params = new RequestParams();
		// Every page request identifies the device; memberId is added only when a user is logged
		// in.
		params.put("deviceId", DeviceUtils.getDeviceId());
		if(KvCache.getUser() != null)
			params.put("memberId", KvCache.getUser().userid);
		if(!TextUtils.isEmpty(RndApplication.appKey)){
			params.put("auditflag", RndApplication.appKey);
		}
		// Paging values are sent as strings here, unlike the album list request.
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", String.valueOf(count));
		params.put("organizationId", orgId);
		return params;
	}
	
	@Override
	public ApiType getApi() {
		return ApiType.ORG_VIDEO_LIST;
	}

	
	@Override
	public void onItemClick(View view, int position) {
		// Positions above 0 are shifted down by one to skip the header row, so position 4 reads
		// channels[3].
		position = position > 0? position-1 : position;
		ChannelInfo c = channels.get(position);
		if(c != null){
			Bundle bundle = new Bundle();
			bundle.putSerializable("channelId", c.id);
			openPage("channel/home", bundle, Anims.DEFAULT, true);
		}
	}


	@Override
	public void onRequestSuccess(int page, Request req) {
		// Page loads and follow toggles both arrive here, and the api type picks the branch.
		if(req.getApi().equals(ApiType.ORG_VIDEO_LIST)){
			HomeOrgList channelMaster = (HomeOrgList)req.getData();
			if(page == 1){
				channels.clear();
			}
			
			// The count header is shown whenever datas is present, even if channelList is missing.
			if(channelMaster != null && channelMaster.datas != null){
				countHeader.setVisibility(View.VISIBLE);
				countHeader.setText("频道总数(" + channelMaster.datas.countNum + ")");
			}
			if(channelMaster != null && channelMaster.datas != null && channelMaster.datas.channelList != null){
				// Same last-page rule as the album grid: fewer items than pageSize fixes the max
				// page at the current page, and a full page leaves paging open.
				if(channelMaster.datas.channelList.size() < pageSize){
					setMaxPage(getCurrPage());
				}else{
					setMaxPage(Integer.MAX_VALUE);
				}
				channels.addAll(channelMaster.datas.channelList);
				listAdapter.notifyDataSetChanged();
			}
		}else if(req.getApi().equals(ApiType.ATTENTION_MASTER)){
			// Broadcasts the follow change to other receivers before the local list is updated.
			getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.channel"));
			Attention atte = (Attention)req.getData();
			if(atte != null && atte.datas != null){
				String cid = atte.datas.channelId;
				// Only the first channel with the returned id is updated. If none matches, the
				// grid is still redrawn with no change.
				for (int i = 0; i < channels.size(); i++) {
					if(cid.equals(channels.get(i).id)){
						channels.get(i).isResultAttention = atte.datas.attentionStatus;
						break;
					}
				}
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	public final class ItemAdapter extends AbsRecyclerAdapter<ChannelInfo> implements View.OnClickListener{

		public ItemAdapter(Context mContext, ArrayList<ChannelInfo> mDataSet) {
			super(mContext, mDataSet, R.layout.home_channel_item);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new ItemHolder(view, this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder, ChannelInfo data, int position, int realPosition) {
			ItemHolder holder = (ItemHolder) viewHolder;
			imageLoader.displayImage(data.img, holder.headerImage);
			holder.channelName.setText(data.masterName);
			
			// 关注状态：0 未关注，1 已关注
			if("0".equals(data.isResultAttention)){
				holder.attentionButton.setBackgroundResource(R.drawable.attention_icon_normal);
			}else if("1".equals(data.isResultAttention)){
				holder.attentionButton.setBackgroundResource(R.drawable.btn_attention_icon);
			}
			
			// The adapter itself is the click listener, and the tag lets onClick find the tapped
			// channel without needing its position.
			holder.attentionButton.setOnClickListener(this);
			holder.attentionButton.setTag(data);
			
			// The live marker shows only when isLive equals "1"; null or any other value hides it.
			if("1".equals(data.isLive)){
				holder.liveBackImage.setVisibility(View.VISIBLE);
			}else{
				holder.liveBackImage.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			// Ignores clicks from any view other than the follow button.
			if(v.getId() == R.id.ch_attention_btn){
				ChannelInfo c = (ChannelInfo) v.getTag();
				RequestParams params = new RequestParams();
				params.put("channelId", c.id);
				params.put("deviceId", DeviceUtils.getDeviceId());
				if(KvCache.getUser() != null)
					params.put("userId", KvCache.getUser().userid);
				// Asks for the opposite of the current state: "0" sends 1 to follow, and any other
				// value, including null, sends 0 to unfollow.
				params.put("attentionOpt", "0".equals(c.isResultAttention) ? "1" : "0");
				OrgChannelFragment.this.execApi(ApiType.ATTENTION_MASTER, params);
			}
		}
		
		class ItemHolder extends AbsViewHolder {

			ImageView headerImage;
			TextView channelName; // 频道名称
			Button attentionButton;
			ImageView liveBackImage;
			View divider;
			
			public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				headerImage = (ImageView) itemView.findViewById(R.id.ch_header_iv);
				channelName = (TextView) itemView.findViewById(R.id.channel_name_tv); // 频道名称
				attentionButton = (Button) itemView.findViewById(R.id.ch_attention_btn);
				
				divider = itemView.findViewById(R.id.line);
				// Hides the divider that the item layout contains.
				divider.setVisibility(View.GONE);
				liveBackImage = (ImageView)itemView.findViewById(R.id.live_back_img_iv);
			}

		}

	}
	
	
}
