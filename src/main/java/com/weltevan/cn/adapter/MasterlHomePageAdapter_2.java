/*
 * Shows a list of trend entries, each drawn as a text, video or photo row chosen by the restype of
 * the entry's first resource. getItemViewType and getView derive that choice the same way, so a
 * recycled row view comes with the holder class its branch expects. Each branch inflates its
 * layout when no row view is recycled, caches a holder in the view's tag and fills it from the
 * entry. Video rows also open a preview activity with the video's URL when the picture is tapped.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.VideoPreviewActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.MasterTrends;
import com.weltevan.cn.protocol.beans.MasterTrends.Datas.ListInfo.Trendsresourcelist;
import com.weltevan.cn.protocol.beans.MasterTrends.Datas.ListInfo.Trendsresourcelist.VideoVo;
import com.weltevan.cn.protocol.beans.MasterTrends.Datas.ListInfo.Trendsresourcelist.VideoVo.Masterlist;

import java.util.List;

public class MasterlHomePageAdapter_2 extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference and read directly; a null list yields zero rows.
	 */
	private List<MasterTrends.Datas.ListInfo> listInfos;
	
	public MasterlHomePageAdapter_2(Context context,List<MasterTrends.Datas.ListInfo> listInfos){
		this.context = context;
		this.listInfos = listInfos;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return listInfos == null ? 0 : listInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfos == null ? new Object() : listInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listInfos == null ? 0 : position;
	}
	@Override
	public int getViewTypeCount() {
		// Matches the three values getItemViewType returns: 0 text, 1 video, 2 photo.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Null entries, empty resource lists and unknown restype values all fall back to 0, the
		// text layout, matching how getView picks its branch.
		int type = 0;
		
		MasterTrends.Datas.ListInfo listInfo = listInfos.get(position);
		if(listInfo == null){
			return 0;
		}
		
		List<Trendsresourcelist> theList = listInfo.trendsresourcelist;
		if(theList == null || theList.isEmpty()){
			return 0;
		}
		
		if(theList.get(0) != null){
			String type1 = theList.get(0).restype;
			if("0".equals(type1)){
				type = 0;
			}else if("1".equals(type1)){
				type = 1;
			}else if("2".equals(type1)){
				type = 2;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;

		if (null == listInfos) {
			return view;
		}
		final MasterTrends.Datas.ListInfo listInfo = listInfos.get(position);
		if (null == listInfo) {
			return view;
		}
		
		// Starts as text so that entries without resources render as text rows.
		String type = "0";

		if (null != listInfo.trendsresourcelist && !listInfo.trendsresourcelist.isEmpty()) {
			MasterTrends.Datas.ListInfo.Trendsresourcelist mTrendsresourcelist = listInfo.trendsresourcelist.get(0);
			if (null != mTrendsresourcelist) {
				type = mTrendsresourcelist.restype;
				// A restype other than "1" or "2" is treated as text.
				if (!"1".equals(type) && !"2".equals(type)) {
					type = "0";
				}
			}
		}
		if ("0".equals(type) || "".equals(type)) {
			Log.i("ListViewAdapterMyTrends", "---->type=0");
			if (null != convertView) {
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.list_item_mine_my_trends_text, parent, false);
			}
			ViewHolderText holder = (ViewHolderText) view.getTag();
			if (null == holder) {
				holder = new ViewHolderText();
				holder.content = (TextView) view.findViewById(R.id.textView_list_item_my_trends_content);
				holder.nickName = (TextView) view.findViewById(R.id.textView_list_item_my_trends_nick_name);
				holder.date = (TextView) view.findViewById(R.id.textView_list_item_my_trends_date);
				view.setTag(holder);
			}
			if (null != listInfo) {
				String content = listInfo.content;
				String nickName = null;
				// The nickname comes from the first resource and is cleared below when there is
				// none.
				if (null != listInfo.trendsresourcelist && !listInfo.trendsresourcelist.isEmpty() && null != listInfo.trendsresourcelist.get(0)) {
					nickName = listInfo.trendsresourcelist.get(0).masterfahao;
				}
				String date = listInfo.publishDate;

				// Null fields clear the text, so a recycled row shows nothing from its previous entry.
				if (null != content) {
					holder.content.setText(content);
				} else {
					holder.content.setText("");
				}
				if (null != nickName) {
					holder.nickName.setText(nickName);
				} else {
					holder.nickName.setText("");
				}
				if (null != date) {
					holder.date.setText(date);
				} else {
					holder.date.setText("");
				}
			}
		} else if ("1".equals(type)) {
			if (null != convertView) {
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.list_item_mine_my_trends_video, parent, false);
			}
			ViewHolderVideo holder = (ViewHolderVideo) view.getTag();
			if (null == holder) {
				holder = new ViewHolderVideo();
				holder.photo = (ImageView) view.findViewById(R.id.imageView_list_item_my_trends_photo);
				holder.title = (TextView) view.findViewById(R.id.textView_list_item_my_trends_title);
				holder.content = (TextView) view.findViewById(R.id.textView_list_item_my_trends_content);
				holder.nickName = (TextView) view.findViewById(R.id.textView_list_item_my_trends_nick_name);
				holder.date = (TextView) view.findViewById(R.id.textView_list_item_my_trends_date);
				holder.duration = (TextView) view.findViewById(R.id.textView_list_item_my_trends_duration);
				view.setTag(holder);
			}
			if (null != listInfo) {
				// Indexing without checks holds here because this branch is reached only when the
				// first resource exists and has restype 1.
				Trendsresourcelist mTrendsresourcelist = listInfo.trendsresourcelist.get(0);
				String photo = "";
				if (null != mTrendsresourcelist.videoVo) {
					photo = mTrendsresourcelist.videoVo.videoimg;
				}
				String content = listInfo.content;
				String nickName = null;
				if (null != listInfo.trendsresourcelist && null != listInfo.trendsresourcelist.get(0) && null != listInfo.trendsresourcelist.get(0).videoVo) {
					VideoVo videoVo = listInfo.trendsresourcelist.get(0).videoVo;
					List<Masterlist> masterlist = videoVo.masterlist;
					if (null != masterlist) {
						// Joins every master's name with 、: names A and B build "A、B、", and the
						// trailing separator is then removed to give "A、B"; an empty list gives an
						// empty nickname.
						StringBuilder sB = new StringBuilder();
						for (int i = 0; i < masterlist.size(); i++) {
							sB.append(masterlist.get(i).masterfahao + "、");
						}
						// 去掉末尾的分隔符
						if (sB.length() > 0) {
							sB.deleteCharAt(sB.length() - 1);
						}
						nickName = sB.toString();
					}
				}
				String date = listInfo.publishDate;
				String title = null;
				String duration = null;
				if (null != mTrendsresourcelist.videoVo) {
					title = mTrendsresourcelist.videoVo.videoname;
					duration = mTrendsresourcelist.videoVo.videoduration;
				}

				// Without a picture, the pending download for this image view is cancelled so an
				// image started for the row's previous entry cannot land later, and the default
				// picture is shown instead.
				if (!TextUtils.isEmpty(photo)) {
					Log.i("ListViewAdapterMyTrends", "---->imageURL=" + ApiType.URL_SERVER + photo);
					ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + photo, holder.photo);
				} else {
					Log.i("ListViewAdapterMyTrends", "空的photo");
					ImageLoader.getInstance().cancelDisplayTask(holder.photo);
					holder.photo.setImageResource(R.drawable.image_default_370_370);
				}
				if (null != content) {
					holder.content.setText(content);
				}
				if (null != nickName) {
					holder.nickName.setText(nickName);
				}
				if (null != date) {
					holder.date.setText(date);
				}
				if (null != title) {
					holder.title.setText(title);
				}
				if (null != duration) {
					holder.duration.setText(duration);
				}

				// Set again on each bind so the listener holds the entry now shown; listInfo is
				// final so the anonymous class can capture it.
				holder.photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Checks the chain again at tap time and does nothing when there is no
						// video URL; the path reaches the preview under the key video_path.
						if (null != listInfo && null != listInfo.trendsresourcelist && null != listInfo.trendsresourcelist.get(0) && null != listInfo.trendsresourcelist.get(0).videoVo) {
							String videoPath = listInfo.trendsresourcelist.get(0).videoVo.videourl;
							if (!TextUtils.isEmpty(videoPath)) {
								Intent intent = new Intent(context, VideoPreviewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("video_path", videoPath);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}

					}
				});

			}
		} else if ("2".equals(type)) {
			if (null != convertView) {
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.list_item_mine_my_trends_photo, parent, false);
			}
			ViewHolderPhoto holder = (ViewHolderPhoto) view.getTag();
			if (null == holder) {
				holder = new ViewHolderPhoto();
				holder.photo = (ImageView) view.findViewById(R.id.imageView_list_item_my_trends_photo);
				holder.content = (TextView) view.findViewById(R.id.textView_list_item_my_trends_content);
				holder.nickName = (TextView) view.findViewById(R.id.textView_list_item_my_trends_nick_name);
				holder.date = (TextView) view.findViewById(R.id.textView_list_item_my_trends_date);
				view.setTag(holder);
			}
			if (null != listInfo) {
				// As in the video branch, this branch is reached only with a non-null first
				// resource, so its image name and nickname are read directly; the image name is
				// appended to the server address.
				String photo = listInfo.trendsresourcelist.get(0).imgName;
				String content = listInfo.content;
				String nickName = listInfo.trendsresourcelist.get(0).masterfahao;
				String date = listInfo.publishDate;

				if (!TextUtils.isEmpty(photo)) {
					Log.i("ListViewAdapterMyTrends", "----->图片的imageURL=" + ApiType.URL_SERVER + photo);
					ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + photo, holder.photo);
				}
				if (null != content) {
					holder.content.setText(content);
				}
				if (null != nickName) {
					holder.nickName.setText(nickName);
				}
				if (null != date) {
					holder.date.setText(date);
				}
			}
		}

		return view;
	}
	
	/**
	 * 仅仅为文本信息的
	 */
	class ViewHolderText {
		/**
		 * Filled by getView the first time a row view of the text layout is bound, then reused
		 * from the view's tag.
		 */
		TextView content;
		TextView nickName;
		TextView date;

		private ViewHolderText() {}
	}

	/**
	 * 带有图片的
	 */
	class ViewHolderPhoto {
		ImageView photo;
		TextView content;
		TextView nickName;
		TextView date;

		private ViewHolderPhoto() {}
	}

	/**
	 * 带有视频的
	 */
	class ViewHolderVideo {
		ImageView photo;
		TextView content;
		TextView title;
		TextView nickName;
		TextView date;
		TextView duration;

		private ViewHolderVideo() {}
	}
}
