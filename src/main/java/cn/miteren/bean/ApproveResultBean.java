/*
 * Has the same two fields as ApplyReFoundBean, a ResultCode and a Message.
 */
package cn.miteren.bean;

public class ApproveResultBean {
    public int ResultCode;
    public String Message;
}
