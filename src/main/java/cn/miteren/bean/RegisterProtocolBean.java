/*
 * Holds a result code and a Data object carrying one HTML string.
 */
package cn.miteren.bean;

public class RegisterProtocolBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String HTML;
    }
}
