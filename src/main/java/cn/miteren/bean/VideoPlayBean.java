/*
 * Holds State, ResultCode, a Message and a list of VideoPlayData entries. Only the entry type is
 * Serializable, so a single entry can be serialized on its own.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class VideoPlayBean {
    public int State;
    public List<VideoPlayData> Data;
    public String Message;
    public int ResultCode;

    public static class VideoPlayData implements Serializable {
        public String uu;
        public String vu;
        public String ClassHoursId;
        public String key;
        public String title;
        public String courseTitle;
        public int VersionFlag;
    }
}
