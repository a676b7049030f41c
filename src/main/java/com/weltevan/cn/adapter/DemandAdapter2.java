/*
 * Builds a sectioned list with a fixed layout: a category title, a grid of category images, a
 * recommend title, and a grid of recommended videos. Each list row is picked purely by position,
 * and each grid row hosts a nested inner adapter that reads the category or video list given to
 * the constructor. Tapping a category image opens its category page by id. Tapping a video opens
 * the video page with the whole VideoList. Tapping the recommend title opens the content list with
 * type 2.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.CategoryActivity;
import com.weltevan.cn.activitys.DemandContentActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.Classify;
import com.weltevan.cn.protocol.beans.VideoList;

import java.util.List;

public class DemandAdapter2 extends BaseAdapter {
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private List<Classify> categories;
    private List<VideoList> recommendVideos;

    private boolean hasCategory = false;
    private boolean hasRecommend = false;

    /**
     * Either list may be null; the flags record which were given and drive getCount, while the
     * inner adapters treat a null list as empty.
     */
    public DemandAdapter2(Context context, List<VideoList> videos, List<Classify> categories) {
        this.context = context;
        this.categories = categories;
        if (categories != null) {
            hasCategory = true;
        }
        recommendVideos = videos;
        if (this.recommendVideos != null) {
            hasRecommend = true;
        }
    }

    @Override
    public int getCount() {
        // Starts at 2 for the two title rows, plus one for the recommend grid when recommend is
        // present. The category grid row is counted when either list is present, because
        // getItemViewType maps by position alone and the recommend grid sits at position 3.
        int count = 2;
        // Worked counts: both lists give 4 rows; only categories give 3, so position 2 shows the
        // recommend title with no grid; only videos give 4; neither gives 2 title rows.
        if (hasRecommend) {
            count++;
        }
        if (hasCategory || hasRecommend) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No row is backed by a single data item, so getItem and getItemId return placeholders.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The recycled view passed in always matches this position's type, because the list
        // recycles separately per view type, so each show method can reuse it unchecked.
        conView = haveCategory(position, conView, type);
        return conView;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 map to their own type, and any later position maps to 3, the recommend
        // grid; getCount never exceeds 4, so in practice only position 3 gets it.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == 2) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Four types let each section keep its own recycled view, so a title row is never handed a
        // grid layout.
        return 4;
    }

    /**
     * 显示分类和推荐
     */
    private View haveCategory(int position, View conView, int type) {
        if (type == 0) {
            conView = showCategoryTitle(conView);
        } else if (type == 1) {
            conView = showCategoryContent(conView);
        } else if (type == 2) {
            conView = showRecommendTitle(conView);
        } else {
            conView = showRecommendContent(conView);
        }
        return conView;
    }

    /**
     * 显示分类内容
     */
    private View showCategoryContent(View conView) {
        // The grid layout is inflated once per recycled view, but the category adapter is set
        // again on every bind, which makes the grid re-query categories.
        if (conView == null) {
            conView = View.inflate(context, R.layout.three_col_gridview, null);
        }
        GridView gv_category = (GridView) conView.findViewById(R.id.gv_category);
        gv_category.setAdapter(categoryAdapter);
        return conView;
    }

    /**
     * 显示分类标题
     */
    private View showCategoryTitle(View conView) {
        // The layout is shared with the recommend title; the title, icon and arrow visibility are
        // set here so this row looks different from that one.
        if (conView == null) {
            conView = View.inflate(context, R.layout.item_demand_category_title, null);
        }
        DemandTitleHolder holder = DemandTitleHolder.getHolder(conView);
        // Hides the arrow while keeping its space, so the category title lines up with the
        // recommend title.
        holder.arrow.setVisibility(View.INVISIBLE);
        holder.title.setText("分类");
        holder.icon.setImageResource(R.drawable.demand_category);
        // The listener is empty, so a tap on this title starts nothing.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return conView;
    }

    /**
     * 显示推荐内容
     */
    private View showRecommendContent(View conView) {
        // Uses the two-column grid layout; it has the same gv_category id as the category grid, so
        // both sections look up their grid the same way.
        if (conView == null) {
            conView = View.inflate(context, R.layout.two_col_gridview, null);
        }
        GridView gv_category = (GridView) conView.findViewById(R.id.gv_category);
        gv_category.setAdapter(recommendAdapter);
        return conView;
    }

    /**
     * 显示推荐标题内容
     */
    private View showRecommendTitle(View conView) {
        if (conView == null) {
            conView = View.inflate(context, R.layout.item_demand_category_title, null);
        }
        DemandTitleHolder holder = DemandTitleHolder.getHolder(conView);
        holder.title.setText("推荐");
        holder.icon.setImageResource(R.drawable.demand_recommend);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the content list with type 2 as its only extra.
                Intent intent = new Intent(context, DemandContentActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });
        return conView;
    }

    static class DemandTitleHolder {
        public View root;
        public ImageView icon;
        public ImageView arrow;
        public TextView title;

        public DemandTitleHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.iv_demand_title);
            arrow = (ImageView) v.findViewById(R.id.iv_three_arrow);
            title = (TextView) v.findViewById(R.id.tv_demand_title);
            root = v.findViewById(R.id.ll_root);
        }

        /**
         * Builds the holder on first use and stores it in the view's tag, so later binds of a
         * recycled title view skip the findViewById lookups.
         */
        public static DemandTitleHolder getHolder(View v) {
            DemandTitleHolder holder = (DemandTitleHolder) v.getTag();
            if (holder == null) {
                holder = new DemandTitleHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Initialised before the constructor body runs, but it reads categories only when the grid
     * asks for count or views, by which time the list is set.
     */
    private BaseAdapter categoryAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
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
            PicViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_single_pic_square, null);
                holder = new PicViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (PicViewHolder) convertView.getTag();
            }
            // The image path is joined to the server prefix, and the full URL is loaded
            // asynchronously into the recycled ImageView.
            imageLoader.displayImage(ApiType.URL_SERVER + categories.get(position).classimg, holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the list again at tap time using the captured position, so
                    // it sends the classid of whatever item sits there then.
                    Classify classify = categories.get(position);
                    Intent intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("id", classify.classid);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        class PicViewHolder {
            public ImageView image;
        }
    };

    /**
     * Mirrors the category adapter over the video list, and like it reads recommendVideos lazily.
     */
    private BaseAdapter recommendAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return recommendVideos == null ? 0 : recommendVideos.size();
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
            PicViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_single_pic_square, null);
                holder = new PicViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (PicViewHolder) convertView.getTag();
            }
            imageLoader.displayImage(ApiType.URL_SERVER + recommendVideos.get(position).videoimg, holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoList videoList = recommendVideos.get(position);
                    Intent intent = new Intent(context, VideoDemandActivity.class);
                    // Passes the whole VideoList object as an extra, so that class must be
                    // storable in an Intent.
                    intent.putExtra("video", videoList);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        class PicViewHolder {
            public ImageView image;
        }
    };

}
