/*
 * Fills a grid of goods cells, each showing the item's image, name and price. Cells are recycled
 * through a holder kept in the view's tag. Images load through the shared ImageLoader with the
 * app's common image options, from the server prefix joined to the item's hdpi image path.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.Goods;
import com.weltevan.cn.utils.ConstantUtils;

import java.util.List;

public class ConversationFragmentGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<Goods> goods;

    public ConversationFragmentGridViewAdapter(Context context, List<Goods> goods) {
        super();
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        ViewHolder holder = null;
        // Looks up the child views only when the cell is new; recycled cells reuse the holder from
        // their tag.
        if (conView == null) {
            holder = new ViewHolder();
            conView = LayoutInflater.from(context).inflate(R.layout.fragment_conversation_gridview_item, null);
            holder.image = (ImageView) conView.findViewById(R.id.iv_conversation_gridview_item);
            holder.name = (TextView) conView.findViewById(R.id.txt_name);
            holder.price = (TextView) conView.findViewById(R.id.txt_price);
            conView.setTag(holder);
        } else {
            holder = (ViewHolder) conView.getTag();
        }
        ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + goods.get(position).imgandroidhdpi, holder.image, ConstantUtils.imageOptions);
        holder.name.setText(goods.get(position).name);
        // Appends the fixed unit suffix to the price, e.g. a price of 20 shows as "20" followed by
        // that suffix.
        holder.price.setText(goods.get(position).price + "福币");
        return conView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
    }

}
