/*
 * Holds a State code and a list of coupon entries. YhLimit is a boxed Double and may be null,
 * while the int YhMoney defaults to zero.
 */
package cn.miteren.bean;

import java.util.List;

public class MyouCouponsBean {
    public List<Data> Data;
    public int State;

    public static class Data {
        public int YhMoney;
        public String Title;
        public String ExpireTime;
        public Double YhLimit;
        public String Unit;
        public String YhNumber;
    }
}
