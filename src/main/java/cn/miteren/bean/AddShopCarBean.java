/*
 * Holds State and Message, with Count and TotalPrice kept as strings rather than numbers.
 */
package cn.miteren.bean;

public class AddShopCarBean {
    public int State;
    public String Count;
    public String Message;
    public String TotalPrice;
}
