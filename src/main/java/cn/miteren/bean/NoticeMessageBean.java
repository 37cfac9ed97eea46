/*
 * Holds a result code and a notice list. Each notice stores IsRead as an int, not a boolean.
 */
package cn.miteren.bean;

import java.util.List;

public class NoticeMessageBean {
    public int ResultCode;
    public List<NoticeMessageData> Data;

    public static class NoticeMessageData {
        public String Id;
        public int IsRead;
        public String Title;
    }
}
