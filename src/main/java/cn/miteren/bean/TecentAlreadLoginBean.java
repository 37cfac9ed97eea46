/*
 * Holds a result code and Data with a signature string and a user ID.
 */
package cn.miteren.bean;

public class TecentAlreadLoginBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String Signature;
        public String UserID;
    }
}
