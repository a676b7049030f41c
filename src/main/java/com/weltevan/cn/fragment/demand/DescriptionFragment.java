/*
 * Shows a video's summary page: an underlined title, the summary text, and a line that joins the
 * video's category names with its duration. The caller sets the public video field before the view
 * is created, and initView reads it once from onCreateView; if video or its name is null, the
 * texts stay as the layout defines them.
 */
package com.weltevan.cn.fragment.demand;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.protocol.beans.VideoList;

/**简介页面*/
public class DescriptionFragment extends Fragment{
	private View rootView;
	public VideoList video;
	private TextView titleView;//视频标题
	private TextView timeView;
	private TextView contentView;
	private String  classifyText = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_description, container, false);
		initView();
		return rootView;
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		titleView = (TextView) rootView.findViewById(R.id.description_fragment_title);
		contentView = (TextView) rootView.findViewById(R.id.description_fragment_content);
		timeView = (TextView) rootView.findViewById(R.id.description_fragment_time);
		
		titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		if(video != null && video.videoname!=null){
			titleView.setText(video.videoname);//标题
			contentView.setText("■" + video.videosummarycontent);
			if(video.classifylist!=null){
				// Builds a comma-separated list: for categories A, B, C the loop gives "A,", then
				// "A,B,", then "A,B,C"; with a single category only the i==0 branch runs, leaving
				// "A,".
				for(int i=0;i<video.classifylist.size();i++){
					if(i==0){
						classifyText = video.classifylist.get(i).classifyname + ",";
					}else if(i==video.classifylist.size()-1){//末尾
						classifyText = classifyText + video.classifylist.get(i).classifyname;
					}else{//中间
						classifyText = classifyText + video.classifylist.get(i).classifyname + ",";
					}
				}
			}
			// The separator is a tab, a backslash and a tab; with no categories, classifyText
			// stays empty and only the separator and duration show.
			timeView.setText(classifyText + "\t\\\t" + video.videoduration);//视频所属分类和时长
		}
	}
}
