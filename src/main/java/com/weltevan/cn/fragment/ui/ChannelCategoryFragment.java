/*
 * Shows the channel categories from GET_CHANNEL_CATORY as a list. Tapping a category without
 * subcategories opens its channel listing, while a category with subcategories expands to show
 * them as tappable labels. selectedPosition holds the one expanded row, and the adapter reads it
 * and the categories field on every getView, so changing either and calling notifyDataSetChanged
 * redraws the list. Every path into a listing goes through gotoChannelListPage, which bundles a
 * title, an image and a category id. The right-hand search icon opens the search page.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.CategoryList;
import com.weltevan.cn.widget.FlowLineView;
import com.weltevan.cn.widget.effects.JazzyListView;

import java.util.List;

import net.elralio.util.DensityUtil;

@ContentView(R.layout.fragment_search_attention)
public class ChannelCategoryFragment extends PageFragment {

	@ViewInject(R.id.search_attention_listview)
	private JazzyListView listView;

	private SearchAttentionAdapter adapter;
	private List<CategoryList.Category> categories;

	/**
	 * -1 means no row is expanded; at most one row shows its subcategories.
	 */
	private int selectedPosition = -1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("频道分类");
		setRightImageResource(R.drawable.search_big_icon);

		loadData();
	}

	@Override
	public void onClickRightLayout(View v) {
		openPage("search", null, Anims.DEFAULT);
	}

	/**
	 * Bound to the list's item clicks by the Event annotation, and position indexes categories
	 * directly. Tapping a row that has subcategories expands it but never closes it.
	 */
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.search_attention_listview)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryList.Category category = categories.get(position);

		final String img = category.img;
		List<CategoryList.ChildCategory> child = category.erLists;
		if (child == null || child.isEmpty()) {
			// open category fragment
			gotoChannelListPage(category.name, img, category.id);
		} else {
			selectedPosition = position;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The keys title, img and categoryId are the ones ChannelByCategoryFragment reads.
	 */
	private void gotoChannelListPage(String categoryName, String img, String id) {
		Bundle bundle = new Bundle();
		bundle.putString("title", categoryName);
		bundle.putString("img", img);
		bundle.putString("categoryId", id);

		openPage("channel/list/bycategory", bundle);
	}

	private void loadData() {

		showProgressDialog("加载中...");

		RequestParams params = new RequestParams();
		execApi(ApiType.GET_CHANNEL_CATORY, params);
	}

	/**
	 * A null payload or a null category list adds the empty text instead. Otherwise a new adapter
	 * is set each time a response arrives.
	 */
	@Override
	public void onResponsed(Request req) {
		CategoryList categoryList = (CategoryList) req.getData();
		if (categoryList == null || categoryList.datas == null) {
			setEmptyView();
			return;
		}

		categories = categoryList.datas;

		if (categories != null) {
			adapter = new SearchAttentionAdapter(getAttachedActivity());
			listView.setAdapter(adapter);
		}

	}

	/**
	 * The text is added to the list's parent and registered through setEmptyView, so the ListView
	 * shows it only while its adapter is missing or empty.
	 */
	private void setEmptyView() {
		TextView emptyView = new TextView(getAttachedActivity());
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setText("没有数据");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);

		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	/**
	 * Reads the fragment's categories and selectedPosition fields instead of holding its own
	 * copies.
	 */
	class SearchAttentionAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SearchAttentionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return categories == null ? 0 : categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories == null ? new Object() : categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds every row from a fresh inflate with a new ViewHolder.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.category_list_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.categoryNameView = (TextView) view.findViewById(R.id.category_name_tv);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.img);

			viewHolder.childTitleView = (TextView) view.findViewById(R.id.child_title_tv);
			viewHolder.flowLineView = (FlowLineView) view.findViewById(R.id.flow_line_view);
			viewHolder.childLayout = (LinearLayout) view.findViewById(R.id.child_category_layout);

			view.setTag(-100, viewHolder);

			final CategoryList.Category item = categories.get(position);
			if (item != null) {
				viewHolder.childTitleView.setText(item.name);
				// Tapping a row's title toggles it: the open row closes and selectedPosition goes
				// back to -1, while any other row opens and the previously open one closes.
				viewHolder.childTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectedPosition != position) {
							selectedPosition = position;
						} else {
							selectedPosition = -1;
						}
						adapter.notifyDataSetChanged();
					}
				});
				viewHolder.categoryNameView.setText(item.name);
				// Images are loaded only for URLs longer than 10 characters.
				if (item.img != null && item.img.length() > 10) {
					ImageLoader.getInstance().displayImage(item.img, viewHolder.imageView);
				}
			}

			if (selectedPosition == position) {
				viewHolder.childLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.childLayout.setVisibility(View.GONE);
			}

			// The flow view is emptied before the labels are added, so a rebind does not duplicate
			// them. Each label opens the listing with its own name and id but with the parent
			// category's image.
			if (item.erLists != null) {
				viewHolder.flowLineView.removeAllViews();

				for (int i = 0; i < item.erLists.size(); i++) {
					TextView tv = (TextView) View.inflate(getAttachedActivity(), R.layout.widget_attention_textview, null);

					final String categoryName = item.erLists.get(i).name;
					final String id = item.erLists.get(i).id;
					tv.setText(categoryName);

					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							gotoChannelListPage(categoryName, item.img, id);
						}
					});

					viewHolder.flowLineView.addView(tv);
				}

				// The height is 50 dp per label line plus 70 dp, so two lines give 170 dp, which
				// is then converted to pixels.
				int lines = viewHolder.flowLineView.getLineCount();
				int height = DensityUtil.dip2px(getAttachedActivity(), 50 * lines + 70);

				viewHolder.flowLineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			}

			// Replaces the view's plain tag with the row position.
			view.setTag(position);

			return view;
		}

		class ViewHolder {
			TextView categoryNameView;
			ImageView imageView;

			TextView childTitleView;
			FlowLineView flowLineView;
			LinearLayout childLayout;

		}
	}

}
