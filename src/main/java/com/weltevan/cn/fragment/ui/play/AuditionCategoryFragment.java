/*
 * Shows the videos of one category chosen from a channel's categories. On creation the "id"
 * argument, if present, is sent as masterId to fetch the category list. The first category's reply
 * fills the header text, picture and title, then requests that category's videos by classId. Each
 * video reply replaces the grid rows. The right title text opens or closes a popup listing the
 * categories, and picking one reloads the header and grid the same way. Tapping a grid cell opens
 * the "video" page for that row's video. Both adapters and every listener read the shared videos
 * and categories lists by position.
 */
package com.weltevan.cn.fragment.ui.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.bean.UserDefinedCategory;
import com.weltevan.cn.protocol.bean.UserDefinedVideoList;
import com.weltevan.cn.protocol.bean.VideoInfo;
import com.weltevan.cn.widget.PopupWindowCategory;
import com.weltevan.cn.widget.ScrollViewNestGridView;

import java.util.ArrayList;

@ContentView(R.layout.fragment_auditioncategory)
public class AuditionCategoryFragment extends PageFragment
{
	@ViewInject(R.id.titlebar_right_text)
	private View rightTextView;

	@ViewInject(R.id.gv_video_list)
	private ScrollViewNestGridView videoGrid;

	@ViewInject(R.id.iv_categoy_pic)
	private ImageView categoryPic;

	@ViewInject(R.id.tv_specification)
	private TextView specificationText;

	/**
	 * Grid rows, replaced whole on each video-list reply and read by position in both the adapter
	 * and the item click listener.
	 */
	private ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();

	/**
	 * Categories from the last non-empty category reply; the popup adapter holds this same list
	 * object, so it sees later replacements.
	 */
	private ArrayList<UserDefinedCategory.DefinedCategory> categories = new ArrayList<UserDefinedCategory.DefinedCategory>();

	private AuditionAdapter videoAdapter;

	/**
	 * Built on the first right-title click that finds categories, then reused; the row count given
	 * to it is the list size at that moment.
	 */
	PopupWindowCategory categoryPopup;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		
		super.onViewCreated(view, savedInstanceState);
		
		setRightText("专辑");
		// 获取id
		String channelId = getArguments().getString("id");

		// Without an id no category request is sent, so the header, title and grid stay empty.
		if(channelId != null){
			RequestParams params = new RequestParams();
			params.put("masterId", channelId);
			execApi(ApiType.USER_DEFINED_CATEGORY, params);
		}
		
		videoAdapter = new AuditionAdapter();
		videoGrid.setAdapter(videoAdapter);

		videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Bundle bundle = new Bundle();
				// The position indexes videos directly, so a tap on the third cell passes
				// videos.get(2).id under the key "videoid".
				bundle.putString("videoid", videos.get(position).id);
				openPage("video", bundle, Anims.DEFAULT);
			}
		});
	}

	 
	/**
	 * Used for both the first category and popup picks; the reply is handled in the
	 * GET_DEFINED_VIDEO_LIST branch of onResponsed.
	 */
	private void getVideoList(String id){
		
		showProgressDialog("正在加载中...");
		
		RequestParams params = new RequestParams();
		params.put("classId", id);
		
		execApi(ApiType.GET_DEFINED_VIDEO_LIST, params);
	}

	class AuditionAdapter extends BaseAdapter
	{
		public int getCount()
		{
			
			return videos.size();
		}

		/**
		 * Returns null and id 0; callers here read videos by position instead of going through the
		 * adapter.
		 */
		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHoder viewHoder;
			if (convertView == null)
			{
				convertView = View.inflate(getActivity(), R.layout.auditon_video_item, null);
				viewHoder = new ViewHoder(convertView);
				convertView.setTag(viewHoder);
			}
			else
			{
				viewHoder = (ViewHoder) convertView.getTag();
			}

			// Runs for every row, new or recycled, so a reused cell's picture is replaced by this
			// row's image.
			ImageLoader.getInstance().displayImage(videos.get(position).imgUrl, viewHoder.picView);

			viewHoder.summaryText.setText(videos.get(position).videoName);
			// A playCount of 12 is shown as "12" followed by the suffix.
			viewHoder.playCountText.setText(videos.get(position).playCount + "次播放");

			return convertView;
		}

		class ViewHoder
		{
			ImageView picView;
			TextView summaryText, playCountText;

			public ViewHoder(View convertView)
			{
				picView = (ImageView) convertView.findViewById(R.id.iv_video_pic);
				summaryText = (TextView) convertView.findViewById(R.id.tv_ideoSummaryContent);
				playCountText = (TextView) convertView.findViewById(R.id.tv_play_count);
			}

		}
	}

	@Override
	public void onClickRightLayout(View view)
	{
		super.onClickRightLayout(view);

		// Shows a message instead of a popup until a category reply has filled the list.
		if (categories.size() == 0)
		{
			Toast.makeText(getActivity(), "暂时还没有分类信息", Toast.LENGTH_SHORT).show();
			return;
		}

		if (categoryPopup == null && categories.size() != 0)
		{
			categoryPopup = new PopupWindowCategory(getActivity(), rightTextView, new MyBaseAdapter(categories), categories.size());
		}

		// Each click flips the popup between shown and dismissed.
		if (!categoryPopup.isShowing())
		{
			categoryPopup.showPopWindow();
		}
		else
		{
			categoryPopup.dismissPop();
		}
	}

	@Override
	public void onResponsed(Request req)
	{
		super.onResponsed(req);

		if (req.getApi() == ApiType.USER_DEFINED_CATEGORY)
		{

			UserDefinedCategory category = (UserDefinedCategory) req.getData();
			
			// A missing or empty list leaves the earlier categories, header and grid untouched.
			if (category != null && category.datas.size()!=0)
			{
				categories.clear();
				categories.addAll(category.datas);

				// The first category is used as the default selection, and the intro text is
				// hidden when empty.
				if(TextUtils.isEmpty(categories.get(0).introduction)){
					specificationText.setVisibility(View.GONE);
				}else{
					specificationText.setVisibility(View.VISIBLE);
					specificationText.setText(categories.get(0).introduction);
				}
				
				ImageLoader.getInstance().displayImage(categories.get(0).img, categoryPic);
				
				setTitle(categories.get(0).className);
				
				getVideoList(categories.get(0).id);
			}
		}
		else if(req.getApi() == ApiType.GET_DEFINED_VIDEO_LIST)
		{
			UserDefinedVideoList videoList = (UserDefinedVideoList) req.getData();

			// Any returned list replaces the grid contents, an empty one included.
			if (videoList != null)
			{
				videos.clear();
				videos.addAll(videoList.datas);
				videoAdapter.notifyDataSetChanged();
			}
		}
	}

	class MyBaseAdapter extends BaseAdapter
	{
		ArrayList<UserDefinedCategory.DefinedCategory> categories;

		/**
		 * Keeps the caller's list reference rather than a copy, so it reflects changes to the
		 * fragment's categories.
		 */
		public MyBaseAdapter(ArrayList categories)
		{
			super();
			this.categories = categories;
		}

		public int getCount()
		{
			return categories.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Builds a new TextView on every call and ignores convertView.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);
			TextView textiew = new TextView(getActivity());
			textiew.setLayoutParams(param);

			textiew.setTextColor(getResources().getColor(R.color.gray));
			textiew.setBackgroundResource(R.drawable.selector_whith_gray);
			textiew.setGravity(Gravity.CENTER);
			textiew.setTextSize(15);
			textiew.setPadding(0, 20, 0, 20);
			textiew.setText(categories.get(position).className);
			textiew.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					
					// Closes the popup before loading, then updates header and title to match the
					// picked category.
					categoryPopup.dismissPop();
					getVideoList(categories.get(position).id);
					
					if(TextUtils.isEmpty(categories.get(position).introduction)){
						specificationText.setVisibility(View.GONE);
					}else{
						specificationText.setVisibility(View.VISIBLE);
						specificationText.setText(categories.get(position).introduction);
					}
					
					ImageLoader.getInstance().displayImage(categories.get(position).img, categoryPic);

					setTitle(categories.get(position).className);
				}
			});
			return textiew;
		}
	}
}
