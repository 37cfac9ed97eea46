/*
 * Holds a result code and a list of Id and Name string pairs.
 */
package cn.miteren.bean;

import java.util.List;

public class WrongChangeBean {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public String Id;
        public String Name;
    }
}
