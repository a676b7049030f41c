/*
 * One guardian ranking entry, held entirely in public fields.
 */
package com.weltevan.cn.protocol;

public class GuardianRankListBean {

	public String saleAccount;
	public String nickName;
	public String photo;
	public boolean isNewRecord;

}
