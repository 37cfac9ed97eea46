/*
 * Describes a list of orders, each with status codes, funding figures, price strings and its
 * product entries, plus a result code and message. It holds data only.
 */
package cn.miteren.bean;

import java.util.List;

public class MyOrderZikaoBean {
    public int ResultCode;
    /**
     * A list of orders that may be null or empty; nothing here checks either case.
     */
    public List<Data> Data;
    public String Message;

    public static class Data {
        public int OrderType;
        public String CreateTime;
        public int FundStatus;
        public String CancelTime;
        public int OrderStatus;
        public int ReFundStatus;
        public String OrderNumber;
        public double Progress;
        public String Funded;
        public String SupportCount;
        public String ProductsCount;
        /**
         * Prices are strings here, unlike the double fields of MyOrderDetailsBean.Data, so
         * arithmetic on them needs parsing first.
         */
        public String ProductsPrice;
        public String SysExpressPrice;
        public int SupportOthersPay;
        public String ProjectId;
        public List<Products> Products;

        /**
         * Also serves as the product element of MyOrderDetailsBean.Data, so these fields cover
         * both the order list and the order detail.
         */
        public static class Products {
            public String Img;
            public String Title;
            public String Price;
            public String Count;
            public String ExpireTime;
            public String ExpiryDate;
            public int OrderStatus;
            public int ProductsType;
            public boolean IsExpired;
            public boolean IsComment;
            public int IsUpGrade;
            public int ExpiresType;
            public String FileUrl;
            public String OrderNumber;
            public String ProductsId;
            public String SysClassId;
            public String TagID;
            public String TagName;
            public String ProductsDetailUrl;
            public int ClassType;
            public int TagType;
        }
    }
}
