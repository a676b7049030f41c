/*
 * Lists the user's questions: it tints rows that have an answer, renders the question text through
 * SmileUtils.getSmiledText, shows the linked video's icon and name, and removes a question when
 * its delete text is tapped. add, refresh and the delete in onClick all change the constructor's
 * list in place and then call notifyDataSetChanged. getDatas returns that same list, so callers
 * see every change. getView stores each row's position in the delete view's tag, and onClick uses
 * that tag to choose which entry to remove.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.beans.mine.MyQuestion;
import com.weltevan.cn.protocol.ApiType;

import java.util.List;

public class ListViewAdapterMyQuestion extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	private List<MyQuestion> questions;
	private LayoutInflater inflater;

	public ListViewAdapterMyQuestion(Context context, List<MyQuestion> mData) {
		this.context = context;
		this.questions = mData;
		this.inflater = LayoutInflater.from(context);
	}

	public void add(List<MyQuestion> datas){
		this.questions.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it affect the
	 * rows shown.
	 */
	public List<MyQuestion> getDatas(){
		return this.questions;
	}
	
	public void refresh(List<MyQuestion> datas){
		this.questions.clear();
		this.questions.addAll(datas);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.questions == null ? 0 : this.questions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.questions == null ? new Object() : this.questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids move when an earlier item is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_my_question, parent,false);
			holder = new ViewHolder();
			holder.iconImage = (ImageView) convertView.findViewById(R.id.imageView_list_item_my_question_icon);
			holder.questionText = (TextView) convertView.findViewById(R.id.textView_list_item_my_question_question);
			holder.answerText = (TextView) convertView.findViewById(R.id.textView_list_item_my_question_answer);
			holder.deleteText = (TextView) convertView.findViewById(R.id.textView_list_item_my_question_delete);
			holder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_item_my_question_bg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MyQuestion bean = this.questions.get(position);
		if(bean != null){
			// Questions with an empty or null answer get a white background; answered ones get
			// #FDE4CE.
			if(TextUtils.isEmpty(bean.answer)){
				holder.backgroundLayout.setBackgroundColor(Color.WHITE);
			}else{
				holder.backgroundLayout.setBackgroundColor(Color.parseColor("#FDE4CE"));
			}
			String question = bean.question;//问题
			Spannable span = SmileUtils.getSmiledText(context, question);
			// The result of getSmiledText is set when it is non-empty; otherwise the text is cleared.
			if(!TextUtils.isEmpty(span)){
				holder.questionText.setText(span, TextView.BufferType.SPANNABLE);
			}else{
				holder.questionText.setText("");
			}
			// Every branch sets both the icon and the answer text, so a recycled row never shows a
			// previous item's video.
			if(bean.videoVo != null){
				String iconURL = bean.videoVo.videoimg;//视频图标
				String videoName = bean.videoVo.videoname;//视频名称
				if(!TextUtils.isEmpty(iconURL)){
					ImageLoader.getInstance().displayImage(ApiType.URL_SERVER+iconURL, holder.iconImage);
				}else{
					clearIcon(holder.iconImage);
				}
				if(!TextUtils.isEmpty(videoName)){
					holder.answerText.setText(videoName);
				}else{
					holder.answerText.setText("");
				}
			}else{
				clearIcon(holder.iconImage);
				holder.answerText.setText("");
			}
		}
		// The delete view carries its row position as an Integer tag, which onClick parses back.
		holder.deleteText.setTag(position);
		holder.deleteText.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Cancels any pending load first, so a download started for an earlier item cannot replace the
	 * default image.
	 */
	private void clearIcon(ImageView imageView){
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView.setImageResource(R.drawable.head_default);
	}

	class ViewHolder{
		ImageView iconImage;//视频图标
		TextView questionText;//问题
		TextView answerText;//答案
		TextView deleteText;//删除
		LinearLayout backgroundLayout;//背景颜色
	}
	
	@Override
	public void onClick(View v) {
		int position;
		switch (v.getId()) {
		case R.id.textView_list_item_my_question_delete://删除
			// Removing position 2 from five items shifts items 3 and 4 down to 2 and 3.
			// notifyDataSetChanged then rebinds the rows, so each delete tag is set again to its
			// new position.
			position = Integer.parseInt(v.getTag().toString());
			this.questions.remove(position);
			notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
