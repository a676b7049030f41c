package com.weltevan.cn.beans.discover;

/**
 * 发现-消息: one row of the discover message list; only its read state is kept.
 */
public class MessageDiscover {

	private boolean read;

	public boolean isRead() {
		return read;
	}

	public void setReaded(boolean read) {
		this.read = read;
	}
}
