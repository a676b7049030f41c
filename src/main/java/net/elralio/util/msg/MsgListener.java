package net.elralio.util.msg;

/**
 * @Package net.elralio.util.msg
 * @Description: 消息监听接口
 */
public interface MsgListener {

    /**
     * Called on the main thread for each message this listener was added for.
     *
     * @param sender the sender, null for messages sent with fireNull
     * @param msg    the message name
     * @param args   the values sent with the message, empty when there are none
     */
    public void onMsg(Object sender, String msg, Object... args);
}
