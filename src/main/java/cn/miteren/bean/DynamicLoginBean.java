/*
 * Holds the State, IsVisitor, IsFirst, username, Token and Message fields, with no logic.
 */
package cn.miteren.bean;

public class DynamicLoginBean {
    public int State;
    public boolean IsVisitor;
    public String username;
    public String Token;
    public String Message;
    public int IsFirst;
}
