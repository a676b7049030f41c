/*
 * Shows material categories as a list, each row with a category title, the title's first character
 * as a badge and up to two video thumbnails. On create it requests the first page of categories
 * with page size 30. onResponsed caches a non-empty result, stores its category list in classifies
 * and rebuilds the adapter, which reads that field for every row. Tapping a row opens
 * VideoListActivity with that category's videos, and tapping a thumbnail opens VideoSelectActivity
 * with that video. Two message listeners registered on create close the screen when their message
 * fires, and onDestroy removes them.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.VideoList;
import com.weltevan.cn.protocol.beans.WishClassify;
import com.weltevan.cn.protocol.beans.WishVideoSelect;
import com.weltevan.cn.utils.CommonUtils;
import com.weltevan.cn.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

import net.elralio.util.msg.MsgCenter;
import net.elralio.util.msg.MsgListener;

/**
 * @description: 视频分类< br >
 */
public class VideoSortActivity extends BaseActivity {

    private ListView selectList;

    private TextView noDataText;
    /**
     * Category list from the latest non-empty response; it is null before the first response and
     * again after onDestroy, and in both cases the adapter reports zero rows.
     */
    private List<WishClassify> classifies;
    /**
     * Shared ImageLoader instance the adapter uses to load thumbnails from the server.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Replaced with a new instance on each successful load.
     */
    private VideoSelectAdapter adapter;
    /**
     * Kept as fields so that onDestroy can pass the same instances to MsgCenter.remove.
     */
    private MsgListener finishListener;
    private MsgListener wishFinishListener;

    @Override
    public int getLayout() {
        return R.layout.activity_video_sort;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        setTitle("素材分类");
        initView();
        setOnClick();
        loadData();

        // Closes this screen when a message with this name is fired from elsewhere.
        finishListener = new MsgListener() {
            @Override
            public void onMsg(Object sender, String msg, Object... args) {
                VideoSortActivity.this.finish();
            }
        };
        MsgCenter.addListener(finishListener, "android.action.sendChatVideo");

        wishFinishListener = new MsgListener() {
            @Override
            public void onMsg(Object sender, String msg, Object... args) {
                VideoSortActivity.this.finish();
            }
        };
        // WishActivity fires this name after a successful publish, so publishing a wish also
        // closes this screen if it is open.
        MsgCenter.addListener(wishFinishListener, "android.action.WishFragment");
    }

    /**
     * @description 初始化View
     */
    private void initView() {
        selectList = (ListView) findViewById(R.id.wish_video_select);
        noDataText = (TextView) findViewById(R.id.no_data_tv);
    }

    /**
     * @descrption 刷新列表视图
     */
    private void refreshListView() {
        // Setting a new adapter makes the list reload every row from classifies.
        adapter = new VideoSelectAdapter();
        selectList.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }

    /**
     * @description 加载数据
     */
    private void loadData() {
        // The dialog is dismissed at the start of onResponsed, whatever the result.
        this.showProgressDialog("正在加载中...");
        RequestParams params = new RequestParams();
        // Only the first page is requested, with page size 30; no later page is fetched here.
        params.put("pageno", 1);
        params.put("pagesize", 30);
        execApi(ApiType.USER_WISH_VIDEO_SELECT, params);
    }

    /**
     * @description 设置监听器
     */
    private void setOnClick() {
        // Both views open VideoSelectActivity in full-screen mode through OnViewClick.
        setViewClick(R.id.demand_attention_one_iv);
        setViewClick(R.id.demand_attention_two_iv);
    }

    /**
     * @descrption 处理各个控件的事件
     */
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.demand_attention_box: {
                ToastUtil.showShort(this, "更多");
            }
            break;

