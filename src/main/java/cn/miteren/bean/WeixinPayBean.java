/*
 * Holds State, a Message and Data with six strings: appid, partnerid, prepayid, noncestr,
 * timestamp and sign.
 */
package cn.miteren.bean;

public class WeixinPayBean {
    public int State;
    public Data Data;
    public String Message;

    public static class Data {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
