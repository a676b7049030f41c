/*
 * Shows the masters and units linked to a video in one list. The caller sets the public video
 * field before the view is created. loadData turns each unit into a Masterlist entry marked with
 * fashiFlag "shimiao" and appends these after the video's own masters. The adapter then gets that
 * combined list plus the raw unit list. If video is null, no adapter is set and the list stays
 * empty.
 */
package com.weltevan.cn.fragment.demand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weltevan.cn.R;
import com.weltevan.cn.adapter.InfoFragmentAdapter;
import com.weltevan.cn.protocol.beans.Masterlist;
import com.weltevan.cn.protocol.beans.UnitList;
import com.weltevan.cn.protocol.beans.VideoList;

import java.util.ArrayList;
import java.util.List;

/**信息页面*/
public class InfoFragment extends Fragment{
	private View rootView;
	public VideoList video;
	private ListView listView;
	private InfoFragmentAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info, container, false);
		initView();
		return rootView;
	}
	private void initView() {
		listView = (ListView) rootView.findViewById(R.id.info_fragment_lv);
		loadData();
	}
	private void loadData() {
		List<UnitList> unitlist = new ArrayList<UnitList>();
		List<Masterlist> masterlist = new ArrayList<Masterlist>();
		if(video != null){
			if(video.unitlist != null){
				unitlist = video.unitlist;
			}
			if(video.masterlist != null){
				// Copied into a new list, so appending the converted units below does not change
				// video.masterlist itself.
				masterlist = new ArrayList<Masterlist>(video.masterlist);
			}
			// 转换    将list<unitlist>  -->  list<masterlist>
			List<Masterlist> unitMasters = new ArrayList<Masterlist>();
			// Example: with 2 masters and 3 units, the adapter gets 5 entries, the 2 masters first
			// and then the 3 units in their original order.
			for(int i = 0;i< unitlist.size();i++){
				Masterlist master = new Masterlist();
				master.masterid = unitlist.get(i).unitid;
				master.masterfahao = unitlist.get(i).unitname;
				master.masterinletspaceimg = unitlist.get(i).unitinletspaceimg;
				master.masterphoto = unitlist.get(i).unitphoto;
				master.mastercontent = unitlist.get(i).unitcontent;
				master.mastersignature = unitlist.get(i).unitsignature;
				// Only entries built from units get this value; entries from video.masterlist keep
				// their own fashiFlag.
				master.fashiFlag = "shimiao";
				unitMasters.add(master);
			}
			masterlist.addAll(unitMasters);
			adapter = new InfoFragmentAdapter(getActivity(), masterlist, unitlist);
			listView.setAdapter(adapter);
			}
	}
}
