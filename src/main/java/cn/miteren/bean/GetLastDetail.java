/*
 * Serializable record of an earlier paper attempt: the chosen options per question, time used,
 * last question index and score comparison figures.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class GetLastDetail implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public List<QuestionHistorys> QuestionHistorys;
        public int UsedSeconds;
        public String PaperID;
        public int Source;
        public int LastQuestionIndex;
        public int AverageScore;
        public double DefeatPercent;
        public double UserScore;
        public String ID;

        /**
         * One entry per question, pairing the question ID with the user's option names held as one
         * string.
         */
        public static class QuestionHistorys implements Serializable {
            public String QuestionID;
            public String UserOptionsName;
        }
    }
}
