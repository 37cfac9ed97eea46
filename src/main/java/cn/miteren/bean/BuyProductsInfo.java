/*
 * Carries a product id, an OrderFromType int, user and app ids, a YhNumber and a nested
 * UserAddress of four strings.
 */
package cn.miteren.bean;

public class BuyProductsInfo {
    public String ProductsId;
    public int OrderFromType;
    public String username;
    public String AppSign;
    public String AppSysClassID;
    public String LiveActivityId;
    public UserAddress UserAddress;
    public String YhNumber;

    public static class UserAddress {
        public String Address;
        public String Consignee;
        public String Mobile;
        public String Postcode;
    }
}
