/*
 * Holds State and a list of Data nodes. Children holds the same Data type, so the entries form a
 * tree of any depth.
 */
package cn.miteren.bean;

import java.util.List;

public class ZDWXExamBean {
    public List<Data> Data;
    public int State;

    public static class Data {
        public String Id;
        public String ShortTitle;
        public String examSign;
        public String Ico;
        public List<Data> Children;
    }
}
