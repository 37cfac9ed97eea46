/*
 * Serializable score result. Data is a non-static inner class, so each instance needs an enclosing
 * GetResultInfo.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class GetResultInfo implements Serializable {
    public Data Data;
    public int ResultCode;

    public class Data implements Serializable {
        public double UserScore;
        public int AverageScore;
        public double DefeatPercent;
    }
}
