/*
 * Response listing per-option answer statistics: option name, select count as a string and select
 * percent as a double.
 */
package cn.miteren.bean;

import java.util.List;

public class LivingQuestionResultBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public List<OptionStatistics> OptionStatistics;

        public static class OptionStatistics {
            public double SelectPercent;
            public String OptionName;
            public String SelectCount;
        }
    }
}
