/*
 * Response listing followed exams with name, ID, status, type and child entries that repeat those
 * four fields.
 */
package cn.miteren.bean;

import java.util.List;

public class MyFollowExamBean {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public List<Children> Children;
        public int Status;
        public String Id;
        public int Type;
        public String Name;

        public static class Children {
            public String Name;
            public String Id;
            public int Status;
            public int Type;
        }
    }
}
