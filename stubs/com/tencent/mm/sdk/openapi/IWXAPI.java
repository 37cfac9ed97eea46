// Stand-in for the old WeChat SDK (not served): behaves as on a device without WeChat; nothing opens and nothing is paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {
    IWXAPI() {
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean isWXAppInstalled() {
        return false;
    }

    public boolean openWXApp() {
        return false;
    }

    /** WeChat is not installed, so the request is not sent and no payment happens. */
    public boolean sendReq(PayReq req) {
        return false;
    }

    public void detach() {
    }
}
