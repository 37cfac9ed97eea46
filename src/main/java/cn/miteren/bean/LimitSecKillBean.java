/*
 * Holds one sale activity shape: image, title, prices as strings, status, seconds, time, sale
 * info, progress, product ID and detail link.
 */
package cn.miteren.bean;

public class LimitSecKillBean {
    public static class LimitSecKillData {
        public String Img;
        public String Title;
        public String Price;
        public String ActivityPrice;
        public int ActivityStatus;
        public int Seconds;
        public int ActivityTime;
        public String SaleInfo;
        public int Progress;
        public String ProductsId;
        public String DetailUrl;
    }
}
