/*
 * Holds a ResultCode and a CourseAllData of five lists: LiveTaocan entries, CourseTaocanType
 * groups, SysClassTaocan and SysClassFastTrack entries, and CourseConfig items with a Searcher.
 * Only CourseConfig, Searcher, CourseTaocanList and Tags implement Serializable. Those can be
 * serialized on their own, while CourseAllData and the other nested types cannot.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseAllBean {
    public int ResultCode;
    public CourseAllData Data;

    public static class CourseAllData {
        /**
         * LiveTaocan and CourseTaocanType are declared as ArrayList rather than List, so only an
         * ArrayList or a subclass of it can be assigned to them.
         */
        public ArrayList<LiveTaocan> LiveTaocan;
        public ArrayList<CourseTaocanType> CourseTaocanType;
        public List<SysClassTaocan> SysClassTaocan;
        public List<SysClassFastTrack> SysClassFastTrack;
        public List<CourseConfig> CourseConfig;

        public static class CourseConfig implements Serializable {
            public String Ico;
            public String Title;
            public Searcher Searcher;

            public static class Searcher implements Serializable {
                public int SubjectType;
                public int TaocanType;
                public int ProductsCourseType;
                public int ProOrder;
                /**
                 * ProductsTypes is an int array, unlike the single int fields above it, and it
                 * stays null until assigned.
                 */
                public int[] ProductsTypes;
            }
        }

        public static class CourseTaocanType {
            public int ResultCode;
            /**
             * Data and CourseTaocanList are separate lists of the same CourseTaocanList type, held
             * alongside the group's own ResultCode and Message.
             */
            public List<CourseTaocanList> Data;
            public List<CourseTaocanList> CourseTaocanList;
            public String Message;
            public String TaocanTypeName;

            public static class CourseTaocanList implements Serializable {
                public String Img;
                public String Title;
                public int ActivityStatus;
                public String SaleInfo;
                /**
                 * CurrentPrice, Price and ActivityPrice are strings. The counts, Seconds,
                 * ActivityTime, the progress fields and AppointmentStatus are ints that start at
                 * 0.
                 */
                public String CurrentPrice;
                public String Price;
                public String ProductsId;
                public String StopSaleDate;
                public List<Tags> Tags;
                public int LimitSaleCount;
                public int CanSaleCount;
                public String ActivityPrice;
                public String ActivitySuperscript;
                public String ActivityNoStartSaleInfo;
                public int ActivityNoStartProgress;
                public int Seconds;
                public int ActivityTime;
                public int Progress;
                public int AppointmentStatus;
                public String DetailUrl;

                public static class Tags implements Serializable {
                    public String Title;
                    public String Color;
                }
            }
        }

        public static class LiveTaocan {
            public String Img;
            public String ClassHoursCount;
            public String Title;
            public String Airtime;
            public boolean IsFreeLive;
            public String Price;
            public String LiveActivityId;
            public String ProductsId;
            public boolean IsBeingLive;
            public String ClassHoursPrice;
            public String Count;
        }

        public static class SysClassFastTrack {
            public String Img;
            public String Title;
            public String PriceRange;
            public String EnrollmentCount;
            public String DetailUrl;
        }

        public static class SysClassTaocan {
            public String Discription;
            public int Percentage;
            public String Title;
            public String PriceRange;
            public String DetailUrl;
        }
    }
}
