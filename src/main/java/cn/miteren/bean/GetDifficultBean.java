/*
 * Request body naming subject, user, class and a subjective-status query flag.
 */
package cn.miteren.bean;

public class GetDifficultBean {
    public GetDifficultBeanData Data;

    public static class GetDifficultBeanData {
        public String SubjectID;
        public String username;
        public String SysClassId;
        public int QuerySubjectiveStatus;
    }
}
