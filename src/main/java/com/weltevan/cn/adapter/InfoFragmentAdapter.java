/*
 * Lists masters in a scrollable feed, one row per entry, showing a wide image, a round photo and
 * the master's name. Rows are recycled through a tag-held holder. Images load through the shared
 * ImageLoader with separate option sets for the wide image and the photo. Tapping the row's right
 * area opens either a company home page or a master home page, depending on whether the entry
 * carries a flag. In both cases the whole entry is passed along.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.CompanyHomePageActivity;
import com.weltevan.cn.activitys.MasterHomePageActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.Masterlist;
import com.weltevan.cn.protocol.beans.UnitList;
import com.weltevan.cn.utils.ConstantUtils;

import java.util.List;

public class InfoFragmentAdapter extends BaseAdapter {

    private Context context;
    private List<Masterlist> masters;
    private List<UnitList> units;

    public InfoFragmentAdapter(Context context, List<Masterlist> masters, List<UnitList> unitlist) {
        super();
        this.context = context;
        this.masters = masters;
        this.units = unitlist;
    }

    @Override
    public int getCount() {
        // The row count comes only from masters, which must not be null here; units play no part
        // in it.
        return masters.size();
    }

    @Override
    public Object getItem(int position) {
        return masters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View conView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only for a new row; recycled rows reuse the holder from their
        // tag.
        if (conView == null) {
            holder = new ViewHolder();
            conView = LayoutInflater.from(this.context).inflate(R.layout.fragment_info_item, null);
            holder.rightArrow = (ImageView) conView.findViewById(R.id.imageView_fragment_info_right);
            holder.rightLayout = (RelativeLayout) conView.findViewById(R.id.rl_fragment_info_right);
            holder.photo = (ImageView) conView.findViewById(R.id.imageView_fragment_info_photo);
            holder.name = (TextView) conView.findViewById(R.id.imageView_fragment_info_name);
            holder.inletImage = (ImageView) conView.findViewById(R.id.fragment_info_item_iv);
            conView.setTag(holder);
        } else {
            holder = (ViewHolder) conView.getTag();
        }

        // The inlet image uses the general image options and the photo uses the photo options, so
        // each can have its own placeholder and display style.
        ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + masters.get(position).masterinletspaceimg, holder.inletImage, ConstantUtils.imageOptions);
        ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + masters.get(position).masterphoto, holder.photo, ConstantUtils.photoOptions);
        holder.name.setText(masters.get(position).masterfahao);
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null fashiFlag sends the entry to the company page as "unitInfo";
                // otherwise it goes to the master page as "masterInfo". The same Masterlist object
                // is passed either way, so both screens must accept that type.
                if (masters.get(position).fashiFlag != null) {
                    Intent intent = new Intent(context, CompanyHomePageActivity.class);
					if (masters.get(position) != null) {
						intent.putExtra("unitInfo", masters.get(position));
						context.startActivity(intent);
					}
                } else {
                    Intent intent = new Intent(context, MasterHomePageActivity.class);
					if (masters.get(position) != null) {
						intent.putExtra("masterInfo", masters.get(position));
						context.startActivity(intent);
					}
                }

            }
        });
        return conView;
    }

    /**
     * rightLayout holds the tappable area and rightArrow its indicator; the other fields are
     * refilled on every bind.
     */
    class ViewHolder {
        ImageView rightArrow;
        ImageView photo;
        TextView name;
        ImageView inletImage;
        RelativeLayout rightLayout;
    }
}
