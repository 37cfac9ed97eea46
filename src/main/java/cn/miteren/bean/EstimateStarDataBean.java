/*
 * List of per-item score rows, each with an item ID, name, average score and remark count and
 * name.
 */
package cn.miteren.bean;

import java.util.List;

public class EstimateStarDataBean {
    public List<Data> Data;

    public static class Data {
        public String ScoreItemName;
        public float AvgScore;
        public String RemarkCount;
        public String RemarkName;
        public String ScoreItemID;
    }
}
