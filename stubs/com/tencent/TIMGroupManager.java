// Stand-in for the Tencent IM SDK (not served): group membership, kept in this process.
package com.tencent;

import java.util.HashSet;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    final Set<String> joined = new HashSet<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        if (!TIMManager.getInstance().isLoggedIn()) {
            TIMManager.post(callback, 6014, "not logged in");
            return;
        }
        synchronized (joined) {
            joined.add(groupId);
        }
        TIMManager.post(callback, 0, null);
    }

    /**
     * Succeeds even when logged out or not a member; the real service returns an error.
     */
    public void quitGroup(String groupId, TIMCallBack callback) {
        synchronized (joined) {
            joined.remove(groupId);
        }
        TIMManager.post(callback, 0, null);
    }
}
