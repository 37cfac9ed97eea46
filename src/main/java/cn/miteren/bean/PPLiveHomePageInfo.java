/*
 * Holds a list of live sessions, each with a teacher name and portrait, a title, begin and end
 * time strings, an int LiveStatus and an ID.
 */
package cn.miteren.bean;

import java.util.List;

public class PPLiveHomePageInfo {
    public List<PPLiveHomePageData> Data;

    public static class PPLiveHomePageData {
        public String TeacherName;
        public String ActivityTitle;
        public String BeginTime;
        public String EndTime;
        public int LiveStatus;
        public String TeacherPortrait;
        public String ID;
    }
}
