/*
 * Shows a list of NewComment items, each row with the commenter's head image, the comment's
 * content text, the text of its comment field and a delete button. Tapping delete removes that
 * item from the list passed to the constructor and rebinds the rows.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.NewCommentBean;
import com.weltevan.cn.widget.HeadImageView;

import java.util.List;

public class ListViewAdapterNewComment extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	private List<NewCommentBean.NewComment> comments;
	
	private LayoutInflater inflater;
	
	public ListViewAdapterNewComment(Context context, List<NewCommentBean.NewComment> comments){
		
		this.context = context;
		this.comments = comments;
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		
		return comments == null ? new Object() : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		ViewHolder holder;
		// A new row inflates the layout and caches its child views in a ViewHolder tag; a recycled
		// row reads the holder back instead.
		if(convertView == null){
			view = inflater.inflate(R.layout.list_item_new_comment, parent, false);
			
			holder = new ViewHolder();
			holder.icon = (HeadImageView) view.findViewById(R.id.imageView_list_item_new_comment_icon);
			holder.content = (TextView) view.findViewById(R.id.textView_list_item_new_comment_content);
			holder.wish = (TextView) view.findViewById(R.id.textView_list_item_new_comment_wish);
			holder.delete = (TextView) view.findViewById(R.id.textView_list_item_new_comment_delete);
			holder.background = (LinearLayout) view.findViewById(R.id.layout_list_item_new_comment_bg);
			
			view.setTag(holder);
		}else{
			view = convertView;
			
			holder = (ViewHolder) view.getTag();
		}
		
		NewCommentBean.NewComment comment = comments.get(position);
		
		if(comment != null){
			
			String imgURL = comment.commentuserphoto;
			// Empty values clear the row, so a recycled row does not keep the previous comment's
			// image or text.
			if(!TextUtils.isEmpty(imgURL)){
				// The photo path is relative; ApiType.URL_SERVER is prepended to form the full
				// URL.
				ImageLoader.getInstance().displayImage(ApiType.URL_SERVER + imgURL, holder.icon);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.icon);
				holder.icon.setImageResource(R.drawable.head_default);
			}
			
			String commet = comment.content;
			if(!TextUtils.isEmpty(commet)){
				holder.content.setText(commet);
			}else{
				holder.content.setText("");
			}
			
			String wish = comment.comment;
			if(!TextUtils.isEmpty(wish)){
				holder.wish.setText(wish);
			}else{
				holder.wish.setText("");
			}
		}
		
		// The position is stored on the delete button at every bind, so after a removal the rebind
		// gives each row its new index.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(this);
		return view;
	}
	
	class ViewHolder{
		HeadImageView icon;
		TextView content;
		TextView wish;
		TextView delete;
		
		LinearLayout background;
	}


	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.textView_list_item_new_comment_delete:
			// Reads the index set in getView; e.g. tapping delete on row 2 of 5 removes index 2,
			// leaves 4 items, and notifyDataSetChanged rebinds so the later rows take positions 2
			// and 3.
			int position = Integer.parseInt(v.getTag().toString());
			// Removes from the caller's list itself, since the adapter holds that list rather than
			// a copy.
			comments.remove(position);
			this.notifyDataSetChanged();
			break;
		}
	}
	

}
