/*
 * Shows a paged ranking of channel masters, each with a follow toggle. onRequestList builds
 * HOTTEST_CHANLMASTER page requests and onRequestSuccess fills channelList, the list
 * ChannelMasterAdapter shows. A follow tap calls requestAttention, whose ATTENTION_MASTER response
 * arrives in the same onRequestSuccess; it updates one entry's isResultAttention and rebinds.
 * Tapping a row opens that channel's home page.
 */
package com.weltevan.cn.fragment.ui.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.weltevan.cn.protocol.bean.ChannelMasterList;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.utils.DeviceUtils;

import java.util.ArrayList;

/**
 
 * 网络达人
 
 */
@ContentView(R.layout.fragment_channelmaster_rank)
public class ChannelMasterRankFragment extends AbsRecyclerPagingFragment {


	/**
	 * Created when the fragment is built, so it already exists when getListAdapter hands it to the
	 * adapter; both sides share one list and changes show after notifyDataSetChanged.
	 */
	private ArrayList<ChannelInfo> channelList = new ArrayList<>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		// Requests the first page as soon as the view exists.
		onRefresh();
	}


	@Override
	public int getDividerHeight(){
		return DensityUtil.dip2px(getAttachedActivity(),1);
	}

	/**
	 * attentionStatus "1" follows and "0" unfollows. The device id is always sent, userId only
	 * when a user is cached. The result comes back in onRequestSuccess under ATTENTION_MASTER.
	 */
	private void requestAttention(String channelId,String attentionStatus){
		RequestParams params=new RequestParams();
		params.put("channelId",channelId);
		params.put("deviceId", DeviceUtils.getDeviceId());
		if (KvCache.getUser()!=null){
			params.put("userId",KvCache.getUser().userid);
		}
		params.put("attentionOpt",attentionStatus); //取消为0，加入为1
		execApi(ApiType.ATTENTION_MASTER,params);
	}

	/**
	 * Created lazily in getListAdapter; onItemClick and onRequestSuccess use it without a null
	 * check.
	 */
	private ChannelMasterAdapter adapter;


	@Override
	public void onItemClick(View view , int position){
		super.onItemClick(view , position);

		// Positions at or past the list size are ignored; the entry is then fetched through the
		// adapter.
		if (position < channelList.size()) {

            ChannelInfo channelInfo = adapter.getItem(position);
            if (channelInfo != null) {
                Bundle args = new Bundle();
                args.putSerializable("channelId",channelInfo.id);
                openPage("channel/home", args, Anims.DEFAULT,true);

            }
        }
	}

	@Override
	public AbsRecyclerAdapter<?> getListAdapter(){
		if(adapter == null){
			adapter = new ChannelMasterAdapter(getActivity(), channelList);
		}
		return adapter;
	}

	@Override
	public RequestParams onRequestList(int pageNo, int pageSize){
		RequestParams params = new RequestParams();
		params.put("deviceId", DeviceUtils.getDeviceId());
		if (KvCache.getUser()!=null){
			params.put("userId",KvCache.getUser().userid);
		}
		// auditflag is added only when appKey is non-empty.
		if (!TextUtils.isEmpty(RndApplication.appKey))
			params.put("auditflag",RndApplication.appKey);
		params.put("pageNo" , String.valueOf(pageNo));
		params.put("pageSize" , String.valueOf(pageSize));
		return params;
	}

	@Override
	public ApiType getApi(){
		return ApiType.HOTTEST_CHANLMASTER;
	}


	@Override
	public void onRequestSuccess(int page , Request req){

		// Both the list request and the follow request end here, so the API on the request selects
		// the branch.
		if(req.getApi().equals(ApiType.HOTTEST_CHANLMASTER)) {


			ChannelMasterList channelMaster= (ChannelMasterList) req.getData();
			// On page 1 the list is cleared before the null check, and the null branch still
			// notifies, so a refresh that returns nothing clears the screen.
			if (page==1){
				channelList.clear();
			}

			if(channelMaster == null || channelMaster.datas == null ){
				adapter.notifyDataSetChanged();
				return ;
			}
			// A short page is the last one: with pageSize 20 and 5 masters returned, the current
			// page becomes the max page and loading stops.
			if (channelMaster.datas.size()<pageSize){
				setMaxPage(getCurrPage());
			}else{
				setMaxPage(Integer.MAX_VALUE);
			}
			channelList.addAll(channelMaster.datas);
			adapter.notifyDataSetChanged();
		}else if(req.getApi().equals(ApiType.ATTENTION_MASTER)){
			// The broadcast goes out first. The loop then finds the first entry whose id equals
			// the returned channelId and stores the new attentionStatus, which the next bind uses
			// to pick the button image.
			getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.channel"));
			Attention attention=(Attention)req.getData();
			String  cid=attention.datas.channelId;
			for (int i=0;i<channelList.size();i++){
				if (cid.equals(channelList.get(i).id)){
					channelList.get(i).isResultAttention=attention.datas.attentionStatus;
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onResponsedError(Request req){
		super.onResponsedError(req);
	}


	/**
	 * Binds each ChannelInfo into an item_ranking row with its rank, avatar, up to three tags and
	 * a follow control.
	 */
	public final class ChannelMasterAdapter extends AbsRecyclerAdapter<ChannelInfo> {

		public ChannelMasterAdapter(Context mContext , ArrayList<ChannelInfo> mDataSet , int... layout){
			super(mContext , mDataSet , R.layout.item_ranking);
		}

		@Override
		public AbsViewHolder onCreateViewHolder(ViewGroup parent , int viewType , View view){
			return new ItemHolder(view , this);
		}

		@Override
		public void onBindItemViewHolder(AbsViewHolder viewHolder , final ChannelInfo item , int position , int realPosition){

			ItemHolder itemHolder = (ItemHolder) viewHolder;
			itemHolder.channelName.setText(item.masterName);
			// A null image URL falls back to the default head image, so a recycled holder never
			// keeps another master's avatar.
			if (item.img!=null){
				ImageLoader.getInstance().displayImage(item.img , itemHolder.headerImage);
			}else {
				itemHolder.headerImage.setImageResource(R.drawable.head_default);
			}
			// Only "1" counts as followed; null or any other value shows the normal icon.
			if ("1".equals(item.isResultAttention)){
				itemHolder.attentionButton.setBackgroundResource(R.drawable.btn_attention_icon);
			}else {
				itemHolder.attentionButton.setBackgroundResource(R.drawable.attention_icon_normal);
			}

			// Each tag label is hidden when its text is null or empty and shown otherwise; both
			// cases are set because holders are recycled.
			if (TextUtils.isEmpty(item.tag1)){
				itemHolder.label1.setVisibility(View.GONE);
			}else {
				itemHolder.label1.setVisibility(View.VISIBLE);
				itemHolder.label1.setText(item.tag1);
			}

			if(TextUtils.isEmpty(item.tag2)){
				itemHolder.label2.setVisibility(View.GONE);
			}else {
				itemHolder.label2.setVisibility(View.VISIBLE);
				itemHolder.label2.setText(item.tag2);
			}

			if(TextUtils.isEmpty(item.tag3)){
				itemHolder.label3.setVisibility(View.GONE);
			}else {
				itemHolder.label3.setVisibility(View.VISIBLE);
				itemHolder.label3.setText(item.tag3);
			}

			itemHolder.orgName.setText(item.mechanismName);
			itemHolder.fansCount.setText("热度" + item.human);


			// Rank follows list order: positions 0, 1 and 2 get gold, silver and bronze icons, and
			// later ones show a 1-based number, e.g. position 3 shows "4".
			if (position >= 0 && position < 3) {
				itemHolder.rankText.setVisibility(View.GONE);
				itemHolder.rankIcon.setVisibility(View.VISIBLE);
				if (position == 0) {
					itemHolder.rankIcon.setImageResource(R.drawable.gold_medal);
				}
				if (position == 1) {
					itemHolder.rankIcon.setImageResource(R.drawable.silver_medal);
				}
				if (position == 2) {
					itemHolder.rankIcon.setImageResource(R.drawable.bronze_medal);
				}

			}else{
				itemHolder.rankText.setVisibility(View.VISIBLE);
				itemHolder.rankIcon.setVisibility(View.GONE);
				itemHolder.rankText.setText(String.valueOf(position+1));
			}
			// The layout and the button send the same toggle based on the item captured at bind
			// time: "1" requests "0", anything else requests "1". The icon changes only after the
			// server replies.
			itemHolder.attentionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					if ("1".equals(item.isResultAttention)) {
						requestAttention(item.id, "0"); //取消为0，加入为1
					} else {
						requestAttention(item.id, "1"); //取消为0，加入为1
					}

				}
			});

			itemHolder.attentionButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(final View v){

					if ("1".equals(item.isResultAttention)) {
						requestAttention(item.id, "0"); //取消为0，加入为1
					} else {
						requestAttention(item.id, "1"); //取消为0，加入为1
					}
  				}
			});

		}


		/**
		 * Holds the row's views, looked up once when the row is inflated.
		 */
		class ItemHolder extends AbsViewHolder {

			TextView rankText;
			ImageView rankIcon;
			ImageView headerImage;
			TextView channelName;
			TextView label1;
			TextView label2;
			TextView label3;
			TextView orgName;
			TextView fansCount;
			Button attentionButton;
			View attentionLayout;

			public ItemHolder(View itemView , AbsRecyclerAdapter adapter){
				super(itemView , adapter);
				rankText = (TextView) itemView.findViewById(R.id.tv_ranking);
				rankIcon = (ImageView) itemView.findViewById(R.id.iv_ranking);
				headerImage = (ImageView) itemView.findViewById(R.id.iv_master_header);
				channelName = (TextView) itemView.findViewById(R.id.channel_name_tv);
				label1 = (TextView) itemView.findViewById(R.id.channel_lable_1);
				label2 = (TextView) itemView.findViewById(R.id.channel_lable_2);
				label3 = (TextView) itemView.findViewById(R.id.channel_lable_3);
				orgName = (TextView) itemView.findViewById(R.id.org_name_tv);
				fansCount = (TextView) itemView.findViewById(R.id.fans_count_tv);
				attentionButton = (Button) itemView.findViewById(R.id.attention_btn);
				attentionLayout = itemView.findViewById(R.id.attention_layout);

			}
		}
	}


}
