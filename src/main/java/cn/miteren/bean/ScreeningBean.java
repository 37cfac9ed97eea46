/*
 * Holds a result code, a message and filter groups, each with a Name, a ProperName and a Chidren
 * list of Name and Value pairs.
 */
package cn.miteren.bean;

import java.util.List;

public class ScreeningBean {
    public int ResultCode;
    public List<Data> Data;
    public String Message;

    public static class Data {
        public String Name;
        public List<Chidren> Chidren;
        public String ProperName;

        public static class Chidren {
            public String Name;
            public String Value;
        }
    }
}
