/*
 * Shows a follow page: a category list beside a grid of channels from the selected category,
 * loaded ten at a time, with a button per channel to follow or unfollow it. Requests go through
 * execApi and every result comes back to onResponsed, which switches on the api type. Becoming
 * visible fetches the categories; the category reply selects the first one and loads its page 1;
 * scrolling to rest loads the next page; and a follow reply updates the channel recorded in
 * attentionPosition. selectedPosition, pageNo and hasMore are shared by the click, scroll, refresh
 * and reply paths and are reset together when the category changes.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.manager.PageManager;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.Attention;
import com.weltevan.cn.protocol.bean.CategoryList;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.bean.SubscribeMasterLlist;
import com.weltevan.cn.utils.DeviceUtils;
import com.weltevan.cn.utils.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * 关注
 */
@ContentView(R.layout.subscription_item)
public class SubscriptionFragment extends PageFragment {

    @ViewInject(R.id.lv_category)
    private ListView categoryListView;


    @ViewInject(R.id.lv_attention)
    private GridView attentionGrid;

    @ViewInject(R.id.layout_network_error)
    private RelativeLayout networkErrorLayout;

    @ViewInject(R.id.layout_feed_list_empty)
    private LinearLayout emptyLayout;

    /**
     * Index into categories of the category whose channels are shown; the category adapter
     * highlights it.
     */
    private int selectedPosition = 0;

    /**
     * The 1-based page of the channel list last requested; page 1 replaces channels, and later
     * pages append.
     */
    private int pageNo = 1;
    private int totalCount;
    /**
     * Works as a one-request-in-flight flag for paging: cleared when a scroll asks for the next
     * page, and toggled back when a later page arrives.
     */
    private boolean hasMore = true;
    /**
     * Grid position of the channel whose follow request was last sent; the follow reply writes its
     * result there.
     */
    private int attentionPosition = 0;
    /**
     * Replaced, not refilled, by each category reply; the adapters read the field each time, so
     * they see the new list.
     */
    private ArrayList<CategoryList.Category> categories = new ArrayList<>();
    private ArrayList<ChannelInfo> channels = new ArrayList<>();

