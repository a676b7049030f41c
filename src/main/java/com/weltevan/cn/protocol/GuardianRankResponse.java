/*
 * Reply for the guardian ranking call: the base result plus a list of rank entries.
 */
package com.weltevan.cn.protocol;

import java.util.List;

public class GuardianRankResponse extends ResponseResult {

	public List<GuardianRankListBean> datas;
}
