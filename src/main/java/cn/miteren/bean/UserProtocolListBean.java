/*
 * Holds a result code, a Message and a list of entries, each with a Title, an Id and a Url.
 */
package cn.miteren.bean;

import java.util.List;

public class UserProtocolListBean {
    public int ResultCode;
    public List<UserProtocolListData> Data;
    public String Message;

    public static class UserProtocolListData {
        public String Title;
        public String Id;
        public String Url;
    }
}
