/*
 * Data pairs a Status int with class and exam ids and names, along with package name, download
 * url, app name and app url strings.
 */
package cn.miteren.bean;

public class CheckExamOrAppRunderBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public int Status;
        public String SysClassId;
        public String SysClassName;
        public String ExamId;
        public String ExamName;
        public String PackageName;
        public String AppDownLoadUrl;
        public String AppName;
        public String AppUrl;
    }
}
