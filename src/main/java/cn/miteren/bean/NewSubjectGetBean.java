/*
 * Holds a tree of named entries, since each Serializable Data node has an ID and a Children list
 * of the same type, so it can nest to any depth.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class NewSubjectGetBean implements Serializable {
    public int ResultCode;
    public List<Data> Data;
    public String Message;

    public static class Data implements Serializable {
        public String Name;
        public String ID;
        public List<Data> Children;
    }
}
