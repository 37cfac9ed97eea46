/*
 * Holds a result code and one Data object with a Title, a MessageCreateTime string and
 * MessContent.
 */
package cn.miteren.bean;

public class TongZhiDetailsNewBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String Title;
        public String MessageCreateTime;
        public String MessContent;
    }
}
