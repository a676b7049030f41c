/*
 * Renders a list of provinces by name and marks rows whose position appears as a key in the
 * highlights map with white text on a grey background. The adapter keeps the list and map by
 * reference, so the caller's later changes show once the list view rebinds.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.beans.mine.Province;

import java.util.List;
import java.util.Map;

/**
 * 切换城市
 */
public class ListViewAdapterChangeCity extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Province> provinces;

    /**
     * Keyed by row position. Only the presence of a key matters, since the String values are never
     * read here. The map must not be null, because getView calls containsKey on it for every row.
     */
    private Map<Integer, String> highlights;        // 高亮

    public ListViewAdapterChangeCity(Context context, List<Province> provinces, Map<Integer, String> highlights) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.provinces = provinces;
        this.highlights = highlights;
    }

    @Override
    public int getCount() {
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces == null ? new Object() : provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return provinces == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_city, parent, false);
        }

        TextView textView_name = (TextView) convertView.findViewById(R.id.textView_change_city_city_name);

        // Both branches set the text colour and the background because rows are recycled and would
        // otherwise keep a previous row's highlight. The 00 alpha in the else colour makes that
        // background transparent.
        if (highlights.containsKey(position)) {
            textView_name.setTextColor(Color.parseColor("#FFFFFF"));
            textView_name.setBackgroundColor(Color.parseColor("#808080"));
        } else {
            textView_name.setTextColor(Color.BLACK);
            textView_name.setBackgroundColor(Color.parseColor("#00808080"));
        }

        Province province = provinces.get(position);
        if (province != null) {
            String provinceName = province.getName();
            textView_name.setText(provinceName);
        }

        return convertView;
    }
}
