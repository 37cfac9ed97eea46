/*
 * List of daily entries giving day number, subject name, question IDs and done count.
 */
package cn.miteren.bean;

import java.util.List;

public class GetEveryDayInfo {
    public List<Data> Data;

    public static class Data {
        public int Day;
        public String SubjectName;
        public String QuestionsID;
        public String DoCount;
    }
}
