/*
 * Request holder whose lowercase data field carries exam, subject and user.
 */
package cn.miteren.bean;

public class GetUpGradesBean {
    public GetUpGradesData data;

    public static class GetUpGradesData {
        public String ExamID;
        public String SubjectID;
        public String Username;
    }
}
