/*
 * Holds a result code, paging info (PageSize, CurrentPage, RowCount) and a list of exam records,
 * each with title, time, status, statistics, source, progress, score and a PaperHistoryID.
 */
package cn.miteren.bean;

import java.util.List;

public class UserHistoryExamRecordBean {
    public int ResultCode;
    public PageInfo PageInfo;
    public List<Data> Data;

    public static class Data {
        public String PaperTitle;
        public String TestTime;
        public int Status;
        public String QuestionStastics;
        public int Source;
        public String Progress;
        public String UserScore;
        public String PaperHistoryID;
    }

    public static class PageInfo {
        public int PageSize;
        public int CurrentPage;
        public int RowCount;
    }
}
