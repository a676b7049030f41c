/*
 * Binds a list of MyAttention records to ListView rows, showing each followed entry's head image,
 * name and counts, and opens MasterHomePageActivity when a row's head image is tapped. add and
 * refresh change the list given to the constructor in place and then call notifyDataSetChanged, so
 * the ListView asks again for getCount and getView. getView stores the row position in the head
 * image's tag and sets the adapter itself as that image's click listener. onClick reads the
 * position back from the tag and copies the record's fields into a Masterlist that is passed as
 * the "masterInfo" extra.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.weltevan.cn.activitys.MasterHomePageActivity;
import com.weltevan.cn.beans.mine.MyAttention;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.Masterlist;

import java.util.List;

public class ListViewAdapterMyAttention extends BaseAdapter implements View.OnClickListener {
	
	private final String tag = "ListViewAdapterMyAttention";
	private Context context;
	private List<MyAttention> attentions;
	private LayoutInflater inflater;
	/**
	 * Set by onClick from the tapped view's tag and read only inside that same call.
	 */
	private int clickedPosition;

	public ListViewAdapterMyAttention(Context context, List<MyAttention> datas) {
		this.context = context;
		this.attentions = datas;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the constructor's list, so that list must be non-null and mutable; existing rows
	 * keep their positions and new ones follow.
	 */
	public void add(List<MyAttention> datas){
		this.attentions.addAll(datas);
		notifyDataSetChanged();
		Log.i(tag, "add---->size="+attentions.size());
	}
	
	/**
	 * Empties and refills the same list object rather than replacing the field, so the caller's
	 * reference stays in step with what is shown.
	 */
	public void refresh(List<MyAttention> datas){
		this.attentions.clear();
		this.attentions.addAll(datas);
		notifyDataSetChanged();
		Log.i(tag, "refresh---->size="+attentions.size());
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the ListView never calls getView for it.
		return this.attentions == null ? 0 : this.attentions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.attentions == null ? new Object() : this.attentions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.attentions == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views looked up once; a recycled row gets the same
		// ViewHolder back from its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_mine_my_attention, parent,false);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.imageView_list_item_my_attention_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.textView_list_item_my_attention_name);
			holder.trendsText = (TextView) convertView.findViewById(R.id.textView_list_item_my_attention_trends_number);
			holder.friendText = (TextView) convertView.findViewById(R.id.textView_list_item_my_attention_friend_number);
			holder.attentionText = (TextView) convertView.findViewById(R.id.textView_list_item_my_attention_attention_number);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyAttention bean = this.attentions.get(position);
		if(bean != null){
			String headImage = bean.masterphoto;//头像
			String nickName = bean.masterfahao;//大拿名称fahao
			int trendNum = bean.masterwish;//动态个数
			int attentionNum = bean.mastertotalattentionnum;//关注数
			// An empty photo path cancels any load still pending on this recycled ImageView, so an
			// image for an earlier item cannot arrive over the default head.
			if(!TextUtils.isEmpty(headImage)){
				ImageLoader.getInstance().displayImage(ApiType.URL_SERVER+headImage, holder.headImage);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.headImage);
				holder.headImage.setImageResource(R.drawable.head_default);
			}
			if(nickName != null){
				holder.nameText.setText(nickName);
			}else{
				holder.nameText.setText("");
			}
			// The counts are ints and are always written, for example 12 shows as "关注 12".
			holder.attentionText.setText("关注 "+attentionNum);
			holder.trendsText.setText("动态 "+trendNum);
		}
		
		holder.headImage.setOnClickListener(this);
		// The position is stored as an Integer; onClick turns it back into an int through toString
		// and parseInt, so 3 becomes "3" and then 3.
		holder.headImage.setTag(position);
		return convertView;
	}

	class ViewHolder{
		ImageView headImage;//头像
		TextView nameText;//名称
		TextView trendsText;//动态
		TextView friendText;//朋友圈
		TextView attentionText;//关注
	}
	
	@Override
	public void onClick(View v) {
		clickedPosition = Integer.parseInt(v.getTag().toString());
		Intent mIntent = new Intent(context, MasterHomePageActivity.class);
		switch (v.getId()) {
		case R.id.imageView_list_item_my_attention_head://头像
			MyAttention at = this.attentions.get(clickedPosition);
			Masterlist master = new Masterlist();
			master.masterfahao  = at.masterfahao;
			master.masterid  = at.masterid;
			master.masterphoto  = at.masterphoto;
			master.masterblackground  = at.masterblackground;
			master.mastersignature  = at.mastersignature;
			master.mastercontent  = at.mastersynopsis;
			// The attention flag is set to the constant "1" for every record opened from this
			// list, not read from the record.
			master.masterattentionflag  = "1";
			master.masterinletspaceimg = at.masterinletspaceurl;
			if(at != null){
				mIntent.putExtra("masterInfo", master);
				context.startActivity(mIntent);
			}
			break;

		default:
			break;
		}
	}
}
