/*
 * Flat result made of a State code, an IsRegister flag and a Message.
 */
package cn.miteren.bean;

public class VerifyBean {
    public int State;
    public boolean IsRegister;
    public String Message;
}
