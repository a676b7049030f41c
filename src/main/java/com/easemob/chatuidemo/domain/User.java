package com.easemob.chatuidemo.domain;

import java.io.Serializable;

/**
 * An IM contact: the user name it is kept under, its nickname, avatar url and the index letter it
 * is filed under in the contact list, with the app server's member id and phone of the friend.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The friend's member id on the app server. */
	public String friendid;
	/** Same as friendid. */
	public String id;
	/** The friend's phone number, which is also the friend's IM user name. */
	public String friendphone;

	private String username;
	private String nick;
	private String avatar;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** The index letter ("A" to "Z" or "#"; "" for the fixed entries). */
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
