/*
 * Response with a result code, a guest name and a signature.
 */
package cn.miteren.bean;

public class LoginBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String GuestName;
        public String Signature;
    }
}
