/*
 * Response listing per-subject statistics. The estimate score, right rate and counts all arrive as
 * strings, not numbers.
 */
package cn.miteren.bean;

import java.util.List;

public class GetUserStatisticsBean {
    public int ResultCode;
    public List<Data> Data;
    public String Message;

    public static class Data {
        public String SubjectName;
        public String EstimateScore;
        public String RightRate;
        public String RightCount;
        public String TestCount;
        public String SubjectID;
    }
}
