package cn.miteren.bean;

public class LoginDataBean {
    public int State;
    public String Data;
    public String Token;
    public String IsVisitor;
    public String Message;
}
