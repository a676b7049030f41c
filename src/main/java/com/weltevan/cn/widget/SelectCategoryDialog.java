/*
 * Shows a title-less dialog holding a white ListView of category names, 80% of the screen wide and
 * closed by a touch outside it. Names are read from the categories in order, so a row's position
 * is also its index in categories; a tap dismisses the dialog and hands that category to the
 * listener.
 */
package com.weltevan.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevan.cn.protocol.bean.HomeCategoryList;

import java.util.ArrayList;

/**
 * Dialog listing the culture categories by name; picking one tells the listener and closes the
 * dialog.
 */
public class SelectCategoryDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ArrayList<HomeCategoryList.HomeCategory> categories;
    private ISelectCategoryListener listener;

    public SelectCategoryDialog(Context context, ArrayList<HomeCategoryList.HomeCategory> categories,
                                ISelectCategoryListener listener) {
        super(context);
        // A null list becomes an empty one, so the name loop and onItemClick never meet null;
        // otherwise the caller's list itself is kept.
        this.categories = categories != null ? categories : new ArrayList<HomeCategoryList.HomeCategory>();
        this.listener = listener;
        // The title feature must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        // 14 dp in pixels for each side of a row: at density 2 this is 28 px.
        final int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        ArrayList<String> names = new ArrayList<String>();
        for (HomeCategoryList.HomeCategory category : this.categories) {
            names.add(category.name);
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // Each row reuses the stock one-line layout, then centres it and sets grey 15 sp text and
        // the padding.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.parseColor("#333333"));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setPadding(padding, padding, padding, padding);
                return view;
            }
        });
        listView.setOnItemClickListener(this);
        setContentView(listView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // On a 1080 px wide screen the dialog is 864 px wide; its height follows the rows.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // With no listener the tap only closes the dialog.
        if (listener != null) {
            listener.onSelect(categories.get(position));
        }
    }

    public interface ISelectCategoryListener {
        void onSelect(HomeCategoryList.HomeCategory category);
    }
}
