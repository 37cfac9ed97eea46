/*
 * Holds a result code and Data with an IsShow flag, content text and an int progress.
 */
package cn.miteren.bean;

public class StudyUpGradeBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public boolean IsShow;
        public String Content;
        public int Progress;
    }
}
