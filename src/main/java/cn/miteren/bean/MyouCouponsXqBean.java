/*
 * Holds one coupon's detail with State and Message. YhLimit is a boxed Double that can stay null,
 * while YhMoney defaults to zero.
 */
package cn.miteren.bean;

public class MyouCouponsXqBean {
    public int State;
    public Data Data;
    public String Message;

    public static class Data {
        public String Title;
        public int YhMoney;
        public String ExpireTime;
        public Double YhLimit;
        public String YhNumber;
        public String sysclassNames;
        public String Unit;
    }
}
