/*
 * Holds a result code, a Message and a list of ExamClassId and ExamName pairs.
 */
package cn.miteren.bean;

import java.util.List;

public class UserConcernListBean {
    public int ResultCode;
    public List<Data> Data;
    public String Message;

    public static class Data {
        public String ExamClassId;
        public String ExamName;
    }
}
