/*
 * Data holds one IsBuy flag, which is false unless set.
 */
package cn.miteren.bean;

public class CourseLiveBuyBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public boolean IsBuy;
    }
}
