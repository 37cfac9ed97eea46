// Stand-in for the LeCloud video SDK (not served): global player set-up; there is no LeCloud service to set up.
package com.lecloud.sdk.config;

import android.content.Context;

public class LeCloudPlayerConfig {
    private static int hostType;

    public static void setHostType(int type) {
        hostType = type;
    }

    public static void init(Context context) {
    }
}
