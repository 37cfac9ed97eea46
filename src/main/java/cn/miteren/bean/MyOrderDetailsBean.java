/*
 * Holds one order's details under Data: identifiers, prices, funding progress, status codes,
 * delivery and invoice fields, supporter entries and product entries, all as public fields with no
 * logic.
 */
package cn.miteren.bean;

import java.util.List;

public class MyOrderDetailsBean {
    public int ResultCode;
    /**
     * Stays null until assigned, because nothing here creates it, so readers must check it before
     * use.
     */
    public Data Data;

    public static class Data {
        public String ProjectId;
        public String OrderNumber;
        /**
         * Prices here are doubles, while MyOrderZikaoBean.Data keeps ProductsPrice and
         * SysExpressPrice as strings, so values cannot move between the two without conversion.
         */
        public double ProductsPrice;
        public double Progress;
        public String Funded;
        public String SupportCount;
        public String ExpireInfo;
        public int OrderType;
        public List<SupportList> SupportList;
        public int FundStatus;
        public String CancelTime;
        public int OrderStatus;
        public int SupportOthersPay;
        public int ReFundStatus;
        public String ProductsCount;
        public double SysExpressPrice;
        public String companyName;
        public String SysExpressNumber;
        public String Address;
        public String Consignee;
        public String Mobile;
        public String Postcode;
        public String CreateTime;
        public String CompleteTime;
        public String PayWay;
        public String ReceiptType;
        public String ReceiptTitle;
        public int ReceiptStatus;
        public String TAXID;
        public boolean IsShowAddress;
        /**
         * Reuses the product type nested in MyOrderZikaoBean, so changing that class also changes
         * the element shape of this list.
         */
        public List<MyOrderZikaoBean.Data.Products> Products;

        public static class SupportList {
            public String TimeInfo;
            public String HeadPic;
            public String UserInfo;
        }
    }
}
