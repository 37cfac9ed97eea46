/*
 * Holds a result code, a message and a Data of nine statistics. All nine are strings, so callers
 * parse any numbers themselves.
 */
package cn.miteren.bean;

public class AbilityGetDataBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public String Level;
        public String RightCount;
        public String TestCount;
        public String Rank;
        public String Avg;
        public String RightRank;
        public String AvgRight;
        public String RightRate;
        public String EstimateScore;
    }
}
