/*
 * Request body wrapping one paper attempt's details: status, source, scores, subject, exam and
 * paper IDs, title, time used and creation time. The constructor only stores the given Data.
 */
package cn.miteren.bean;

public class GetLastDetailAndSubmit {
    public GetLastDetailAndSubmitData Data;

    public GetLastDetailAndSubmit(GetLastDetailAndSubmitData data) {
        Data = data;
    }

    public static class GetLastDetailAndSubmitData {
        public int Status;
        public int Source;
        public int PassingScore;
        public String Username;
        public String PaperID;
        public int TotalScore;
        public String SubjectID;
        public String ExamID;
        public String PaperTitle;
        public String CreateTime;
        public int UserScore;
        public int IsEmpty;
        public int UsedSeconds;
        public String ID;
    }
}
