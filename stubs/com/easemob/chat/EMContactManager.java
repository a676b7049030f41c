package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Easemob IM SDK's contact manager: friend requests, contacts and blacklists
 * kept in memory, keyed by account.
 */
public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    /** Account to its contacts. */
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    /** Account to the accounts that asked it to be friends. */
    private final Map<String, Set<String>> invitations = new HashMap<String, Set<String>>();
    /** Account to the accounts it blocked. */
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    /**
     * Sends a friend request from the logged-in user. Blocks; throws when nobody is logged in or
     * the user does not exist.
     */
    public void addContact(String username, String reason) throws EaseMobException {
        EMChatManager chatManager = EMChatManager.getInstance();
        String user = chatManager.getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in");
        }
        if (!chatManager.accountExists(username) || username.equals(user)) {
            throw new EaseMobException(EMChatManager.ERROR_INVALID_USER_OR_PASSWORD, "no such user: " + username);
        }
        synchronized (this) {
            if (!setOf(contacts, user).contains(username)) {
                setOf(invitations, username).add(user);
            }
        }
    }

    /** The accounts the logged-in user has blocked (a copy). */
    public List<String> getBlackListUsernames() {
        String user = EMChatManager.getInstance().getCurrentUser();
        synchronized (this) {
            List<String> list = user == null ? null : blackLists.get(user);
            return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        }
    }

    /** Makes the two accounts contacts of each other and drops the request between them. */
    synchronized void makeContacts(String user, String other) {
        setOf(contacts, user).add(other);
        setOf(contacts, other).add(user);
        setOf(invitations, user).remove(other);
        setOf(invitations, other).remove(user);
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
