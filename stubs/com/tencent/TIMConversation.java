// Stand-in for the Tencent IM SDK (not served): a conversation; a sent message goes to every message listener in this process.
package com.tencent;

import java.util.Collections;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    /**
     * No server is involved, so the message reaches only the listeners in this process, including
     * the sender's own.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final TIMManager manager = TIMManager.getInstance();
        final int code;
        synchronized (TIMGroupManager.getInstance().joined) {
            code = !manager.isLoggedIn() ? 6014
                    : type == TIMConversationType.Group && !TIMGroupManager.getInstance().joined.contains(peer) ? 10007 : 0;
        }
        if (code == 0) {
            msg.sender = manager.identifier();
        }
        TIMManager.main(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    callback.onError(code, code == 6014 ? "not logged in" : "not a member of group " + peer);
                    return;
                }
                manager.deliver(Collections.singletonList(msg));
                callback.onSuccess(msg);
            }
        });
    }
}
