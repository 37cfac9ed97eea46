/*
 * Holds a result code and Data with an Address, an UpdateStatus int, a VersionNo string and a
 * Description.
 */
package cn.miteren.bean;

public class UpdateAppBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String Address;
        public int UpdateStatus;
        public String VersionNo;
        public String Description;
    }
}
