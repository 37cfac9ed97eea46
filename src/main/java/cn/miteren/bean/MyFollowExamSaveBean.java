/*
 * Carries a message string and an integer result code as public mutable fields, with no behavior.
 */
package cn.miteren.bean;

public class MyFollowExamSaveBean {
    public String Message;
    public int ResultCode;
}