    MyListCategotyAdapter categoryAdapter;
    MyBaseAdapter attentionAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("关注");
        setLeftLayoutVisibility(View.GONE);
        attentionGrid.setSelector(R.color.transparent);
        attentionAdapter = new MyBaseAdapter();
        attentionGrid.setAdapter(attentionAdapter);
        categoryListView.setSelector(R.color.transparent);
        categoryAdapter = new MyListCategotyAdapter();
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setDividerHeight(1);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current category only redraws; a different one resets paging and
                // restores the grid.
                if (selectedPosition != position) {
                    // Reset before the call because loadContentData reads pageNo for the request.
                    pageNo = 1;
                    loadContentData(position);
                    attentionGrid.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                    networkErrorLayout.setVisibility(View.INVISIBLE);
                    hasMore = true;
                }
                // Set after the request, so the scroll listener and the adapter now use the new
                // category.
                selectedPosition = position;
                categoryAdapter.notifyDataSetChanged();
            }
        });
        attentionGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE:
                        // Each time scrolling comes to rest with hasMore set, the next page is
                        // requested and hasMore is cleared, so later stops send nothing until that
                        // page's reply toggles it back. For example, with page 1 shown, a stop
                        // requests pageNo 2 and sets hasMore false, and the reply sets it true
                        // again. A 1002 reply for a later page leaves it false, which ends paging
                        // until a reset.
                        if (hasMore) {
                            hasMore = !hasMore;
                            pageNo++;
                            loadContentData(selectedPosition);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    }

    @Event(R.id.tv_refresh)
    private void refreshData(View view) {
        // Restarts the selected category from page 1; the grid is restored only when that category
        // exists, and loadContentData sends nothing when it does not, so the error layout then
        // stays.
        pageNo = 1;
        hasMore = true;
        if (categories.size() > selectedPosition) {
            attentionGrid.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
            networkErrorLayout.setVisibility(View.INVISIBLE);
        }
        loadContentData(selectedPosition);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible the categories are fetched again, and their reply
        // resets the selection to the first category.
        if (getUserVisibleHint()) {
            initdata();

        }
    }

    private void initdata() {
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        execApi(ApiType.GET_CHANNEL_CATORY, params);
    }

    private void loadContentData(int position) {
        // A position outside the loaded categories is ignored without a request.
        if (categories.size() > position) {
            showProgressDialog("正在加载数据...");
            CategoryList.Category category = categories.get(position);
            RequestParams params = new RequestParams();
            params.put("cid", category.id);
            params.put("pageNo", "" + pageNo);
            params.put("pageSize", "10");
            // deviceId is always sent; userId is sent only when a user is cached.
            params.put("deviceId", DeviceUtils.getDeviceId());
            if (KvCache.getUser() != null) {
                params.put("userId", KvCache.getUser().userid);
            }
            execApi(ApiType.CHANNEL_MASTER_LIST, params);
        }

    }

    // 是否关注
    private void requestAttention(String channelId, String attentionStatus) {
        showProgressDialog("正在发送请求...");
        RequestParams params = new RequestParams();
        params.put("channelId", channelId);
        params.put("deviceId", DeviceUtils.getDeviceId());
        if (KvCache.getUser() != null) {
            params.put("userId", KvCache.getUser().userid);
        }
        // attentionOpt is the wanted state: the click handler passes "0" for a followed channel
        // and "1" otherwise.
        params.put("attentionOpt", attentionStatus);
        execApi(ApiType.ATTENTION_MASTER, params);
    }

    @Event(R.id.tv_to_index)
    private void enterHome(View view) {
        Bundle bundle = null;
        // Reuses this activity's extras for the home page, or an empty bundle when there are none.
        if (getActivity().getIntent() != null) {
            bundle = getActivity().getIntent().getExtras();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        PageManager.getInstance().openPageWithNewActivity((PageActivity) getActivity(),
                "home/page", bundle, Anims.DEFAULT);
        // The flag is written after the home page is opened; finishAffinity is called last.
        SharedPreferenceUtil.putBoolean("first_enter", false);
        finishAffinity();
    }

    @Override
    public void onResponsed(Request request) {
        super.onResponsed(request);
        String status = request.getData().getStatus();
        // Only statuses 1000 and 1002 are handled; any other status leaves the views as they are.
        if ("1000".equals(status)) {
            if (request.getApi() == ApiType.GET_CHANNEL_CATORY) {
                CategoryList categoryList = (CategoryList) request.getData();
                // The old list is emptied and the field then points at the reply's list, which
                // must be an ArrayList for the cast to succeed.
                categories.clear();
                categories = (ArrayList<CategoryList.Category>) categoryList.datas;
                selectedPosition = 0;
                pageNo = 1;
                hasMore = true;
                categoryAdapter.notifyDataSetChanged();
                // An empty category list sends no channel request, so the grid keeps whatever it
                // showed before.
                if (categories.size() != 0) {
                    // Category 0 is loaded automatically and becomes the selected category.
                    loadContentData(0);
                }
            } else if (request.getApi() == ApiType.CHANNEL_MASTER_LIST) {
                SubscribeMasterLlist channelMasterList = (SubscribeMasterLlist) request.getData();
                // Page 1 replaces the list and reads the count, which must parse as an integer or
                // Integer.parseInt throws.
                if (pageNo == 1) {
                    totalCount = Integer.parseInt(channelMasterList.datas.count);
                    channels.clear();
                    channels = channelMasterList.datas.lists;
                } else {
                    // Toggling here undoes the clear done by the scroll listener, which allows the
                    // next page to be requested.
                    hasMore = !hasMore;
                    channels.addAll(channelMasterList.datas.lists);
                }
                attentionAdapter.notifyDataSetChanged();
            } else if (request.getApi() == ApiType.ATTENTION_MASTER) {
                // Broadcast on every follow reply with this status, before the grid is updated.
                getAttachedActivity().sendBroadcast(new Intent("com.xiaozaiwh.attention.channel"));

                Attention attention = (Attention) request.getData();
                // Only "0" or "1" changes the stored state; any other value leaves the button as
                // it was.
                if ("0".equals(attention.datas.attentionStatus)) {
                    channels.get(attentionPosition).isResultAttention = "0";
                } else if ("1".equals(attention.datas.attentionStatus)) {
                    channels.get(attentionPosition).isResultAttention = "1";
                }
                attentionAdapter.notifyDataSetChanged();
            }
        } else if ("1002".equals(status)) {
            if (request.getApi() == ApiType.CHANNEL_MASTER_LIST) {
                // An empty first page clears the grid and shows the empty layout; an empty later
                // page changes nothing on screen.
                if (pageNo == 1) {
                    channels.clear();
                    attentionAdapter.notifyDataSetChanged();
                    attentionGrid.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Draws the category names; getItem returns the position, not the category.
     */
    class MyListCategotyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TitleHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_subscription_category_name, null);
                holder = new TitleHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            // Recycled rows are recolored on every bind, so only the selected row keeps
            // theme-colored text on a white background.
            if (position != selectedPosition) {
                holder.categoryName.setTextColor(getResources().getColor(R.color.white));
                holder.categoryBg.setBackgroundResource(R.color.transparent);
            } else {
                holder.categoryName.setTextColor(getResources().getColor(R.color.theme_color));
                holder.categoryBg.setBackgroundResource(R.color.white);
            }
            holder.setObjectValue(position);
            return convertView;
        }


        public class TitleHolder {
            public TextView categoryName;
            public RelativeLayout categoryBg;

            TitleHolder(View convertView) {
                categoryName = (TextView) convertView.findViewById(R.id.category_name);
                categoryBg = (RelativeLayout) convertView.findViewById(R.id.rl_category_bg);
            }

            public void setObjectValue(final int position) {
                CategoryList.Category category = categories.get(position);
                categoryName.setText(category.name);

            }
        }
    }

    class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AttentionHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_subscription_attention, null);
                holder = new AttentionHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AttentionHolder) convertView.getTag();
            }
            holder.setObjectValue(position);
            return convertView;
        }


        public class AttentionHolder {
            public ImageView picture1;
            public ImageView picture2;
            public Button attentionButton1;
            public Button attentionButton2;
            public TextView masterName1;
            public TextView masterName2;
            public LinearLayout itemTwo;

            AttentionHolder(View convertView) {
                picture1 = (ImageView) convertView.findViewById(R.id.iv_attention_pic1);
                picture2 = (ImageView) convertView.findViewById(R.id.iv_attention_pic2);
                attentionButton1 = (Button) convertView.findViewById(R.id.tv_attention1);
                attentionButton2 = (Button) convertView.findViewById(R.id.tv_attention2);
                itemTwo = (LinearLayout) convertView.findViewById(R.id.iv_item_two);
                masterName1 = (TextView) convertView.findViewById(R.id.tv_master_name1);
                masterName2 = (TextView) convertView.findViewById(R.id.tv_master_name2);
            }

            public void setObjectValue(final int position) {
                ChannelInfo channelInfo = channels.get(position);
                ImageLoader.getInstance().displayImage(channelInfo.img, picture1);
                masterName1.setText(channelInfo.masterName);
                // Only "1" draws the followed icon; null or any other value draws the normal one.
                if ("1".equals(channelInfo.isResultAttention)) {
                    attentionButton1.setBackgroundResource(R.drawable.btn_attention_icon);
                } else {
                    attentionButton1.setBackgroundResource(R.drawable.attention_icon_normal);
                }
                // The listener is replaced on each bind, so a recycled cell acts on its current
                // position.
                attentionButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the channel's state at click time, so a reply that arrived after
                        // binding is respected: a followed ("1") channel asks for "0", and
                        // anything else asks for "1".
                        if ("1".equals(channels.get(position).isResultAttention)) {
                            requestAttention(channels.get(position).id, "0");
                        } else {
                            requestAttention(channels.get(position).id, "1");
                        }
                        // Recorded so that the follow reply knows which entry to update.
                        attentionPosition = position;

                    }
                });
            }
        }
    }


    @Override
    public void onResponsedError(Request request) {
        super.onResponsedError(request);
        // Any failed request, including a follow toggle or a later page, hides the grid and shows
        // the error layout; hasMore is not restored, so paging stays off until a refresh or a
        // category change resets it.
        attentionGrid.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }
}
