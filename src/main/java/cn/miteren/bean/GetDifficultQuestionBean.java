/*
 * Request body for fetching a subject's questions for a user, with int flags for emptiness,
 * difficulty rate, error, type, count and subjective status.
 */
package cn.miteren.bean;

public class GetDifficultQuestionBean {
    public GetDifficultQuestionBeanData Data;

    public static class GetDifficultQuestionBeanData {
        public String SubjectID;
        public String username;
        public int IsEmpty;
        public int DifficultyRate;
        public int DifficultError;
        public String SysClassId;
        public int count;
        public int DifficultType;
        public int QuerySubjectiveStatus;
    }
}
