// Stand-in for Huawei HMS 2.x (not served): outcome of a HUAWEI ID sign-in.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

public class SignInResult {
    private final Status status;
    private final SignInHuaweiId account;

    public SignInResult(Status status, SignInHuaweiId account) {
        this.status = status;
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return account;
    }

    public Status getStatus() {
        return status;
    }

    /** No sign-in screen exists without HMS Core. */
    public Intent getData() {
        return null;
    }
}
