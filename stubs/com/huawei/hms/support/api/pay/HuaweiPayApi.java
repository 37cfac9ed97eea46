// Stand-in for Huawei HMS 2.x (not served): HUAWEI Pay; nothing is ever paid, every payment answers cancelled (30000).
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPayApi {
    public static final int PAY_CANCELED = 30000;

    public PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
        return new PendingResult<>(new PayResult(new Status(PAY_CANCELED, "payment cancelled")));
    }

    public PayResultInfo getPayResultInfoFromIntent(Intent data) {
        return new PayResultInfo(PAY_CANCELED, "payment cancelled");
    }
}
