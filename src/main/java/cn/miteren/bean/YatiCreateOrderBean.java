/*
 * Flat request values: AppSign, AppSysClassID, OrderFromType, a ProductsIdList array, an
 * IsFromVAUpgrade int and username.
 */
package cn.miteren.bean;

public class YatiCreateOrderBean {
    public String AppSign;
    public String AppSysClassID;
    public String OrderFromType;
    public String[] ProductsIdList;
    public int IsFromVAUpgrade;
    public String username;
}
