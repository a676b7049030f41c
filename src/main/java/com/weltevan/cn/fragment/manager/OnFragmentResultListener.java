package com.weltevan.cn.fragment.manager;

import android.os.Bundle;

/**
 * Fragment间传递数据：{@link PageManager#openPageForResult(Activity, String, String, Bundle, Anims, int)}
 * 调用openPageForResult时，传递第六个参数为需要接收Page传递数据的requestCode值
 * 
 */
public interface OnFragmentResultListener
{
	/**
	 * @param requestCode
	 *            openPageForResult的requestCode，多个界面间传递数据，通过此值来区分是哪一个Page
	 * @param resultCode
	 *            设置的resultCode
	 * @param data
	 *            传递的数据
	 */
	void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
