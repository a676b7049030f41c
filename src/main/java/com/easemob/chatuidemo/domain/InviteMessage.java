package com.easemob.chatuidemo.domain;

/**
 * A friend request or an answer to one, as the new-friends list shows it: who it is from, the
 * reason given and where it stands.
 */
public class InviteMessage {

	/**
	 * Where a request stands. InviteMessgeDao stores the ordinal, so new constants go at the end.
	 */
	public enum InviteMesageStatus {
		/** The other user asks to be a friend. */
		BEINVITEED,
		/** The other user applied to join (not sent by the IM stand-in). */
		BEAPPLYED,
		/** The other user accepted this user's request. */
		BEAGREED,
		/** This user accepted the other user's request. */
		AGREED,
		/** This user refused the other user's request. */
		REFUSED
	}

	private int id;
	private String from;
	private String reason;
	private InviteMesageStatus status;

	/** The row id in InviteMessgeDao. */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** The other user's IM user name (the phone number). */
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/** The reason given with the request, or null. */
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
