/*
 * Holds a result code and share entries with a title, content, URL, type codes and an int array of
 * channel IDs.
 */
package cn.miteren.bean;

import java.util.List;

public class ShareBean {
    public int ResultCode;
    public List<ShareData> Data;

    public static class ShareData {
        public int TypeId;
        public int[] ChannelId;
        public String Title;
        public String Content;
        public String Url;
        public int DataType;
    }
}
