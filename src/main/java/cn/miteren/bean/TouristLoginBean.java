/*
 * Holds a State code, a top-level Token, and Data with a Username and an IsVisitor flag.
 */
package cn.miteren.bean;

public class TouristLoginBean {
    public int State;
    public Data Data;
    public String Token;

    public static class Data {
        public String Username;
        public boolean IsVisitor;
    }
}
