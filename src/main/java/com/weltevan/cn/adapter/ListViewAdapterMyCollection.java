/*
 * Shows collected items in a ListView with two row layouts: a video row with cover, duration and
 * date, and a quotation row with text, author and date. The kind of row comes from collectiontype:
 * "2" gives a quotation, an empty or null value gives a quotation row with blank text, and "1" or
 * any other non-empty value gives a video row. getItemViewType maps the same cases to types 0, 1
 * and 2, and that value decides which recycled view getView receives. Each video row gets its own
 * click listener, which holds that item's video link and starts VideoPreviewActivity. add and
 * refresh change the constructor's list in place and then call notifyDataSetChanged.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.VideoPreviewActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.CollectionBean.Collection;
import com.weltevan.cn.utils.ToastUtil;

import java.util.List;

public class ListViewAdapterMyCollection extends BaseAdapter implements View.OnClickListener {

	private final String tag = "ListViewAdapterMyCollection";
	private Context context;
	private LayoutInflater inflater;
	private List<Collection> collections;

	/**
	 * Holds the views of list_item_my_collection; it is built once per inflated row and stored as
	 * that row's tag.
	 */
	class ViewHolder_video{
		ImageView coverImage;
		TextView titleText;
		TextView durationText;
		TextView dateText;
		View boxLayout;
	}

	/**
	 * Holds the views of list_item_my_collection_quotation; both the quotation row and the blank
	 * row use this holder.
	 */
	class ViewHolder_quotation{
		TextView contentText;
		TextView authorText;
		TextView dateText;
	}

	public ListViewAdapterMyCollection(Context context, List<Collection> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.collections = data;
	}

	/**
	 * Appends to the constructor's list, so that list must be non-null and mutable.
	 */
	public void add(List<Collection> data){
		this.collections.addAll(data);
		notifyDataSetChanged();
	}

	public void refresh(List<Collection> data){
		this.collections.clear();
		this.collections.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.collections == null ? 0 : this.collections.size();
	}

	@Override
	public Object getItem(int position) {
		return this.collections == null ? new Object() : this.collections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.collections == null ? 0 : position;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns only 0, 1 or 2, and ListView needs each type to be below this
		// count.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Starting at 0 puts any non-empty type other than "1" or "2" in the video type. For
		// example "3" stays 0, which matches the branch getView takes for it.
		int type = 0;
		Collection collection = this.collections.get(position);
		// A null item gets type 1. getView then sees an empty type and inflates the quotation
		// layout, the same layout that type 1 uses, so recycled views still match.
		if(collection == null){
			type = 1;
		}else{
			if("1".equals(collection.collectiontype)){//视频
				type = 0;
			}else if("2".equals(collection.collectiontype)){//语录
				type = 1;
			}else if(TextUtils.isEmpty(collection.collectiontype)){
				type = 2;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder_video holder_video;
		ViewHolder_quotation holder_quotation;

		View result = null;

		if(this.collections != null){

			Collection collection = this.collections.get(position);
			String type = "";
			if(collection != null){
				type = collection.collectiontype;
			}

			// "1" and any non-empty value other than "2" reach the video branch. For example "5"
			// gives true on the right-hand side.
			if("1".equals(type) || (!"2".equals(type) && !TextUtils.isEmpty(type))){//视频
				if(convertView == null){
					result = inflater.inflate(R.layout.list_item_my_collection, parent,false);
				}else{
					result = convertView;
				}
				// A freshly inflated row has no tag yet, so the holder is created here. A recycled
				// row comes from the same view type, so its tag is already a ViewHolder_video.
				holder_video = (ViewHolder_video) result.getTag();
				if(holder_video == null){
					holder_video = new ViewHolder_video();
					holder_video.coverImage = (ImageView) result.findViewById(R.id.imageView_list_item_my_collecion_photo);
					holder_video.titleText = (TextView) result.findViewById(R.id.textView_list_item_my_collecion_title);
					// The title view is hidden when the holder is created; it still receives the
					// name in the binding below.
					holder_video.titleText.setVisibility(View.GONE);
					holder_video.durationText = (TextView) result.findViewById(R.id.textView_list_item_my_collecion_duration);
					holder_video.dateText = (TextView) result.findViewById(R.id.textView_list_item_my_collecion_date);
					holder_video.boxLayout = result.findViewById(R.id.box_ll);
					result.setTag(holder_video);
				}
				if(collection != null){
					final String videoURL = collection.videourl;//视频链接
					String content = collection.videoname;//视频标题
					String imageURL = collection.videoimg;//视频缩略图
					String date = collection.collectDate;//收藏日期
					String duration = collection.videoduration;//视频时长
					holder_video.titleText.setText(content);
					holder_video.durationText.setText(duration);
					holder_video.dateText.setText(date);
					// The box is hidden only when the link, the name and the image are all empty;
					// any one of them keeps it visible.
					if(TextUtils.isEmpty(videoURL)&&TextUtils.isEmpty(content)&&TextUtils.isEmpty(imageURL)){
						holder_video.boxLayout.setVisibility(View.GONE);
					}else{
						holder_video.boxLayout.setVisibility(View.VISIBLE);
					}
					if(imageURL != null){
						ImageLoader.getInstance().displayImage(ApiType.URL_SERVER+imageURL, holder_video.coverImage);
					}
					// A new listener is attached on every bind and holds this item's final
					// videoURL, so a recycled cover always plays the item it currently shows.
					holder_video.coverImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// An empty or null link shows a toast instead of starting playback.
							if(!TextUtils.isEmpty(videoURL)){
								Log.i(tag, "----->videoURL="+videoURL);
								Intent mIntent = new Intent(context, VideoPreviewActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("video_path", videoURL);
								mIntent.putExtras(mBundle);
								context.startActivity(mIntent);
							}else{
								ToastUtil.showShort(context, "该视频链接已经失效");
							}
						}
					});
				}
			}else if("2".equals(type)){//语录
				if(convertView != null){
					result = convertView;
				}else{
					result = inflater.inflate(R.layout.list_item_my_collection_quotation, parent,false);
				}
				holder_quotation = (ViewHolder_quotation) result.getTag();
				if(holder_quotation == null){
					holder_quotation = new ViewHolder_quotation();
					holder_quotation.contentText = (TextView) result.findViewById(R.id.textView_list_item_my_collection_quotation);
					holder_quotation.authorText = (TextView) result.findViewById(R.id.textView_list_item_my_collection_quotation_author);
					holder_quotation.dateText = (TextView) result.findViewById(R.id.textView_list_item_my_collecion_quotation_date);
					result.setTag(holder_quotation);
				}
				if(collection != null){
					String content = collection.content;
					String author = collection.masterfahao;
					String date = collection.collectDate;
					// Each field is written only when it is non-null; a null field leaves the text
					// view as it was.
					if(content != null){
						holder_quotation.contentText.setText(content);
					}
					if(author != null){
						holder_quotation.authorText.setText(author);
					}
					if(date != null){
						holder_quotation.dateText.setText(date);
					}
				}
			}else if(TextUtils.isEmpty(type)){
				if(convertView != null){
					result = convertView;
				}else{
					result = inflater.inflate(R.layout.list_item_my_collection_quotation, parent,false);
				}
				holder_quotation = (ViewHolder_quotation) result.getTag();
				if(holder_quotation == null){
					holder_quotation = new ViewHolder_quotation();
					holder_quotation.contentText = (TextView) result.findViewById(R.id.textView_list_item_my_collection_quotation);
					holder_quotation.authorText = (TextView) result.findViewById(R.id.textView_list_item_my_collection_quotation_author);
					holder_quotation.dateText = (TextView) result.findViewById(R.id.textView_list_item_my_collecion_quotation_date);
					result.setTag(holder_quotation);
				}
				if(collection != null){
					// An item with no type shows only its collection date; the content and author
					// views are cleared.
					holder_quotation.contentText.setText("");
					holder_quotation.authorText.setText("");
					String date = collection.collectDate;
					if(date != null){
						holder_quotation.dateText.setText(date);
					}
				}
			}
		}
		// result stays null only when the list is null, and in that case getCount returns 0, so
		// getView is not reached.
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_list_item_my_collecion_photo://视频图片
			break;

		default:
			break;
		}
	}
}
