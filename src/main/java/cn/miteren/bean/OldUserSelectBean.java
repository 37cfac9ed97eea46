/*
 * Holds a State code and one Data record of exam, education and area fields. isNeedSelect is an
 * int flag.
 */
package cn.miteren.bean;

public class OldUserSelectBean {
    public int State;
    public Data Data;

    public static class Data {
        public String examId;
        public String examName;
        public int isNeedSelect;
        public String education;
        public String areaName;
    }
}
