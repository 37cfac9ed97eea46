/*
 * Request body with user and ID in Data and a top-level IsQueryStastics int that defaults to 0.
 */
package cn.miteren.bean;

public class HistoryJiXuStudGetBean {
    public int IsQueryStastics;
    public HistoryJiXuStudData Data;

    public HistoryJiXuStudGetBean(HistoryJiXuStudData data) {
        Data = data;
    }

    public static class HistoryJiXuStudData {
        public String Username;
        public String ID;
    }
}
