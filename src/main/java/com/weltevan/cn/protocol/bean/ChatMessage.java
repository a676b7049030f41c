/*
 * Serializable chat-room message whose type string selects which other fields matter: gift fields,
 * comment content, or enter/leave state.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.widget.inputbar.Gift;

import java.io.Serializable;

public class ChatMessage implements Serializable {

    public String nickName;
    public String photo;
    //type=gift, value=giftname,giftId=giftname
    //type=comment, content=
    //type=in, type=out
    public String type;
    public String value;
    public boolean isSelfSend;
    public String giftId;
    public Gift gift;
    public String userId;

    public String count;
    public String content;

    public String messageContent;

    public int messageCount;
    public String videoId;

    /**
     * Defaults to empty rather than null, so it can be compared without a null check.
     */
    public String memberId = "";

    //type=out,enter_rooms,enterOrLeave=in, enterOrLeave=out
    public String enterOrLeave;

    /**
     * Animation is on unless the sender clears it.
     */
    public boolean needAnim = true;

	//type=master_game_forbiden，type=over_time
	public boolean forbidSendMessage = false;
}
