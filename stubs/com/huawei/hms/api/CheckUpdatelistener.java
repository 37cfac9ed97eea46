// Stand-in for Huawei HMS 2.x (not served): result of an HMS Core update check.
package com.huawei.hms.api;

public interface CheckUpdatelistener {
    void onResult(int result);
}
