/*
 * Holds a result code and a two-level list. Each Data has a Name, an int Id and Children with
 * their own Name and Id.
 */
package cn.miteren.bean;

import java.util.List;

public class ZoneDataBean {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public String Name;
        public List<Children> Children;
        public int Id;

        public static class Children {
            public String Name;
            public int Id;
        }
    }
}
