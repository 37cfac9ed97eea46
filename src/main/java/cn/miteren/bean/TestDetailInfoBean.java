/*
 * Wraps paper, exam, subject, class and tag IDs with a username. Unlike most beans here, the
 * wrapper field is named data in lowercase.
 */
package cn.miteren.bean;

public class TestDetailInfoBean {
    public TestDetailID data;

    public static class TestDetailID {
        public String id;
        public String ExamID;
        public String SubjectID;
        public String username;
        public String SysClassId;
        public String TagID;
    }
}
