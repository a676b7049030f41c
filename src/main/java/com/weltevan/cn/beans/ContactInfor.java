package com.weltevan.cn.beans;

import android.graphics.Bitmap;

/**
 * An entry of the phone book: name, number, photo and the index letter it is filed under.
 */
public class ContactInfor {

	private Long contactid;
	private Long photoid;
	private String contactName;
	private String phoneNumber;
	private Bitmap contactPhoto;
	private String header;

	/** The phone book's contact id; null until set. */
	public Long getContactid() {
		return contactid;
	}

	/** The phone book's photo id; null until set. */
	public Long getPhotoid() {
		return photoid;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Bitmap getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(Bitmap contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
