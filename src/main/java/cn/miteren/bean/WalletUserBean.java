/*
 * Holds State, a Message and Data with TotalMoney and YHCardCount, both kept as strings.
 */
package cn.miteren.bean;

public class WalletUserBean {
    public int State;
    public Data Data;
    public String Message;

    public static class Data {
        public String TotalMoney;
        public String YHCardCount;
    }
}
