/*
 * Carries a message string and an integer result code, with no behavior.
 */
package cn.miteren.bean;

public class SimpleMessageBean {
    public String Message;
    public int ResultCode;
}
