package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's live chat message server (a pub/sub room per live channel). The app
 * connects to messageServer + roomId + "?auth=" + auth, messageServer being what the video reply
 * carries (ws://127.0.0.1:PORT/pubsub/). Each frame goes out untouched to every client of the same
 * room; the sender gets it back too, as from the real pub/sub server: the chat room shows the
 * user's own text only when it comes back (VideoChatRoomFragment.sendMessage adds nothing
 * locally).
 */
final class ChatRelay extends WebSocketServer {
    static final String PATH = "/pubsub/";

    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    private ChatRelay(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Starts on 127.0.0.1 at a free port and waits until it listens. */
    static ChatRelay startOnFreePort() throws IOException {
        ChatRelay relay = new ChatRelay(new InetSocketAddress("127.0.0.1", 0));
        relay.start();
        try {
            if (!relay.started.await(10, TimeUnit.SECONDS) || relay.failure != null) {
                throw new IOException("chat relay did not start", relay.failure);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting the chat relay", e);
        }
        return relay;
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // already closed
        }
    }

    /** The room of a connection: its path without the query ("/pubsub/151133208728043988"). */
    static String room(WebSocket conn) {
        String d = conn.getResourceDescriptor();
        if (d == null) {
            return "";
        }
        int q = d.indexOf('?');
        return q < 0 ? d : d.substring(0, q);
    }

    @Override
    public void onStart() {
        setConnectionLostTimeout(0);
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String room = room(conn);
        for (WebSocket other : getConnections()) {
            if (other.isOpen() && room.equals(room(other))) {
                other.send(message);
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        String room = room(conn);
        for (WebSocket other : getConnections()) {
            if (other.isOpen() && room.equals(room(other))) {
                other.send(message.duplicate());
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }
}
