/*
 * Holds a result code and a list of entries, each with content, an ID, a creation time, a
 * username, two counts and an ApproveStatus.
 */
package cn.miteren.bean;

import java.util.List;

public class TextHotAnalyBean {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public String content;
        public String ID;
        public String CreateTime;
        public String username;
        public int ApproveCount;
        public int NoApproveCount;
        public int ApproveStatus;
    }
}
