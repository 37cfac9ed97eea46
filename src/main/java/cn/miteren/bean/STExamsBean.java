/*
 * Holds a result code and a list of entries, each with a Children tree that can nest to any depth.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class STExamsBean {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public String ID;
        public String Name;
        public List<Children> Children;

        public static class Children implements Serializable {
            public List<Children> Children;
            public String ID;
            public String Name;
            public String ParentID;
            public String Ico;

            /**
             * True only for a non-null, non-empty Children list. Null or empty gives false, and
             * one child gives true.
             */
            public boolean isTitle() { return Children != null && !Children.isEmpty(); }
        }
    }
}
