/*
 * Holds a result code and a list of entries with a Name, an Id and a Count kept as a String.
 */
package cn.miteren.bean;

import java.util.List;

public class WrongChangeSubjectBean {
    public List<Data> Data;
    public int ResultCode;

    public static class Data {
        public String Name;
        public String Id;
        public String Count;
    }
}
