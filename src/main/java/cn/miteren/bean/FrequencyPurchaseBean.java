/*
 * Purchase request body naming the user, product and unlock types, tag and item IDs, month count,
 * an IsByOther int, app identifiers and live activity ID.
 */
package cn.miteren.bean;

public class FrequencyPurchaseBean {
    public FrequencyPurchaseBeanData Data;

    public static class FrequencyPurchaseBeanData {
        public String username;
        public int ProductsType;
        public int UnlockType;
        public String TagID;
        public String Id;
        public int BuyMonthCount;
        public int IsByOther;
        public String AppSysClassID;
        public String AppSign;
        public String LiveActivityId;
    }
}
