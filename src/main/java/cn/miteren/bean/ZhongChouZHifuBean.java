/*
 * Holds a result code, a Message and Data with a list of ExpireTime pairs (int Key, String Value),
 * a Deal with a Url and Title, a Remark and an Explain string.
 */
package cn.miteren.bean;

import java.util.List;

public class ZhongChouZHifuBean {
    public Data Data;
    public int ResultCode;
    public String Message;

    public static class Data {
        public List<ExpireTime> ExpireTime;
        public Deal Deal;
        public String Remark;
        public String Explain;

        public static class ExpireTime {
            public String Value;
            public int Key;
        }

        public static class Deal {
            public String Url;
            public String Title;
        }
    }
}
