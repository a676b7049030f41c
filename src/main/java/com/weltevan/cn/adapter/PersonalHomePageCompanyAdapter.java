/*
 * Lists the current user's trends in one shared row layout and shows or hides the image, title and
 * duration views according to the restype of each trend's first resource. Restype "0" is text
 * only, "1" is a video thumbnail with title and duration, and "2" is a picture with a title. The
 * nickname on every row comes from Store.UserCacheUtil.queryMe(), not from the trend itself. The
 * adapter is itself the click listener for each row's image view, and onClick acts only for the id
 * demand_sort_iv, which opens VideoDemandActivity.
 */
package com.weltevan.cn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.MasterTrends;
import com.weltevan.cn.utils.ConstantUtils;

import java.util.List;

public class PersonalHomePageCompanyAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Must be non-null; getCount and getItem read it without a check.
     */
    private List<MasterTrends.Datas.ListInfo> trends;

    private Context context;

    public PersonalHomePageCompanyAdapter(Context context,
            List<MasterTrends.Datas.ListInfo> list) {
        this.context = context;
        this.trends = list;
    }

    @Override
    public int getCount() {
        return trends.size();
    }

    @Override
    public Object getItem(int position) {
        return trends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The holder is created once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.personal_homepage_company_adapter, null);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.textView_personal_homepage_name_company);
            holder.imageView = (ImageView) convertView.findViewById(R.id.resimg_company);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_resimg_company);
            holder.durationView = (TextView) convertView.findViewById(R.id.textView_personal_homepage_timeNum_company);
            holder.timeView = (TextView) convertView.findViewById(R.id.textView_personal_homepage_time_company);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_title_personal_homepage_name_company);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Requires every trend to have at least one resource with a non-null restype. Each branch
        // sets visibility explicitly, because a recycled row keeps whatever visibility its
        // previous item left. A restype other than "0", "1" or "2" leaves the row as it was.
        if (trends.get(position).trendsresourcelist.get(0).restype.equals("0")) {
            holder.imageView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.durationView.setVisibility(View.GONE);

            holder.timeView.setText(trends.get(position).publishDate);
            // The nickname shown is always the logged-in user's, read from the local cache on each
            // bind.
            holder.nickNameView.setText(Store.UserCacheUtil.queryMe().usernickname);
            holder.contentView.setText(trends.get(position).content);

        } else if (trends.get(position).trendsresourcelist.get(0).restype
                .equals("1")) {
            // The video thumbnail loads from URL_SERVER plus the stored image path, using the
            // shared ConstantUtils.imageOptions.
            ImageLoader.getInstance().displayImage(
                    ApiType.URL_SERVER + trends.get(position).trendsresourcelist.get(0).videoVo.videoimg,
                    holder.imageView,ConstantUtils.imageOptions);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.VISIBLE);
            holder.titleView.setText(trends.get(position).title);
            holder.durationView.setText(trends.get(position).trendsresourcelist
                    .get(0).videoVo.videoduration);

            holder.timeView.setText(trends.get(position).publishDate);
            holder.nickNameView.setText(Store.UserCacheUtil.queryMe().usernickname);
            holder.contentView.setText(trends.get(position).content);
            holder.imageView.setOnClickListener(this);

        } else if (trends.get(position).trendsresourcelist.get(0).restype
                .equals("2")) {

            // The picture loads from URL_SERVER plus the resource's imgName with the same display
            // options.
            ImageLoader.getInstance().displayImage(
                    ApiType.URL_SERVER + trends.get(position).trendsresourcelist.get(0).imgName,
                    holder.imageView,ConstantUtils.imageOptions);

            holder.imageView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(trends.get(position).title);
            // Pictures have no duration, so that view is hidden even if a recycled video row had
            // shown it.
            holder.durationView.setVisibility(View.GONE);
            holder.timeView.setText(trends.get(position).publishDate);
            holder.nickNameView.setText(Store.UserCacheUtil.queryMe().usernickname);
            holder.contentView.setText(trends.get(position).content);
        }
        // Set for every row, including text rows where the image view is hidden and cannot be
        // tapped.
        holder.imageView.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;

        private TextView titleView;

        private TextView nickNameView;

        private TextView timeView;

        private TextView durationView;

        private TextView contentView;
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        // Dispatch is by view id; any id other than demand_sort_iv falls through to default and
        // does nothing.
        switch (v.getId()) {
            //视频分类
            case R.id.demand_sort_iv:
                intent = new Intent(context, VideoDemandActivity.class);

                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
