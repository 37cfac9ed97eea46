/*
 * Response with a result code and a message only.
 */
package cn.miteren.bean;

public class JiFenShareBean {
    public int ResultCode;
    public String Message;
}
