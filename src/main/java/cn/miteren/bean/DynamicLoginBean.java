package cn.miteren.bean;

public class DynamicLoginBean {
    public int State;
    public String IsVisitor;
    public String username;
    public String Token;
    public String Message;
    public int IsFirst;
}
