/*
 * Lays out a list of video thumbnails in rows of two: an optional first row for followed videos,
 * then a row headed as recommended that holds the first two recommended videos, then further rows
 * that each hold the next pair. getCount, getItemViewType and getView all branch on hasAttention,
 * which the constructor sets from whether the followed list has entries, so the mapping from row
 * to layout depends on that flag. Each row binds through a view holder cached in the row view's
 * tag. Taps on thumbnails or the followed header box come back to onClick, which starts an
 * activity with the VideoList or list stored in the tapped view's tag.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.DemandContentActivity;
import com.weltevan.cn.activitys.VideoDemandActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.VideoList;

import java.io.Serializable;
import java.util.List;

public class LiveAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private List<VideoList> attentionVideos;
	private List<VideoList> recommendVideos;

	/**
	 * True when the followed list had at least one entry at construction; it adds the followed row
	 * at position 0 and shifts every recommended row down by one.
	 */
	public boolean hasAttention = false;

	protected ImageLoader imageLoader =  ImageLoader.getInstance();

	public LiveAdapter(Context context, List<VideoList> attentionVideos,List<VideoList> recommendVideos) {
		this.context = context;
		this.attentionVideos = attentionVideos;
		this.recommendVideos = recommendVideos;

		if (attentionVideos != null && attentionVideos.size() > 0) {
			hasAttention = true;
		}
	}

	@Override
	public int getCount() {
		// Recommended videos fill rows of two, rounded up: 5 videos give (5+1)>>>1 = 3 rows (pairs
		// 0-1, 2-3, then 4 alone), plus one row for followed videos when present; a null
		// recommended list adds no rows.
		int count = 0;
		if (hasAttention)
			count++;
		if (recommendVideos != null) 
			count += (recommendVideos.size() + 1) >>> 1;

		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		// The same type number picks different layouts per mode: with followed videos, 1 is the
		// recommended header row and 2 the pair rows; without them, 1 is already the pair rows.
		if(hasAttention){
			return type == 0 ? showAttention(position, convertView) : 
				(type == 1 ? showRecommend(position, convertView) : showOtherRecommend(position, convertView));
		}else{
			return type == 0 ? showRecommend(position, convertView) : showOtherRecommend(position, convertView);
		}
	}

	/**
	 * 显示后面推荐的 两个图片
	 */
	private View showOtherRecommend(int position, View convertView) {

		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_live_listview_two_picture, null);

		TwoPictureViewHolder holder = TwoPictureViewHolder.getHolder(convertView);

		// Shown and enabled again on each bind because a recycled row may have had its second slot
		// hidden.
		holder.twoLayout.setVisibility(View.VISIBLE);
		holder.twoLayout.setEnabled(true);
		holder.oneImage.setOnClickListener(this);

		// Maps the row to the first index of its pair, past the two videos already shown in the
		// recommended header row: with followed videos row 2 gives index 2 and row 3 gives 4;
		// without them row 1 gives 2 and row 2 gives 4.
		int index = hasAttention ? ((position - 2) << 1) + 2 : ((position - 1) << 1) + 2;

		holder.oneImage.setTag(recommendVideos.get(index));
		imageLoader.displayImage(ApiType.URL_SERVER + recommendVideos.get(index).videoimg, holder.oneImage);

		// A second video exists only if the list reaches index + 1; with 5 videos the row starting
		// at index 4 fails 5 >= 6 and hides its right slot.
		if (recommendVideos.size() >= index + 2) {

			holder.twoImage.setOnClickListener(this);
			holder.twoImage.setTag(recommendVideos.get(index + 1));
			imageLoader.displayImage(ApiType.URL_SERVER + recommendVideos.get(index + 1).videoimg, holder.twoImage);
		}else{
			holder.twoLayout.setVisibility(View.INVISIBLE);
			holder.twoLayout.setEnabled(false);
		}

		return convertView;
	}

	/**
	 * 显示推荐的前两个图片
	 */
	private View showRecommend(int position, View convertView) {

		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_live_listview_attention_recommend, null);

		AttentionOrRecommendViewHolder holder = AttentionOrRecommendViewHolder.getHolder(convertView);

		holder.titleImage.setImageResource(R.drawable.demand_recommend);
		holder.titleText.setText("推荐");

		if (recommendVideos != null && recommendVideos.size() > 0) {

			holder.oneImage.setOnClickListener(this);

			holder.oneImage.setTag(recommendVideos.get(0));
			imageLoader.displayImage(ApiType.URL_SERVER + recommendVideos.get(0).videoimg, holder.oneImage);

			if(recommendVideos.size() > 1){
				holder.twoLayout.setVisibility(View.VISIBLE);

				holder.twoImage.setOnClickListener(this);

				holder.twoImage.setTag(recommendVideos.get(1));
				imageLoader.displayImage(ApiType.URL_SERVER + recommendVideos.get(1).videoimg, holder.twoImage);
			}

			// The header box opens the whole recommended list with type 1 through its own listener
			// rather than onClick, so it needs no keyed tags.
			holder.attentionBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent  intent = new Intent(context,DemandContentActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("data", (Serializable)recommendVideos);
					context.startActivity(intent);
				}
			});

		}
		return convertView;
	}
	/**
	 * 显示关注的前两个图片
	 */
	private View showAttention(int position, View convertView) {

		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_live_listview_attention_recommend, null);

		AttentionOrRecommendViewHolder holder = AttentionOrRecommendViewHolder.getHolder(convertView);

		holder.titleImage.setImageResource(R.drawable.attention_title_img);
		holder.titleText.setText("关注");

		if (attentionVideos != null) {

			// The header box passes the followed list and type 3 through keyed tags, which onClick
			// reads back into the activity's extras.
			holder.attentionBox.setOnClickListener(this);
			holder.attentionBox.setTag(R.id.tag_demand_datas, attentionVideos);
			holder.attentionBox.setTag(R.id.tag_demand_type, 3);

			holder.oneImage.setOnClickListener(this);

			if (attentionVideos.size() > 0) {
				holder.oneImage.setTag(attentionVideos.get(0));
				imageLoader.displayImage(ApiType.URL_SERVER + attentionVideos.get(0).videoimg, holder.oneImage);

				if(attentionVideos.size() > 1){
					holder.twoLayout.setVisibility(View.VISIBLE);

					holder.twoImage.setOnClickListener(this);
					holder.twoImage.setTag(attentionVideos.get(1));
					imageLoader.displayImage(ApiType.URL_SERVER + attentionVideos.get(1).videoimg, holder.twoImage);
				}
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Three types keep recycled row views apart by layout; getItemViewType returns values 0 to
		// 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		if(hasAttention){
			return  position == 0 ? 0 : (position == 1 ? 1 : 2);
		}else{
			return position == 0 ? 0 : 1;
		}
	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id, so both row layouts must reuse the same ids for the header box
		// and the two thumbnails.
		switch (v.getId()) {

		case R.id.demand_attention_box:
			Object objs = v.getTag(R.id.tag_demand_datas);
			// Both keyed tags are set together in showAttention, the only place this listener is
			// attached to the header box.
			int type = (Integer) v.getTag(R.id.tag_demand_type);

			Intent intent = new Intent(context,DemandContentActivity.class);

			if(objs != null){
				intent.putExtra("data",(Serializable) objs);
				intent.putExtra("type", type);
				context.startActivity(intent);
			}

			break;

		case R.id.demand_attention_one_iv:

			Object obj_one = v.getTag();
			Intent intent_one_video = new Intent(context,VideoDemandActivity.class);
			// The thumbnail's tag holds the VideoList set when the row was bound, passed on as the
			// video extra.
			intent_one_video.putExtra("video",(VideoList)obj_one);
			context.startActivity(intent_one_video);

			break;
		case R.id.demand_attention_two_iv:

			Object obj_two = v.getTag();
			Intent intent_two_video = new Intent(context,VideoDemandActivity.class);
			intent_two_video.putExtra("video",(VideoList)obj_two);
			context.startActivity(intent_two_video);

			break;
		}
	}

	static class AttentionOrRecommendViewHolder{

		public View attentionBox;
		public ImageView oneImage;
		public ImageView twoImage;
		public View twoLayout;
		public ImageView titleImage;
		public TextView titleText;

		public AttentionOrRecommendViewHolder(View convertView) {

			attentionBox = convertView.findViewById(R.id.demand_attention_box);
			oneImage = (ImageView) convertView.findViewById(R.id.demand_attention_one_iv);
			twoImage =(ImageView) convertView.findViewById(R.id.demand_attention_two_iv);
			twoLayout = convertView.findViewById(R.id.demand_attention_two);
			titleImage = (ImageView) convertView.findViewById(R.id.iv_demand_title);
			titleText =(TextView) convertView.findViewById(R.id.tv_demand_title);
		}

		/**
		 * Reuses the holder cached in the row's tag, or looks up the child views once and caches
		 * them; the cast holds because the list recycles a view only into rows of the same view
		 * type.
		 */
		public static AttentionOrRecommendViewHolder getHolder(View convertView){

			AttentionOrRecommendViewHolder holder = (AttentionOrRecommendViewHolder) convertView.getTag();
			if(holder == null){
				holder = new AttentionOrRecommendViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

	static class TwoPictureViewHolder{

		public View twoLayout;
		public ImageView oneImage;
		public ImageView twoImage;

		public TwoPictureViewHolder(View convertView) {

			twoLayout = convertView.findViewById(R.id.demand_attention_two);
			oneImage = (ImageView) convertView.findViewById(R.id.demand_attention_one_iv);
			twoImage =(ImageView) convertView.findViewById(R.id.demand_attention_two_iv);

		}
		/**
		 * Same tag-cached lookup as the other holder, for the layout of the pair rows.
		 */
		public static TwoPictureViewHolder getHolder(View convertView){

			TwoPictureViewHolder holder = (TwoPictureViewHolder) convertView.getTag();
			if(holder == null){
				holder = new TwoPictureViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}

	}
}
