/*
 * Response listing analysis rows, each with status, question ID and content, the analysis content,
 * approve and disapprove counts as strings, and release time.
 */
package cn.miteren.bean;

import java.util.List;

public class GetUserAnalysisPageRules {
    public int ResultCode;
    public List<Data> Data;
    public String Message;

    public static class Data {
        public int AnalysisStatus;
        public String QuestionContent;
        public String content;
        public String ApproveCount;
        public String NoApproveCount;
        public String ReleaseTime;
        public String QuestionID;
    }
}
