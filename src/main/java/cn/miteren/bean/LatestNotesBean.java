/*
 * Response with a result code, an IsShowALL flag and a list of notes. Each note carries question
 * and analysis content, time, approve counts, status, author head picture and nick, and IDs.
 */
package cn.miteren.bean;

import java.util.List;

public class LatestNotesBean {
    public int ResultCode;
    public LatestNotesData Data;

    public static class LatestNotesData {
        public List<LatestNotesList> latestNotesListList;
        public boolean IsShowALL;

        public static class LatestNotesList {
            public String QuestionContent;
            public String QuestionAnalysisContent;
            public String CreateTime;
            public int ApproveCount;
            public int NoApproveCount;
            public int Status;
            public String HeadPic;
            public String UserNick;
            /**
             * isExpandText is lowercase and defaults to false when absent.
             */
            public boolean isExpandText;
            public String QuestionID;
            public String QuestionAnalysisId;
        }
    }
}
