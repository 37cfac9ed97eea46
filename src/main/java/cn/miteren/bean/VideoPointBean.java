/*
 * Holds a result code and a list of entries with Type, a long SeekToTime, Text, Name, a Question
 * and an Integer Time that may be null.
 */
package cn.miteren.bean;

import java.util.List;

public class VideoPointBean {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public int Type;
        public long SeekToTime;
        public String Text;
        public String Name;
        public Questions Question;
        public Integer Time;
    }
}
