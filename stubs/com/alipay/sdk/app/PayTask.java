// Stand-in for the Alipay SDK (served 15.8.40 lacks h5Pay(String, boolean)): no Alipay app or cashier here; every payment is cancelled.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** An Alipay cashier URL is an order to pay; any other URL gives "". */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("alipay.com") || host.endsWith(".alipay.com")) ? url : "";
    }

    /** Nothing can pay here: the payment is cancelled, so there is no return page. */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel("");
    }
}
