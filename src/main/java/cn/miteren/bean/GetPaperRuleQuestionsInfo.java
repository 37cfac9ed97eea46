/*
 * Serializable response for a whole test paper. TestPaper gives its IDs, title, total and passing
 * score, and minutes. PaperRuleQuestions splits the paper into sections, each with a rule holding
 * a title and score text. Each section's questions either stand alone or hang under a shared
 * material text. The outer fields repeat the result code, message and up-grade settings also seen
 * in GetExeciseAllTest.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class GetPaperRuleQuestionsInfo implements Serializable {
    public Data Data;
    public int ResultCode;
    public String Message;
    public boolean IsStartUpGrades;
    public int UpGradesType;
    public int UpGradesUserType;
    public int TestCount;
    public boolean IsStartVideoAnalysisUpGrade;
    public long VideoAnalysisUpGradeLimitTime;
    public int VideoAnalysisUpGradeLimitCount;

    public static class Data implements Serializable {
        public TestPaper TestPaper;
        public List<PaperRuleQuestions> PaperRuleQuestions;

        public static class PaperRuleQuestions implements Serializable {
            public PaperRule PaperRule;
            /**
             * Questions tied to a shared material sit here, apart from the section's own Questions
             * list.
             */
            public List<Materials> Materials;
            public List<Questions> Questions;

            public static class Materials implements Serializable {
                public List<Questions> Questions;
                public Material Material;

                public static class Material implements Serializable {
                    public String Content;
                }
            }

            public static class PaperRule implements Serializable {
                public String Title;
                public String QuestionsScore;
            }
        }

        public static class TestPaper implements Serializable {
            public String ID;
            public String SubjectID;
            public int TotalScore;
            public int TestMinutes;
            public int PassingScore;
            public String ExamID;
            public String Title;
        }
    }
}
