/*
 * Has the same shape as WrongChangeSubjectBean: a result code and a list of Id, Name and String
 * Count entries.
 */
package cn.miteren.bean;

import java.util.List;

public class WrongChapterInfo {
    public List<Data> Data;
    public int ResultCode;

    public static class Data {
        public String Id;
        public String Name;
        public String Count;
    }
}
