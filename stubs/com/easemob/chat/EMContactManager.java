package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Easemob IM SDK's contact manager: contacts and friend requests between the
 * accounts of the IM stand-in, kept in memory. A request or an answer waits for the account it is
 * for; the contact listener hears of it when that account logs in.
 */
public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    /** Account to its contacts. */
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    /** Account to the accounts whose requests to it are open, with their reasons. */
    private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
    /** Account to the requests and answers not yet told to it: {from, reason}, a null reason for an answer. */
    private final Map<String, List<String[]>> events = new HashMap<String, List<String[]>>();
    private volatile EMContactListener contactListener;

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    /**
     * Sends a friend request from the logged-in account to username. Blocks; throws when nobody is
     * logged in or username is empty or the account itself. Nothing is sent to a contact.
     */
    public void addContact(String username, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in");
        }
        if (username == null || username.length() == 0 || username.equals(user)) {
            throw new EaseMobException(EMChatManager.ERROR_INVALID_USER_OR_PASSWORD, "no such user: " + username);
        }
        synchronized (this) {
            if (!setOf(contacts, user).contains(username)) {
                mapOf(username).put(user, reason);
                listOf(username).add(new String[] {user, reason == null ? "" : reason});
            }
        }
    }

    /** The accounts the logged-in account has blocked; the stand-in blocks nobody, so it is empty. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }

    /** Sets the listener told of requests and answers; what waits for the logged-in account is told at once. */
    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user != null) {
            deliverEvents(user);
        }
    }

    /** Accepts the open request from other to user: both become contacts, and other hears of it. */
    void acceptInvitation(String user, String other) throws EaseMobException {
        synchronized (this) {
            if (mapOf(user).remove(other) == null) {
                throw new EaseMobException(EMChatManager.ERROR_INVALID_USER_OR_PASSWORD, "no request from " + other);
            }
            mapOf(other).remove(user);
            setOf(contacts, user).add(other);
            setOf(contacts, other).add(user);
            listOf(other).add(new String[] {user, null});
        }
    }

    /**
     * Ends the contact between the two accounts, as the app's server does through the IM server when
     * a friendship is deleted.
     */
    public void endContact(String a, String b) {
        synchronized (this) {
            setOf(contacts, a).remove(b);
            setOf(contacts, b).remove(a);
        }
    }

    /** Tells the listener, if there is one, what waits for user, oldest first. */
    void deliverEvents(String user) {
        EMContactListener listener = contactListener;
        if (listener == null) {
            return;
        }
        List<String[]> waiting;
        synchronized (this) {
            waiting = events.remove(user);
        }
        if (waiting == null) {
            return;
        }
        for (String[] event : waiting) {
            if (event[1] == null) {
                listener.onContactAgreed(event[0]);
            } else {
                listener.onContactInvited(event[0], event[1]);
            }
        }
    }

    private Map<String, String> mapOf(String user) {
        Map<String, String> map = invitations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            invitations.put(user, map);
        }
        return map;
    }

    private List<String[]> listOf(String user) {
        List<String[]> list = events.get(user);
        if (list == null) {
            list = new ArrayList<String[]>();
            events.put(user, list);
        }
        return list;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new HashSet<String>();
            map.put(key, set);
        }
        return set;
    }
}
