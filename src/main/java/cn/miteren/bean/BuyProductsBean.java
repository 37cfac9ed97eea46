/*
 * Data carries Hasmoney and NeedMoney as boxed Doubles, which are null rather than 0 when unset,
 * plus an OrderNumber string.
 */
package cn.miteren.bean;

public class BuyProductsBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public Double Hasmoney;
        public Double NeedMoney;
        public String OrderNumber;
    }
}
