/*
 * Shows the user's followed channels in a grid and lets them follow more. Each time the page
 * becomes visible, it reloads all followed channels in one ATTENTION_CHANNEL request. onResponsed
 * fills the shared channels list and appends a blank ChannelInfo as the last entry. The adapter
 * draws that last entry as an add icon; tapping it, or the add text, opens the channel category
 * page. An OK result from any page reloads the list.
 */
package com.weltevan.cn.fragment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.beans.AttentionChannel;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.DeviceUtils;

import java.util.ArrayList;

@ContentView(R.layout.fragment_attention_channel)
public class AttentionChannelFragment extends PageFragment {

	/**
	 * Request code for the category page; onFragmentResult reloads on any OK result without
	 * checking it.
	 */
	private final int addRequestCode = 2000;
	@ViewInject(R.id.attention_grid_view)
	private GridView gridView;
	@ViewInject(R.id.layout_empty)
	private View emptyLayout;
	private AttentionAdapter adapter;

	/**
	 * Shared by the click handler and the adapter; when not empty, its last element is the add
	 * sentinel, not a real channel.
	 */
	private ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
	private User currentUser;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		currentUser = Store.UserCacheUtil.queryMe();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {// 切换过来
			currentUser = Store.UserCacheUtil.queryMe();
			loadData();
		}
	}

	@Event(R.id.add_attention_tv)
	private void onClickAddAttention(View view) {
		openPageForResult(addRequestCode, "channel/category", null);
	}

	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.attention_grid_view)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last position is the sentinel and opens the category page; every other position
		// opens that channel's home page by its id.
		if (position == channels.size() - 1) {
			openPageForResult(addRequestCode, "channel/category", null);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("channelId", channels.get(position).id);
			openPage("channel/home", bundle, true);
		}
	}

	private void loadData() {
		showProgressDialog("正在加载数据...");
		RequestParams params = new RequestParams();
		if (currentUser != null) {
			// userId is sent only when a user is cached; deviceId is sent in every case.
			params.put("userId", currentUser.userid);
		}
		params.put("deviceId", DeviceUtils.getDeviceId());
		params.put("pageNo", 1);
		// Page 1 with a page size of Integer.MAX_VALUE asks for every followed channel at once.
		params.put("pageSize", Integer.MAX_VALUE);
		execApi(ApiType.ATTENTION_CHANNEL, params);
	}

	@Override
	public void onResponsed(Request req) {
		// Cleared for every response, and the old adapter is notified first so the grid never
		// reads indices past the new size; on an empty load the grid stays empty behind the empty
		// layout.
		channels.clear();// 清空旧数据
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (req.getApi() == ApiType.ATTENTION_CHANNEL) {
			AttentionChannel attentionChannel = (AttentionChannel) req.getData();
			if (attentionChannel != null && attentionChannel.datas != null && attentionChannel.datas.userList != null && attentionChannel.datas.userList.size() > 0) {
				channels.addAll(attentionChannel.datas.userList);
				// 添加频道在最后
				channels.add(new ChannelInfo());// 设置标志
				// A new adapter is set on each non-empty load.
				adapter = new AttentionAdapter();
				gridView.setAdapter(adapter);
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResponsedError(Request req) {
		emptyLayout.setVisibility(View.VISIBLE);
		super.onResponsedError(req);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			loadData();
		}
	}

	class AttentionAdapter extends BaseAdapter {
		protected ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = View.inflate(getAttachedActivity(), R.layout.attention_channel_item, null);
				holder = new Holder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv);
				holder.nameText = (TextView) convertView.findViewById(R.id.channel_name_tv);
				holder.nameLayout = convertView.findViewById(R.id.channel_name_layout);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Same sentinel rule as onItemClick: the last cell hides its name and shows the add
			// icon.
			if (position == channels.size() - 1) {
				holder.nameLayout.setVisibility(View.GONE);
				// Cancels any image load still pending for this recycled view, so a finishing
				// download cannot replace the add icon.
				imageLoader.cancelDisplayTask(holder.icon);
				holder.icon.setImageResource(R.drawable.attention_add_icon);
			} else {
				holder.nameLayout.setVisibility(View.VISIBLE);
				holder.nameText.setText(channels.get(position).masterName);
				imageLoader.displayImage(channels.get(position).img, holder.icon);
			}

			return convertView;
		}

		class Holder {
			ImageView icon;
			TextView nameText;
			View nameLayout;
		}
	}
}
