/*
 * Order response with a result code, message and order data. NeedMoney and Hasmoney are boxed
 * Doubles and may be null when absent.
 */
package cn.miteren.bean;

public class EstimateOrderBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public PayFunc PayFunc;
        public Double NeedMoney;
        public String OrderNumber;
        public boolean IsBuy;
        public Double Hasmoney;

        public static class PayFunc {
            public int[] ShowButton;
        }
    }
}
