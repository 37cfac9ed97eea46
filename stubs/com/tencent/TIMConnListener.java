// Stand-in for the Tencent IM SDK (not served): connection events (the in-process stand-in is always connected and sends none).
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
