/*
 * Plain mutable holder for one comment notification: image and link URLs, comment and wish text,
 * and a read flag. Each field is read and written through a getter and setter pair with no checks.
 */
package com.weltevan.cn.beans.discover;

/**
 * 通知评论
 *
 */
public class NewComment {
	private String imgURL;
	private String commentContent;
	private String wishContent;
	private String linkURL;
	/**
	 * Stays false until setRead is called; the pair is named isRead/setRead, following the boolean
	 * bean convention.
	 */
	private boolean isRead;

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getWishContent() {
		return wishContent;
	}

	public void setWishContent(String wishContent) {
		this.wishContent = wishContent;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}
}
