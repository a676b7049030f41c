/*
 * Shows the sub-categories of a category passed in the intent as a grid, with a search box.
 * Tapping a grid cell opens ThirdSortSearchActivity with that cell's class ids. Searching from the
 * magnifier button or the keyboard's search key opens DemandSearchResultActivity with the trimmed
 * query.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.SortSearchAdapter;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.Childclass;
import com.weltevan.cn.protocol.beans.Classify;

import java.util.List;

/**
 * 第二级搜索 (样式 grid) 
 *
 */
public class SortSearchActivity extends BaseActivity  implements AdapterView.OnItemClickListener  {
	
	/**
	 * Stays null when the passed category has no sub-categories, and the adapter then receives
	 * null.
	 */
	private List<Childclass>  childClasses;   //子分类数据
	private SortSearchAdapter  adapter;   //子分类适配器
	private GridView  gridView ;	// 子分类GridView
	private TextView searchText; // 搜索框内
	private ImageView searchButton ;  //搜索按钮
	@Override
	public int getLayout() {
		return 	R.layout.activity_sort_search;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The extras must contain a "classify" entry.
		Classify classify = (Classify)getIntent().getExtras().get("classify");
		//一级分类
		if(classify != null && classify.childclass != null && classify.childclass.size() > 0 ){
			childClasses = classify.childclass;
		}
		initView();
	}
	
    /**
     * 初始化控件
     */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView_sort_search);
		searchText = (TextView) findViewById(R.id.et_search);
		searchButton = (ImageView)findViewById(R.id.sort_search_fdj);
		setOnClick();
		loadData();
	}
	
	 /**
     * 设置监听
     */
	private void setOnClick(){
		gridView.setOnItemClickListener(this);
		setViewClick(R.id.sort_search_back);
		setViewClick(R.id.sort_search_fdj);
		searchText.setOnEditorActionListener(new  TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions return false and
				// keep their default handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					performSearch();
					return true;  
				}
				return false;
			}
		});
	}
	
	/**
	 * 为分类赋值
	 */
	private void loadData(){
		adapter  = new SortSearchAdapter(this,childClasses);
		gridView.setAdapter(adapter);
	}
	
	@Override
	public void OnViewClick(View v) {
	   switch (v.getId()) {
	   //搜索
	   case R.id.sort_search_fdj:
	   {
		   performSearch();
		   break;
	   }
	   //返回
	   case R.id.sort_search_back:
	   {
 		  SortSearchActivity.this.finish();
		  break;
	   }
	   
	   default:
		   break;
	   }
	}

	@Override
	public void onResponsed(Request req) {
		
	}


	/**
	 * 子分类列表项点击事件 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent  = new Intent(SortSearchActivity.this,ThirdSortSearchActivity.class);
		// The grid position is also the index into childClasses because the adapter is built from
		// that list.
		intent.putExtra("classid",childClasses.get(position).classid);
		intent.putExtra("parentid",childClasses.get(position).classparentid);
		startActivity(intent);
	}
	
	
	  /**
     * 执行点击搜索的动作
     */
	protected void performSearch() {
		// The trimmed text is sent even when empty, so an empty query still opens the results
		// screen.
		String key = searchText.getText().toString().trim();
		Intent searchIntent = new Intent(SortSearchActivity.this,DemandSearchResultActivity.class);
		searchIntent.putExtra("searchKey", key);
		startActivity(searchIntent);
	}
	
}
