/*
 * Shows a three-column grid of channels in one of two modes chosen by the "type" argument. Type 1
 * lists channels now playing with their online counts; any other value lists recommended channels
 * with fan counts and adds a category picker on the title bar's right. The grid is paged through
 * ApiType.CHANNEL_MORE_LIST, and onRequestList builds the parameters from type, the chosen classId
 * and the app key. A separate GET_CHANNEL_CATORY request fills the categories shown in the popup.
 * Picking a category sets classId, updates the header and reloads from page 1. The header holds
 * the banner image, the category name and the empty-state text, and it shifts data positions by
 * one.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.AbsRecyclerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.CategoryList;
import com.weltevan.cn.protocol.bean.ChannelInfo;
import com.weltevan.cn.protocol.beans.ChannelMore;
import com.weltevan.cn.widget.PopupWindowCategory;
import com.weltevan.cn.widget.RatioLayout;

import java.util.ArrayList;

/**
 * 正在播出 or 热门推荐
 */

@ContentView(R.layout.fragment_playing_list)
public class PlayingListFragment extends AbsRecyclerPagingFragment {

    private ImageLoader imageLoader;
    private ArrayList<ChannelInfo> channels;
    private PlayingAdapter adapter;
    /**
     * Also read by PlayingAdapter and ItemHolder to pick the count text and the count icon.
     */
    private int type = 1;//1.正在播出的主播列表  其他.热门推荐的主播列表
    private View headerView;
    private TextView emptyTextView;
    /**
     * Stays null until a category is picked; while it is null, no classId parameter is sent.
     */
    private String classId ;
    private ImageView categoryImage;//正在播出和热门推荐的图Icon
    private TextView categoryNameView;//男神、女神、萌宠等的分类信息
    private RatioLayout ratioLayout;

    private ArrayList<CategoryList.Category> categories = new ArrayList<>();

    @ViewInject(R.id.titlebar_right_text)
    private View rightTextView;
    //分类dialog
    PopupWindowCategory categoryPopup ;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageLoader = ImageLoader.getInstance();
        // getArguments() must not be null here. Bundle.getInt returns 0 for a missing key, which
        // selects the recommended mode.
        type = getArguments().getInt("type");

        if(type==1){
            setTitle("正在播出");
            // categoryImage is only assigned in getHeaderView, so the header must already have
            // been built by this point.
            categoryImage.setImageResource(R.drawable.living_play);
        }else{
            //进入热门推荐
            setRightText("分类");
            setTitle("热门推荐");
            categoryImage.setImageResource(R.drawable.hot_recommed);

        }
        // The channel list and the category list are two separate requests. Both results arrive in
        // onRequestSuccess and are told apart by their api.
        onRefresh();

