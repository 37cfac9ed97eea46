/*
 * Login response with state, data, token, visitor flag and message.
 */
package cn.miteren.bean;

public class LoginDataBean {
    public int State;
    public String Data;
    public String Token;
    public boolean IsVisitor;
    public String Message;
}
