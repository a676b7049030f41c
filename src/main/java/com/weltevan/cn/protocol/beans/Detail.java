/*
 * Not Serializable: holds a contact's ids, name and numbers, friend and member flags, and the
 * photo as an in-memory Android Bitmap.
 */
package com.weltevan.cn.protocol.beans;

import android.graphics.Bitmap;

public class Detail {
	public Long   contactid;
	public Long   photoid;
	public String contactName;
	public String phoneNumber;
	public Bitmap contactPhoto;
	public String isfriend;
	public String ismember;
	public String header;
	public String phone;
}
