/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMClient: an in-memory chat on this device, in
 * place of the Easemob cloud. Its accounts, conversations, groups and chat rooms live in this
 * process. The first login of a user name makes the account with that password; later logins
 * need the same password. Results of asynchronous calls come later on the main thread, as the
 * SDK's come later on its own thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private Context context;
    private final Map<String, String> accounts = new HashMap<>();
    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (accounts) {
                    if (currentUser != null) {
                        callback.onError(EMError.USER_ALREADY_LOGIN, "User is already login");
                        return;
                    }
                    if (username == null || username.isEmpty()) {
                        callback.onError(EMError.USER_NOT_FOUND, "user name is empty");
                        return;
                    }
                    String known = accounts.get(username);
                    if (password == null || password.isEmpty() || known != null && !known.equals(password)) {
                        callback.onError(EMError.USER_AUTHENTICATION_FAILED, "invalid password");
                        return;
                    }
                    accounts.put(username, password);
                    currentUser = username;
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** The calls the server would refuse without a login. */
    String checkLogin() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not login");
        }
        return user;
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
