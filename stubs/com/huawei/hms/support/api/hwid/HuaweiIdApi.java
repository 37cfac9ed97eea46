// Stand-in for Huawei HMS 2.x (not served): HUAWEI ID sign-in; answers not signed in (2001) every time.
package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiIdApi {
    public static final int SIGN_IN_UNLOGIN = 2001;

    public PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
        return new PendingResult<>(notSignedIn());
    }

    public SignInResult getSignInResultFromIntent(Intent data) {
        return notSignedIn();
    }

    private static SignInResult notSignedIn() {
        return new SignInResult(new Status(SIGN_IN_UNLOGIN, "not signed in"), null);
    }
}
