// Stand-in for Huawei HMS 2.x (not served): a signed-in HUAWEI ID (never produced here).
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {
    private final String openId, uid, accessToken;

    public SignInHuaweiId(String openId, String uid, String accessToken) {
        this.openId = openId;
        this.uid = uid;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
