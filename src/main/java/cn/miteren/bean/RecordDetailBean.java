/*
 * Holds course detail data. RecordDetailData is the root, alongside ResultCode and Message, and it
 * carries a Subjects tree of courses and their class hours, the current class hour, purchase
 * state, price, subject type choices, gifts and recommended courses. The outer class is not
 * Serializable, but the tree nodes are.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class RecordDetailBean {
    public RecordDetailData Data;
    public int ResultCode;
    public String Message;

    public static class RecordDetailData {
        /**
         * Refers to the Subjects class nested directly in RecordDetailData, not
         * CoursePlaySubjectType.Subjects. The two share a name but have different fields.
         */
        public List<Subjects> Subjects;
        public boolean IsBuyProducts;
        public CoursePlayClassHours CoursePlayClassHours;
        public int BuyType;
        public List<CoursePlaySubjectType> CoursePlaySubjectType;
        public String pHit;
        public String Count;
        public double Price;
        public String ProductIntro;
        public List<Gifts> Gifts;
        public List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList> RecommendCourse;

        public static class CoursePlaySubjectType implements Serializable {
            /**
             * Inside this class, Subjects names its own nested type, which holds price data rather
             * than the course tree.
             */
            public List<Subjects> Subjects;
            public String Name;
            public boolean IsSelected;

            public static class Subjects implements Serializable {
                public String Name;
                public boolean IsSelected;
                public String ProductsId;
                public double Price;
                public double CurrentPrice;
                /**
                 * A boxed Integer, so it can be null, unlike the primitive fields beside it.
                 */
                public Integer SubjectType;
                public String SubjectId;
            }
        }

        public static class Gifts {
            public String Img;
            public String Title;
        }

        public static class Subjects implements Serializable {
            public String Name;
            public boolean IsSpread;
            public String Id;
            public String ParentId;
            public List<Courses> Courses;

            public static class Courses implements Serializable {
                public boolean IsExpired;
                /**
                 * Two separate lists of the same class hour type; nothing here merges or orders
                 * them.
                 */
                public List<RecentClassHours> OldClassHours;
                public boolean isRequestData;
                public String Id;
                public String ExpireTime;
                public String Title;
                public boolean IsSpread;
                public String ParentId;
                public List<RecentClassHours> RecentClassHours;
            }
        }

        /**
         * Unlike RecentClassHours, Times is a String here and the class is not Serializable.
         */
        public static class CoursePlayClassHours {
            public int ClassHoursStatus;
            public String Id;
            public boolean IsSupportSingleBuy;
            public String UserUnique;
            public String VideoUnique;
            public String MP4Url;
            public String Title;
            public String Times;
            public String LiveStartTime;
            public String JiangYi;
        }
    }
}
