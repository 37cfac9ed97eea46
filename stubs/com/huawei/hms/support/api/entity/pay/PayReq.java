// Stand-in for Huawei HMS 2.x (not served): the parameters of one HUAWEI Pay request.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName, productDesc, merchantId, applicationID, amount, requestId, sign,
            merchantName, serviceCatalog, extReserved;
    public int sdkChannel;
}
