/*
 * Shows a list of Article items, each row with a title, start date, content text and an image
 * loaded through ImageLoader. New rows cache their child views in a ViewHolder tag; recycled rows
 * reuse them and have each field rebound or cleared. getDatas hands out the list the adapter
 * shows.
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
import com.weltevan.cn.protocol.beans.ArticleList;

import java.util.List;

public class ListViewAdapterUpcomingEvents extends BaseAdapter {
	
	private Context context;
	private List<ArticleList.Article> articles;
	private LayoutInflater inflater;
	
	public ListViewAdapterUpcomingEvents(Context context, List<ArticleList.Article> articles){
		this.context = context;
		this.articles = articles;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns the adapter's own list, not a copy; changes made through it reach the ListView only
	 * after notifyDataSetChanged.
	 */
	public List<ArticleList.Article> getDatas(){
		return articles;
	}

	@Override
	public int getCount() {
		
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {
		
		return articles == null ? new Object() : articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		ViewHolder viewHolder;
		
		if(convertView == null){
			view = inflater.inflate(R.layout.list_item_upcoming_events, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.textView_list_item_upcoming_events_title);
			viewHolder.date = (TextView) view.findViewById(R.id.textView_list_item_upcoming_events_date);
			viewHolder.description = (TextView) view.findViewById(R.id.textView_list_item_upcoming_events_description);
			viewHolder.photo = (ImageView) view.findViewById(R.id.imageView_list_item_upcoming_events_photo);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		ArticleList.Article article = articles.get(position);
		if(article != null){
			
			String title = article.title;
			// The date shown is the article's actStart value as given, with no formatting.
			String date = article.actStart;
			String description = article.content;
			String photo = article.img;
			
			// A null field clears the text, so a recycled row shows nothing of the previous article.
			if(title != null){
				viewHolder.title.setText(title);
			}else{
				viewHolder.title.setText("");
			}
			if(date != null){
				viewHolder.date.setText(date);
			}else{
				viewHolder.date.setText("");
			}
			if(description != null){
				viewHolder.description.setText(description);
			}else{
				viewHolder.description.setText("");
			}
			// The image URL is the image host plus img; the weltevan.server setting points the
			// host at another server, as for ApiType.URL_SERVER. A null image name clears the
			// recycled image.
			if(photo != null){
				// The system property is read on each bind; with img "a.jpg" the URL is the host
				// followed by "/cdn/a.jpg".
				String url = System.getProperty("weltevan.server", "http://app.images.example") + "/cdn/" + photo;
				ImageLoader.getInstance().displayImage(url, viewHolder.photo);
			}else{
				// Cancelling the pending load first keeps a slow earlier request from replacing
				// the default image set next.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.photo);
				viewHolder.photo.setImageResource(R.drawable.image_default_750_350);
			}
			
		}
		
		return view;
	}
	
	class ViewHolder{
		TextView date;
		ImageView photo;
		TextView title;
		TextView description;
	}

}
