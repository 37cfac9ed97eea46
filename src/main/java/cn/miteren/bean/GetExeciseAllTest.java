/*
 * Serializable response holding a list of Questions with the row count in PageInfo. It also
 * carries a result code and message, a test count, and settings for up-grades and video analysis
 * limits.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class GetExeciseAllTest implements Serializable {
    public int ResultCode;
    public String Message;
    public List<Questions> Data;
    public PageInfo PageInfo;
    public boolean IsStartUpGrades;
    public int UpGradesType;
    public int UpGradesUserType;
    public int TestCount;
    public boolean IsStartVideoAnalysisUpGrade;
    public long VideoAnalysisUpGradeLimitTime;
    public int VideoAnalysisUpGradeLimitCount;

    /**
     * Question shape with options, content, type, answers and ID, also used as the Data of
     * LivingQuestionDataBean.
     */
    public static class Data {
        public List<Options> Options;
        public String Content;
        public int QuestionType;
        public String Answers;
        public String ID;
    }

    public static class PageInfo implements Serializable {
        public int RowCount;
    }
}
