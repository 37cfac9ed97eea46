/*
 * Data holds Count and Status ints, with TotalPrice and ActivityNoStartSaleInfo as strings. Data
 * stays null until it is assigned.
 */
package cn.miteren.bean;

public class CartStatusBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public int Count;
        public int Status;
        public String TotalPrice;
        public String ActivityNoStartSaleInfo;
    }
}
