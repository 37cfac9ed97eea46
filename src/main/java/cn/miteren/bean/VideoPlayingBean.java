/*
 * Holds a result code, a Message and Data for a class hour. Data has a UserUnique id, the current
 * ClassHours with video ids, an MP4 url, a free play length and history times, a ClassHoursList
 * list, an UnlockWeiXin record and recommended courses.
 */
package cn.miteren.bean;

import java.util.List;

public class VideoPlayingBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public String UserUnique;
        public ClassHours ClassHours;
        public List<ClassHoursList> ClassHoursList;
        public UnlockWeiXinBean UnlockWeiXin;
        /**
         * RecommendCourse reuses the course entry type nested in CourseAllBean.
         */
        public List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList> RecommendCourse;

        public static class ClassHours {
            public String VideoUnique;
            public String Title;
            public String Id;
            public int FreePlayLength;
            public long ClassHoursHistoryTimes;
            public String MP4Url;
            public String pBuy;
        }
    }
}
