// Stand-in for Huawei HMS 2.x (not served): entry point of HUAWEI Pay.
package com.huawei.hms.support.api.pay;

import com.huawei.hms.api.Api;

public class HuaweiPay {
    public static final Api PAY_API = new Api("HuaweiPay.API");
    public static final HuaweiPayApi HuaweiPayApi = new HuaweiPayApi();
}
