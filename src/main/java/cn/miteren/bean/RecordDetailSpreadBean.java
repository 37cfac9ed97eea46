/*
 * Holds a result code, a message and, under Data, two RecentClassHours lists: recent and old.
 */
package cn.miteren.bean;

import java.util.List;

public class RecordDetailSpreadBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public List<RecentClassHours> RecentClassHours;
        public List<RecentClassHours> OldClassHours;
    }
}
