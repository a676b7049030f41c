package com.weltevan.cn.beans.mine;

/**
 * 通知中心: one kind of notification, its icon and whether it has unread messages.
 */
public class NotificationCenter {

	/**
	 * "系统通知", "关注通知" or "评论通知".
	 */
	private String type;
	private int icon;
	private boolean hasUnReadMessage;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setHasUnReadMessage(boolean hasUnReadMessage) {
		this.hasUnReadMessage = hasUnReadMessage;
	}
}
