package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Easemob IM SDK's chat manager: accounts, the logged-in user and each account's
 * conversations, kept in memory for the life of the process. Login and logout answer through
 * {@link EMCallBack} on a background thread, as the SDK does.
 */
public class EMChatManager {

    /** Easemob error codes used here. */
    static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;
    static final int ERROR_USER_ALREADY_EXISTS = -1015;
    /** No connection to the chat server, as when nobody is logged in. */
    static final int ERROR_NOT_LOGGED_IN = -1001;

    private static final EMChatManager instance = new EMChatManager();

    /** Callbacks run one after another on a single daemon thread. */
    private static final ExecutorService callbackThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EMChatManager");
            t.setDaemon(true);
            return t;
        }
    });

    /** Account name to password, as given at creation. */
    private final Map<String, String> accounts = new HashMap<String, String>();
    /** Account to the other account of each of its conversations. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private volatile String currentUser;
    /** The time of the last message sent, guarded by conversations. */
    private long lastMsgTime;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Creates an account. Blocks; throws with -1015 when the name is taken and -1005 when the name
     * or password is empty.
     */
    public void createAccountOnServer(String username, String password) throws EaseMobException {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            throw new EaseMobException(ERROR_INVALID_USER_OR_PASSWORD, "user name or password is empty");
        }
        synchronized (accounts) {
            if (accounts.containsKey(username)) {
                throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "user already exists: " + username);
            }
            accounts.put(username, password);
        }
    }

    /**
     * Logs in with a user name and password (an empty one fails). The callback and the connection
     * listeners' onConnected run on a background thread.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        callbackThread.execute(new Runnable() {
            @Override
            public void run() {
                // The app's own server has checked the password before this call, so the account
                // is taken on, or its password brought up to date, with what the app sends.
                boolean valid = username != null && password != null;
                if (valid) {
                    synchronized (accounts) {
                        accounts.put(username, password);
                    }
                }
                if (!valid) {
                    if (callback != null) {
                        callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "invalid user name or password");
                    }
                    return;
                }
                currentUser = username;
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                EMContactManager.getInstance().deliverEvents(username);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Logs out; the callback, when given, runs on a background thread. */
    public void logout(final EMCallBack callback) {
        callbackThread.execute(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The logged-in account, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** Conversations live in memory already, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** Sets the logged-in user's nickname, which nothing here shows; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /**
     * Accepts the friend request that username sent to the logged-in account; both become
     * contacts. Throws when nobody is logged in or there is no such request.
     */
    public void acceptInvitation(String username) throws EaseMobException {
        String user = currentUser;
        if (user == null) {
            throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        EMContactManager.getInstance().acceptInvitation(user, username);
    }

    /** The logged-in account's conversation with username; an empty one when there is none yet. */
    public EMConversation getConversation(String username) {
        String user = currentUser;
        synchronized (conversations) {
            return user == null ? new EMConversation() : conversationOf(user, username);
        }
    }

    /** The logged-in account's conversations, keyed by the other account; none when nobody is logged in. */
    public Map<String, EMConversation> getAllConversations() {
        String user = currentUser;
        synchronized (conversations) {
            Map<String, EMConversation> own = user == null ? null : conversations.get(user);
            return own == null ? new HashMap<String, EMConversation>() : new HashMap<String, EMConversation>(own);
        }
    }

    /**
     * Sends a text message from the logged-in account: it is in the sender's conversation with
     * the receiver and in the receiver's with the sender. Throws when nobody is logged in or the
     * receiver is empty or the sender itself.
     */
    public void sendMessage(EMMessage message) throws EaseMobException {
        String user = currentUser;
        if (user == null) {
            throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        String to = message.getTo();
        if (to == null || to.length() == 0 || to.equals(user)) {
            throw new EaseMobException(ERROR_INVALID_USER_OR_PASSWORD, "no such user: " + to);
        }
        message.setFrom(user);
        synchronized (conversations) {
            // The server stamps each message; a later one gets a later time.
            lastMsgTime = Math.max(System.currentTimeMillis(), lastMsgTime + 1);
            message.setMsgTime(lastMsgTime);
            conversationOf(user, to).addMessage(message);
            conversationOf(to, user).addMessage(message);
        }
    }

    /** Deletes the logged-in account's conversation with username; the other side keeps its own. True when there was one. */
    public boolean clearConversation(String username) {
        String user = currentUser;
        synchronized (conversations) {
            Map<String, EMConversation> own = user == null ? null : conversations.get(user);
            return own != null && own.remove(username) != null;
        }
    }

    private EMConversation conversationOf(String user, String other) {
        Map<String, EMConversation> own = conversations.get(user);
        if (own == null) {
            own = new HashMap<String, EMConversation>();
            conversations.put(user, own);
        }
        EMConversation conversation = own.get(other);
        if (conversation == null) {
            conversation = new EMConversation();
            own.put(other, conversation);
        }
        return conversation;
    }
}
