/*
 * List of history rows, each describing one paper attempt. A row holds title, status, creation and
 * submit times, source, passing and total scores, and paper, subject and exam IDs.
 */
package cn.miteren.bean;

import java.util.List;

public class HistroyLog {
    public List<HistroyData> Data;

    public static class HistroyData {
        public String PaperTitle;
        public int Status;
        public String CreateTime;
        public String SubmitTime;
        public String ID;
        public int Source;
        public int PassingScore;
        public String PaperID;
        public int TotalScore;
        public String SubjectID;
        public String ExamID;
    }
}
