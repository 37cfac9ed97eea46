/*
 * Response holding a result code and an exam's ID, concern status and info.
 */
package cn.miteren.bean;

public class ExamConcernBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public int Status;
        public String ConcernExamInfo;
        public String ExamId;
    }
}
