// Stand-in for the Alipay SDK (served 15.8.40 lacks h5Pay(String, boolean)): the outcome of an H5 payment.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
