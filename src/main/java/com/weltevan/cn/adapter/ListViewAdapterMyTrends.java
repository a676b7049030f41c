/*
 * Binds a list of MyWish items to rows of three layouts, chosen by the restype of each item's
 * first Memberwishreslist entry. "1" gives a video row whose thumbnail opens VideoPreviewActivity
 * when tapped, "2" gives a photo row, and any other value, including a missing entry, gives a
 * text-only row. getItemViewType and getView apply the same rule, so the ListView only hands back
 * a recycled row of the matching layout. add and refresh change the list passed to the constructor
 * in place and then have the ListView rebind.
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
import com.weltevan.cn.beans.mine.Memberwishreslist;
import com.weltevan.cn.beans.mine.MyWish;
import com.weltevan.cn.protocol.ApiType;

import java.util.List;

public class ListViewAdapterMyTrends extends BaseAdapter {
	
	private Context context;
	/**
	 * The caller's list itself, not a copy; add and refresh mutate it, so the caller sees the same
	 * contents.
	 */
	private List<MyWish> wishes;
	private LayoutInflater inflater;
	
	public ListViewAdapterMyTrends(Context context, List<MyWish> wishes){
		this.context = context;
		this.wishes = wishes;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appends the new items after the current ones; notifyDataSetChanged makes the ListView rebind
	 * so the appended rows appear.
	 */
	public void add(List<MyWish> wishes){
		Log.i("ListViewAdapterMyTrends", "add开始");
		
		this.wishes.addAll(wishes);
		
		this.notifyDataSetChanged();
		
		Log.i("ListViewAdapterMyTrends", "add---->size=" + this.wishes.size());
	}
	
	/**
	 * Replaces all items: clear runs before addAll so the old rows do not remain, which means the
	 * argument must be a different list from the one the adapter holds, or clear would empty it
	 * before it is copied.
	 */
	public void refresh(List<MyWish> wishes){
		Log.i("ListViewAdapterMyTrends", "refresh开始");
		
		this.wishes.clear();
		this.wishes.addAll(wishes);
		
		this.notifyDataSetChanged();
		
		Log.i("ListViewAdapterMyTrends", "refresh---->size=" + this.wishes.size());
	}
	
	@Override
	public int getCount() {
		
		return wishes == null ? 0 : wishes.size();
	}

	@Override
	public Object getItem(int position) {
		
		return wishes == null ? new Object() : wishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return wishes == null ? 0 : position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Three layouts: text, video and photo. getItemViewType must stay within 0 to 2, because
		// ListView keeps its recycled views by type index.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The default 0 covers a null item, a null or empty resource list, a null first entry and
		// any restype other than "1" or "2"; e.g. restype "5" yields 0, matching the text branch
		// getView picks for it.
		int iType = 0;
		
		MyWish wish = wishes.get(position);
		if(wish != null){
			List<Memberwishreslist> res = wish.memberwishreslist;
			if(res != null && !res.isEmpty()){
				Memberwishreslist mwr = res.get(0);
				
				if(mwr != null){
					String restype = mwr.restype;
					
					if("0".equals(restype)){
						iType = 0;
					}else if("1".equals(restype)){
						iType = 1;
					}else if("2".equals(restype)){
						iType = 2;
					}
				}
			}
		}
		
		return iType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		if(wishes == null){
			return view;
		}
		
		final MyWish myWish = wishes.get(position);
		
		if(myWish == null){
			return view;
		}
		
		String restype = "";
		Memberwishreslist memberwishreslist = null;
		if(myWish.memberwishreslist != null && !myWish.memberwishreslist.isEmpty()){
			memberwishreslist = myWish.memberwishreslist.get(0);
			if(memberwishreslist != null){
				restype = memberwishreslist.restype;
				if(restype == null || "".equals(restype)){
					restype = "0";
				}
			}else{
				restype = "0";
			}
		}else{
			restype = "0";
		}
		
		// After normalizing, anything but "1" or "2" takes the text layout, the same choice
		// getItemViewType reports as 0, so convertView here is a text row or null and the holder
		// cast holds.
		if(!"1".equals(restype) && !"2".equals(restype)){
			//只有文字
			Log.i("ListViewAdapterMyTrends", "---->type=0");
			
			if(convertView != null){
				view = convertView;
			}else{
				view = inflater.inflate(R.layout.list_item_mine_my_trends_text, parent, false);
			}
			
			// The holder is kept as the row's tag; a freshly inflated row has none, so its child
			// views are looked up once and cached.
			ViewHolderText holderText = (ViewHolderText) view.getTag();
			
			if(holderText == null){
				holderText = new ViewHolderText();
				holderText.content = (TextView) view.findViewById(R.id.textView_list_item_my_trends_content);
				holderText.nickName = (TextView) view.findViewById(R.id.textView_list_item_my_trends_nick_name);
				holderText.date = (TextView) view.findViewById(R.id.textView_list_item_my_trends_date);
				
				view.setTag(holderText);
			}
	
			//用myWish的对象赋值
			if(myWish != null){
				String content = myWish.wishcontent;
				String nickName = myWish.usernickname;
				String date = myWish.wishpublish;
				
				if(content != null){
					holderText.content.setText(content);
				}

				if(nickName != null){
					holderText.nickName.setText(nickName);
				}
				
				if(date != null){
					holderText.date.setText(date);
				}
			}
			
		} else if("1".equals(restype)){
			//有文字和视频,缩略图显示写
			
			if(convertView != null){
				view = convertView;
			}else{
				view = inflater.inflate(R.layout.list_item_mine_my_trends_video, parent, false);
			}
			
			ViewHolderVideo holderVideo = (ViewHolderVideo) view.getTag();
			if(holderVideo == null){
				holderVideo = new ViewHolderVideo();
				holderVideo.photo = (ImageView) view.findViewById(R.id.imageView_list_item_my_trends_photo);
				holderVideo.title = (TextView) view.findViewById(R.id.textView_list_item_my_trends_title);
				// The title view is hidden when the holder is built; its text is still set below
				// but does not show.
				holderVideo.title.setVisibility(View.GONE);
				holderVideo.content = (TextView) view.findViewById(R.id.textView_list_item_my_trends_content);
				holderVideo.nickName = (TextView) view.findViewById(R.id.textView_list_item_my_trends_nick_name);
				holderVideo.date = (TextView) view.findViewById(R.id.textView_list_item_my_trends_date);
				holderVideo.duration = (TextView) view.findViewById(R.id.textView_list_item_my_trends_duration);
				
				view.setTag(holderVideo);
			}
			
			if(myWish != null){
				String path = "";
				// memberwishreslist is non-null here, since restype "1" is only reached from a
				// non-null first entry; videovo may still be null, which leaves the path empty.
				if(memberwishreslist.videovo != null){
					path = memberwishreslist.videovo.videoimg;
				}
				
				String content = myWish.wishcontent;
				String nickName = myWish.usernickname;
				String date = myWish.wishpublish;
				String title = memberwishreslist.videovo != null ? memberwishreslist.videovo.videoname : null;
				String duration = memberwishreslist.videovo != null ? memberwishreslist.videovo.videoduration : null;
				
				// The thumbnail URL is ApiType.URL_SERVER with the relative videoimg appended; an
				// empty path skips the load.
				if(!TextUtils.isEmpty(path)){
					//网络图片
					String imageURL = ApiType.URL_SERVER + path;
					Log.i("ListViewAdapterMyTrends", "---->imageURL=" + imageURL);
					ImageLoader.getInstance().displayImage(imageURL, holderVideo.photo);
				}else{
					Log.i("ListViewAdapterMyTrends", "空的photo");
				}
				
				if(content != null){
					holderVideo.content.setText(content);
				}

				if(nickName != null){
					holderVideo.nickName.setText(nickName);
				}
				
				if(date != null){
					holderVideo.date.setText(date);
				}
				
				if(title != null){
					holderVideo.title.setText(title);
				}
				if(duration != null){
					holderVideo.duration.setText(duration);
				}
				
				holderVideo.photo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the item's first entry again at tap time rather than the values
						// bound above; with no videovo the tap does nothing.
						if (myWish.memberwishreslist.get(0).videovo == null) {
							return;
						}
						String videoPath = myWish.memberwishreslist.get(0).videovo.videourl;
						Intent intent = new Intent(context, VideoPreviewActivity.class);
						Bundle bundle = new Bundle();
						// VideoPreviewActivity receives the video URL under the "video_path" key.
						bundle.putString("video_path", videoPath);
						intent.putExtras(bundle);
						
						context.startActivity(intent);
					}
				});
			}
		} else if("2".equals(restype)){
			//有文字，图片
			
			if(convertView != null){
				view = convertView;
			}else{
				view = inflater.inflate(R.layout.list_item_mine_my_trends_photo, parent, false);
			}
			
			ViewHolderPhoto holderPhoto = (ViewHolderPhoto) view.getTag();
			if(holderPhoto == null){
				holderPhoto = new ViewHolderPhoto();
				holderPhoto.photo = (ImageView) view.findViewById(R.id.imageView_list_item_my_trends_photo);
				holderPhoto.content = (TextView) view.findViewById(R.id.textView_list_item_my_trends_content);
				holderPhoto.nickName = (TextView) view.findViewById(R.id.textView_list_item_my_trends_nick_name);
				holderPhoto.date = (TextView) view.findViewById(R.id.textView_list_item_my_trends_date);
				
				view.setTag(holderPhoto);
			}
			if(myWish != null){
				
				// The first entry is non-null here, because restype "2" is only reached from a
				// non-null first entry.
				String photoPath = myWish.memberwishreslist.get(0).imgname;
				String content = myWish.wishcontent;
				String nickName = myWish.usernickname;
				String date = myWish.wishpublish;
				
				if(!TextUtils.isEmpty(photoPath)){
					//网络图片
					String imageURL = ApiType.URL_SERVER + photoPath;
					Log.i("ListViewAdapterMyTrends", "----->图片的imageURL=" + imageURL);
					ImageLoader.getInstance().displayImage(imageURL, holderPhoto.photo);
				}else{
					// With no image name, any pending load for this recycled ImageView is
					// cancelled first so it cannot overwrite the default drawable set next.
					ImageLoader.getInstance().cancelDisplayTask(holderPhoto.photo);
					holderPhoto.photo.setImageResource(R.drawable.image_default_370_370);
				}
				
				if(content != null){
					holderPhoto.content.setText(content);
				}

				if(nickName != null){
					holderPhoto.nickName.setText(nickName);
				}
				
				if(date != null){
					holderPhoto.date.setText(date);
				}
			}
		}
		
		return view;
	}
	
	/**
	 * Cached child views of a text row, stored as that row's tag.
	 */
	class ViewHolderText{
		TextView content;
		TextView nickName;
		TextView date;
	}
	
	class ViewHolderPhoto{
		ImageView photo;
		TextView content;
		TextView nickName;
		TextView date;
	}
	
	/**
	 * Video rows hold the same views as photo rows plus the title and duration views.
	 */
	class ViewHolderVideo{
		ImageView photo;
		TextView title;
		TextView content;
		TextView nickName;
		TextView date;
		TextView duration;
	}

}