            case R.id.demand_attention_one_iv:
            case R.id.demand_attention_two_iv:
                Intent intent = new Intent(this, VideoSelectActivity.class);
                Bundle bundler = new Bundle();
                // Passes full_screen_mode=true as an extra; unlike the thumbnail taps, no video
                // extra is added.
                bundler.putBoolean("full_screen_mode", true);
                intent.putExtras(bundler);
                this.startActivity(intent);

                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        disMissDialog();
        // The cast relies on USER_WISH_VIDEO_SELECT being the only API this screen calls.
        WishVideoSelect wishVideoSelect = (WishVideoSelect) req.getData();
        // All four checks must pass before data is shown; a null body, null datas, or a null or
        // empty videolist shows the no-data text and leaves the current list as it was.
        if (wishVideoSelect != null && wishVideoSelect.datas != null
                && wishVideoSelect.datas.videolist != null
                && wishVideoSelect.datas.videolist.size() > 0) {
            noDataText.setVisibility(View.GONE);
            // 保存缓存数据
            Store.WishVideoSelectCacheUtil.save(wishVideoSelect);
            // 渲染视图
            classifies = wishVideoSelect.datas.videolist;
            refreshListView();
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @ClassName: VideoSelectHolder
     * @description: 供Adapter使用
     */
    static class VideoSelectHolder {
        public View selectBox;
        public View selectOne;
        public View selectTwo;
        public TextView demandTitle;
        public TextView categoryName;
        public ImageView demandImage;
        public ImageView selectOneImage;
        public ImageView selectTwoImage;

        public VideoSelectHolder(View convertView) {
            selectBox = convertView.findViewById(R.id.video_select_box);
            selectOne = convertView.findViewById(R.id.video_select_one);
            selectTwo = convertView.findViewById(R.id.video_select_two);
            demandTitle = (TextView) convertView.findViewById(R.id.tv_demand_title);
            categoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
            demandImage = (ImageView) convertView.findViewById(R.id.iv_demand_title);
            selectOneImage = (ImageView) convertView.findViewById(R.id.video_select_one_iv);
            selectTwoImage = (ImageView) convertView.findViewById(R.id.video_select_two_iv);
        }

        /**
         * Stores the holder in the view's tag, so a recycled convertView returns the holder it
         * already has.
         */
        public static VideoSelectHolder getHolder(View convertView) {
            VideoSelectHolder holder = (VideoSelectHolder) convertView.getTag();
            if (holder == null) {
                holder = new VideoSelectHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * @ClassName: VideoSelectAdapter
     * @description: 视频类型列表适配器
     */
    class VideoSelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null check lets the list be drawn before the first response and after onDestroy.
            return classifies == null ? 0 : classifies.size();
        }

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
            if (convertView == null) {
                // Inflated with the application context and no parent; recycled views skip this
                // step.
                convertView = View.inflate(getApplicationContext(), R.layout.item_wish_video_select, null);
            }

            // Because the holder may come from a recycled row, every field below is set again on
            // each bind.
            final VideoSelectHolder holder = VideoSelectHolder.getHolder(convertView);

            // 初始化部分参数
            holder.demandImage.setImageResource(R.drawable
                    .category_not_name);

            // 查看更多的点击事件
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the list page only when this category has at least one video;
                    // otherwise a reminder is shown.
                    if (classifies != null && classifies.get(position) != null
                            && classifies.get(position).videolist != null
                            && classifies.get(position).videolist.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), VideoListActivity.class);
                        // 将视频集合传递给列表页
                        intent.putExtra("datas", (Serializable) classifies.get(position).videolist);
                        startActivity(intent);
                    } else {
                        CommonUtils.remindUser(VideoSortActivity.this, "没有更多视频");
                    }
                }
            });

            List<VideoList> videoLists = classifies.get(position).videolist;
            String classifyname = classifies.get(position).classifyname;

            // 渲染数据
            holder.demandTitle.setText(classifyname);

            holder.categoryName.setVisibility(View.VISIBLE);
            // The first character of the name becomes the badge; for example, a name "Travel"
            // gives "T".
            char name = classifyname.charAt(0);
            holder.categoryName.setText(name + "");

            if (videoLists != null) {
                // Slot one shows the first video and slot two, below, the second one.
                final VideoList videoList = videoLists.size() > 0 ? videoLists.get(0) : null;
                if (videoList != null) {

                    // 渲染数据
                    holder.selectOne.setVisibility(View.VISIBLE);
                    String imgURL = videoList.videoimg;
                    // Without an image path no load starts, and the slot keeps the image it
                    // already had.
                    if (imgURL != null) {
                        imageLoader.displayImage(ApiType.URL_SERVER + imgURL, holder.selectOneImage);
                    }

                    holder.selectOneImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(),
                                    VideoSelectActivity.class);
                            // The bound VideoList object itself is passed as the video extra.
                            intent.putExtra("video", videoList);
                            VideoSortActivity.this.startActivity(intent);
                        }
                    });
                }

                // Slot two is filled only when the category has two or more videos; a third or
                // later video does not appear in the row.
                if (videoLists != null && videoLists.size() > 1) {
                    // 渲染数据
                    holder.selectTwo.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(ApiType.URL_SERVER + videoLists.get(1).videoimg, holder.selectTwoImage);
                    holder.selectTwoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), VideoSelectActivity.class);
                            // Reads the second video again from classifies at tap time instead of
                            // from the list bound to the row.
                            intent.putExtra("video", classifies.get(position).videolist.get(1));
                            VideoSortActivity.this.startActivity(intent);
                        }
                    });
                }

                // 初始化部分参数
                if (videoLists.size() == 1) {
                    holder.selectTwo.setVisibility(View.INVISIBLE);
                    holder.selectTwo.setFocusable(false);
                    holder.selectTwo.setClickable(false);
                } else if (videoLists.size() == 0) {
                    holder.selectOne.setVisibility(View.INVISIBLE);
                    holder.selectOne.setFocusable(false);
                    holder.selectOne.setClickable(false);

                    holder.selectTwo.setVisibility(View.INVISIBLE);
                    holder.selectTwo.setFocusable(false);
                    holder.selectTwo.setClickable(false);
                }
            } else {
                // A null list is treated like an empty one: both slots are hidden.
                holder.selectOne.setVisibility(View.INVISIBLE);
                holder.selectOne.setFocusable(false);
                holder.selectOne.setClickable(false);

                holder.selectTwo.setVisibility(View.INVISIBLE);
                holder.selectTwo.setFocusable(false);
                holder.selectTwo.setClickable(false);
            }
            return convertView;
        }
    }

    /**
     * <p>
     * 销毁的时候注销消息监听
     *
     * @descrption销毁方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so that any later getCount call returns zero.
        classifies = null;
        // Removing both listeners stops MsgCenter from calling finish on this destroyed activity.
        MsgCenter.remove(finishListener);
        MsgCenter.remove(wishFinishListener);
    }
}
