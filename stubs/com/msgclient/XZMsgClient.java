package com.msgclient;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Stand-in for the live chat room's message client: a thin WebSocket client (Java-WebSocket) to
 * the room address the app gives it. Subclasses override the callbacks, which run on the socket's
 * thread; binary frames are handed on as UTF-8 text.
 */
public class XZMsgClient extends WebSocketClient {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public XZMsgClient(URI serverUri) {
        super(serverUri);
    }

    /** The connection is open. */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    /** A text frame arrived. */
    @Override
    public void onMessage(String message) {
    }

    /** A binary frame arrived; it is passed on as text. */
    @Override
    public void onMessage(ByteBuffer bytes) {
        onMessage(UTF_8.decode(bytes).toString());
    }

    /** The connection closed. */
    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    /** The connection failed. */
    @Override
    public void onError(Exception ex) {
    }

    /** Sends a text frame; when the socket is not open the failure goes to {@link #onError}. */
    public void sendMsg(String msg) {
        try {
            send(msg);
        } catch (WebsocketNotConnectedException e) {
            onError(e);
        }
    }
}
