/*
 * Holds a result code and Data that carries one AreaName string.
 */
package cn.miteren.bean;

public class UserSetZoneBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String AreaName;
    }
}
