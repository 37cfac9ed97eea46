/*
 * Payment response whose Data holds, all as strings, product name and description, merchant and
 * application IDs, amount, request ID, channel, sign, merchant name, service catalog and reserved
 * extras.
 */
package cn.miteren.bean;

public class HuaWeiPayBean {
    public int ResultCode;
    public HuaWeiPayData Data;
    public String Message;

    public static class HuaWeiPayData {
        public String productName;
        public String productDesc;
        public String merchantId;
        public String applicationID;
        public String amount;
        public String requestId;
        public String sdkChannel;
        public String sign;
        public String merchantName;
        public String serviceCatalog;
        public String extReserved;
    }
}
