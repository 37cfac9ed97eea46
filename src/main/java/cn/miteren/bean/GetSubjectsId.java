/*
 * Serializable response listing subjects with name, ID and child entries, plus a message and
 * result code. The children carry name and ID only.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class GetSubjectsId implements Serializable {
    public List<Data> Data;
    public String Message;
    public int ResultCode;

    public static class Data implements Serializable {
        public String Name;
        public String ID;
        public List<Children> Children;

        public static class Children implements Serializable {
            public String Name;
            public String ID;
        }
    }
}
