// Stand-in for the Tencent IM SDK (not served): an in-process IM: login, listeners and conversations live in this process, with no server.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private TIMConnListener connListener;
    private String identifier;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored, because with no server there is nothing to set up.
     */
    public void init(Context context) {
    }

    /** There is no account server to check the signature: the identifier is logged in. */
    public synchronized void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callback) {
        identifier = user.getIdentifier();
        post(callback, 0, null);
    }

    public synchronized void logout() {
        identifier = null;
    }

    synchronized boolean isLoggedIn() {
        return identifier != null;
    }

    synchronized String identifier() {
        return identifier;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(key, c);
        }
        return c;
    }

    void deliver(List<TIMMessage> msgs) {
        for (TIMMessageListener l : listeners) {
            l.onNewMessages(new ArrayList<>(msgs));
        }
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answers a callback on the main thread: code 0 is success. */
    static void post(final TIMCallBack callback, final int code, final String desc) {
        if (callback == null) return;
        main(new Runnable() {
            @Override
            public void run() {
                if (code == 0) callback.onSuccess();
                else callback.onError(code, desc);
            }
        });
    }
}
