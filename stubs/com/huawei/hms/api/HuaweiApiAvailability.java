// Stand-in for Huawei HMS 2.x (not served): HMS Core is missing and cannot be installed from here.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** No HMS Core installer exists here, so no error can be resolved by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Nothing to show: there is no HMS Core installer, and no result comes back. */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