        initdata();
    }

    private void initdata() {
        showProgressDialog("正在加载数据...");
        //初始化分类列表
        RequestParams params = new RequestParams();
        // The category request sends no parameters.
        execApi(ApiType.GET_CHANNEL_CATORY, params);//初始化数据
    }

    @Override
    public View getHeaderView() {

        // The header is inflated once and its child views are cached in fields, which the click
        // handlers and onRequestSuccess later use.
        if(headerView ==null){
            headerView = View.inflate(getAttachedActivity(), R.layout.single_iv_head,null);
            ratioLayout = (RatioLayout) headerView.findViewById(R.id.ratio_layout);
            ratioLayout.setRatio(2.3f);
            categoryImage = (ImageView) headerView.findViewById(R.id.iv_pic);
            categoryNameView = (TextView) headerView.findViewById(R.id.category_name);

            emptyTextView = (TextView) headerView.findViewById(R.id.content_isempty_tv);
        }

        return headerView;
    }

    @Override
    public void onClickRightLayout(View view) {
        super.onClickRightLayout(view);

        // Only the recommended mode reacts. The click toggles the popup, and shows a toast instead
        // while no categories are loaded.
        if(type!=1){
            if (categories.size() == 0) {
                Toast.makeText(getActivity(), "暂时还没有分类信息", Toast.LENGTH_SHORT).show();
            } else {
                if(categoryPopup == null){
                    categoryPopup = new PopupWindowCategory(getActivity(), rightTextView, new MyBaseAdapter(categories), categories.size());
                }
                if (!categoryPopup.isShowing()) {
                    categoryPopup.showPopWindow();
                } else {
                    categoryPopup.dismissPop();
                }
            }
        }
    }

    class MyBaseAdapter extends BaseAdapter{
        /**
         * Keeps the list instance passed in at construction. Later reassignments of the fragment's
         * categories field do not reach it.
         */
        ArrayList<CategoryList.Category> categories ;

        public  MyBaseAdapter(ArrayList categories){
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        /**
         * getItem returns null and getItemId returns 0. Rows do not depend on them, because each
         * row's click handler reads categories by position directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

                // convertView is ignored, so a fresh TextView is built for every row on every
                // call.
                final AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                TextView textiew = new TextView(getActivity());
                textiew.setLayoutParams(param);
                textiew.setBackgroundResource(R.drawable.selector_whith_gray);
                textiew.setGravity(Gravity.CENTER);
                textiew.setTextColor(getResources().getColor(R.color.gray));
                textiew.setTextSize(15);
                textiew.setPadding(0, 20, 0, 20);
                textiew.setText(categories.get(position).name);
                textiew.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Selecting a category stores its id, closes the popup and shows the name.
                        // The banner image is swapped only when the category has an img. The list
                        // then reloads from page 1 so that onRequestList includes the new classId.
                        classId = categories.get(position).id;
                        categoryPopup.dismissPop();

                        categoryNameView.setVisibility(View.VISIBLE);
                        categoryNameView.setText(categories.get(position).name);
                        if(categories.get(position).img != null){
                            ImageLoader.getInstance().displayImage(categories.get(position).img, categoryImage);
                        }
                        onRefresh();
                    }
                });
            return textiew;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // Position 0 is the header and the last position is skipped, so the item index is position
        // - 1. For example, position 1 opens the channel at adapter item 0.
        if(position != 0 && position != adapter.getItemCount()-1){
            Bundle bundle = new Bundle();
            bundle.putString("channelId", adapter.getItem(position - 1).id);
            openPage("channel/home", bundle, Anims.SLIDE_IN_RIGHT,true);
        }
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            channels = new ArrayList<>();
            adapter = new PlayingAdapter(getAttachedActivity(), channels);
        }
        return adapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {

        RequestParams params = new RequestParams();
        // Type 1 sends "1"; every other mode sends "0".
        if(type==1){
            params.put("type", "1");
        }else{
            params.put("type", "0");
        }

        if(classId != null){
            params.put("classId", classId);
        }
        // auditflag is added only when RndApplication.appKey is non-empty.
        if (!TextUtils.isEmpty(RndApplication.appKey)) {
            params.put("auditflag", RndApplication.appKey);//如果审核视频的key不为空就用他请求数据
        }
        // Unlike the forecast page, page and size are sent here as strings.
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize",String.valueOf(count));
        return params;
    }

    @Override
    public ApiType getApi() {
        return ApiType.CHANNEL_MORE_LIST;
    }

    @Override
    public void onRequestSuccess(int page, Request req) {

        if (req.getApi() == ApiType.CHANNEL_MORE_LIST) {//返回当前正在播出的频道列表

            ChannelMore response = (ChannelMore) req.getData();

            // On page 1 the list is cleared, and the empty text is shown only when that first page
            // has no channels. Later pages leave its visibility as it is.
            if (page == 1){
                channels.clear();
                if (response != null && response.datas != null && response.datas.lists != null && response.datas.lists.size() > 0) {
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }

            if (response != null && response.datas != null && response.datas.lists != null) {

                int size = response.datas.lists.size();
                // Same end-of-paging rule as above: a page shorter than pageSize pins the max page
                // to the current one.
                if (size < pageSize) {
                setMaxPage(getCurrPage());
            } else {
                setMaxPage(Integer.MAX_VALUE);
                }

                channels.addAll(response.datas.lists);
            }

            // The adapter is notified even when the response is null, so a cleared page 1 is still
            // shown as empty.
            getListAdapter().notifyDataSetChanged();
        }else if(req.getApi() == ApiType.GET_CHANNEL_CATORY){

            CategoryList categoryList = (CategoryList) req.getData();
            // Clearing before reassigning empties the old list instance, including the copy a
            // MyBaseAdapter built from it holds.
            categories.clear();
            // categoryList is dereferenced without a null check, and datas is cast to ArrayList.
            categories = (ArrayList<CategoryList.Category>) categoryList.datas;
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getAttachedActivity(), 3);//三列网格显示
    }

    public final class PlayingAdapter extends AbsRecyclerAdapter<ChannelInfo> {

        public PlayingAdapter(Context mContext, ArrayList<ChannelInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.item_single_pic_square);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ChannelInfo data, int position, int realPosition) {

            int viewType = getRecyclerItemViewType(position);
            // Rows of view type 1 are left unbound, as in the forecast adapter.
            if (viewType != 1) {



                ItemHolder holder = (ItemHolder) viewHolder;

                // The image is loaded only when data is non-null.
                if(data !=null){
                    String url = data.img;//获取正在播出or热门推荐的列表中的图片
                    imageLoader.displayImage(url, holder.imageView);
                }

                holder.channelNameView.setText(data.masterName);//设置播主名称

                // The mode is read from the outer fragment at bind time. Type 1 shows the online
                // count and any other type shows the fan count.
                if (PlayingListFragment.this.type == 1)//如果是正在播出就设置为在线人数
                    holder.countView.setText("在线" + data.onlineCount + "人");
                else//如果是热门推荐 就设置为粉丝数
                    holder.countView.setText("粉丝" + data.fansNum);

            }
        }

        class ItemHolder extends AbsViewHolder {

            ImageView imageView;
            TextView channelNameView;//主播的名字
            TextView countView;//正在播出是 在线人数；热门推荐是 正在关注的粉丝数

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);

                imageView = (ImageView) itemView.findViewById(R.id.iv);

                channelNameView = (TextView) itemView.findViewById(R.id.channel_name_tv);
                countView = (TextView) itemView.findViewById(R.id.player_count_tv);

                // In the playing mode the layout's compound drawables are removed; the recommended
                // mode keeps them.
                if(type==1){//如果是正在播出的主播列表
                    countView.setCompoundDrawables(null, null, null, null);//清除drawableLeft的命令
                }
            }

        }
    }
}
