/*
 * Holds only a State int, 0 by default, and a Message.
 */
package cn.miteren.bean;

public class ClassCodeBean {
    public int State;
    public String Message;
}
