/*
 * Serializable product detail response. It covers price, title, teachers, sale counts, purchase
 * state, expiry type, coupons, tags, month discounts and the user's delivery address.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class GetProductsBean implements Serializable {
    public Data Data;
    public int ResultCode;
    public String Message;

    public static class Data implements Serializable {
        public List<YHCard> YHCard;
        public List<Tags> Tags;
        public double Price;
        public String Title;
        public String Teachers;
        public String CanSaleCount;
        public String LimitSaleCount;
        public UserAddress UserAddress;
        public String UpdateClassHoursCount;
        public boolean IsBuy;
        public int ProductsType;
        public String Id;
        public String pBuy;
        public int ExpiresType;
        public List<MonthDiscountList> MonthDiscountList;
        /**
         * IsHasReal is boxed and may be null when absent. IsBuy, by contrast, is a primitive and
         * defaults to false.
         */
        public Boolean IsHasReal;

        /**
         * One coupon: money, unit, title, expiry, limit text, whether it can be used, its number
         * and its type.
         */
        public static class YHCard implements Serializable {
            public double YhMoney;
            public String Unit;
            public String Title;
            public String ExpiresTime;
            public String YhLimit;
            public boolean CanUse;
            public String YhNumber;
            public int YHQType;
        }

        /**
         * Discount offered for buying a given total number of months.
         */
        public static class MonthDiscountList implements Serializable {
            public int TotalMonth;
            public double Discount;
        }

        public static class Tags implements Serializable {
            public String Title;
            public String Color;
        }

        public static class UserAddress implements Serializable {
            public String Address;
            public String Consignee;
            public String Mobile;
            public String Postcode;
        }
    }
}
