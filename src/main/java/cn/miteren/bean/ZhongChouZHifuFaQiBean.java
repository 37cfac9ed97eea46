/*
 * Holds a result code, a Message and Data with one ProjectId string.
 */
package cn.miteren.bean;

public class ZhongChouZHifuFaQiBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public String ProjectId;
    }
}
