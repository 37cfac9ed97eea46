/*
 * Holds State, a Message and Data with an IsFirstBuy flag and Mobile, IDCard and RealName strings.
 */
package cn.miteren.bean;

public class YaMiBuyInfoBean {
    public int State;
    public Data Data;
    public String Message;

    public static class Data {
        public boolean IsFirstBuy;
        public String Mobile;
        public String IDCard;
        public String RealName;
    }
}
