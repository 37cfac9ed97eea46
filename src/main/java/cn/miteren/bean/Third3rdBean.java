/*
 * Holds a State code, a Message, an IsVisitor flag and a Data object with a username and a Token.
 */
package cn.miteren.bean;

public class Third3rdBean {
    public int State;
    public Data Data;
    public boolean IsVisitor;
    public String Message;

    public static class Data {
        public String username;
        public String Token;
    }
}
