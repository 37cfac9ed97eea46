/*
 * Holds a State code, a message and a list of playback entries. Each entry pairs UserUnique and
 * VideoUnique with course and class hour fields, an int Times and a formatted time string.
 */
package cn.miteren.bean;

import java.util.List;

public class PlayCodeInfoBean {
    public int State;
    public List<PlayCodeInfoData> Data;
    public String Message;

    public static class PlayCodeInfoData {
        public String UserUnique;
        public String VideoUnique;
        public String Title;
        public String ClassHoursId;
        public boolean bl;
        public String CourseName;
        public String ClassHoursSort;
        public int Times;
        public String formatTime;
    }
}
