/*
 * Holds only a ResultCode int, 0 by default, and a Message.
 */
package cn.miteren.bean;

public class ApplyReFoundBean {
    public int ResultCode;
    public String Message;
}
