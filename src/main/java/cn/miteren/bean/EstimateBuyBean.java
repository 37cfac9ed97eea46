/*
 * Data keeps TotalCount and SaleInfo as strings. Discount nests an AllPackDiscount int and a
 * MonthDiscountList of TotalMonth and Discount int pairs.
 */
package cn.miteren.bean;

import java.util.List;

public class EstimateBuyBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public String TotalCount;
        public String SaleInfo;
        public boolean OtherIsProduct;
        public String OtherProductName;
        /**
         * OriginMoney, OriginPrice, OtherAllPrice, CurrentPrice and Price are all ints, so these
         * fields cannot hold a fractional amount.
         */
        public int OriginMoney;
        public Discount Discount;
        public int OriginPrice;
        public int OtherAllPrice;
        public int CurrentPrice;
        public int Price;

        public static class Discount {
            public int AllPackDiscount;
            public List<MonthDiscountList> MonthDiscountList;

            public static class MonthDiscountList {
                public int TotalMonth;
                public int Discount;
            }
        }
    }
}
