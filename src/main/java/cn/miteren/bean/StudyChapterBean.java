/*
 * Holds a chapter's class hours list, an UnlockWeiXin record, and study and grasp progress with
 * the last IDs and titles for each.
 */
package cn.miteren.bean;

import java.util.List;

public class StudyChapterBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public List<ClassHoursList> ClassHoursList;
        public UnlockWeiXinBean UnlockWeiXin;
        public int PreviousYear;
        public String LastStudyClassHoursId;
        public String LastGraspClassHoursId;
        public String LastStudyClassHoursTitle;
        public String LastGraspClassHoursTitle;
        /**
         * Progress values are ints, while the counts beside them are strings, so computing a ratio
         * needs parsing.
         */
        public int StudyProgress;
        public String TotalHasHoursCount;
        public String TotalHoursCount;
        public int GraspProgress;
        public String TotalHasGraspCount;
        public String TotalGraspCount;
    }
}
