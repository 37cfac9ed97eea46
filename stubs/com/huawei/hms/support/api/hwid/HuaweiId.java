// Stand-in for Huawei HMS 2.x (not served): entry point of HUAWEI ID sign-in.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;

public class HuaweiId {
    public static final Api SIGN_IN_API = new Api("HuaweiID.API");
    public static final HuaweiIdApi HuaweiIdApi = new HuaweiIdApi();
}
