/*
 * Holds a paged comment response: a result code, the list of comment rows with user, text, time
 * and head picture, and the total row count in PageInfo.
 */
package cn.miteren.bean;

import java.util.List;

public class EstimateCommentBean {
    public int ResultCode;
    public List<Data> Data;
    public PageInfo PageInfo;

    public static class Data {
        public String UserName;
        public String CommentContent;
        public String CreateTime;
        public String HeadPic;
    }

    public static class PageInfo {
        public int RowCount;
    }
}
