package com.weltevan.cn.protocol.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播Gridview类别对应的item数据源
 * 
 */
public class LiveCategory {
	/**
	 * 类别名称
	 */
	private String mCategoryName;
	/**
	 * 每个类别对应的条目的集合
	 */
	private List<String> mCategoryItem = new ArrayList<String>();

	/**
	 * 
	 * @param pCategoryName
	 *            类别名称
	 */
	public LiveCategory(String pCategoryName) {
		this.mCategoryName = pCategoryName;
	}

	/**
	 * 获得当前分类的名称
	 * 
	 * @return
	 */
	public String getmCategoryName() {
		return mCategoryName;
	}

	/**
	 * 添加分类条目名称到当前集合
	 * 
	 * @param pItemName
	 */
	public void addItem(String pItemName) {
		// Items keep insertion order; the item added i-th (from 0) is read back at position i+1.
		this.mCategoryItem.add(pItemName);
	}

	/**
	 * 根据位置返回获得数据源的条目名称
	 * 
	 * @param pPosition
	 *            具体的位置
	 * @return 如果传递的是0则返回当前类别的名称，如果是其他索引则返回对应的名称
	 */
	public String getItem(int pPosition) {
		// pPosition==0表示当前获得的是类别
		return pPosition == 0 ? this.mCategoryName : this.mCategoryItem
				.get(pPosition - 1);
	}

	/**
	 * 
	 * @return 返回当前条目的数量
	 */
	public int getItemCount() {
		// One more than the item count, because position 0 is the category name; a category with
		// three items reports 4.
		return mCategoryItem.size() + 1;
	}
}
