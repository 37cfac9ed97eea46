/*
 * Live room response with State and Message. Its Data describes the activity, video sources,
 * subjects, times, teacher, purchase and price state, recommended courses, push settings and a QR
 * code block. Subjects, play subject types and recommended courses reuse nested types from
 * RecordDetailBean and CourseAllBean. Only PushInfo, PushAction and QRCodeInfo implement
 * Serializable; the outer class, Data and VideoInfo do not.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class LivingInfo {
    public int State;
    public Data Data;
    public String Message;

    public static class Data {
        public List<VideoInfo> VideoInfo;
        public List<RecordDetailBean.RecordDetailData.Subjects> Subjects;
        public boolean IsTrySee;
        public String LiveCourseID;
        public String ActivityTitle;
        public String ID;
        public int MemberCount;
        public String BeginTime;
        public String EndTime;
        public String TeacherName;
        public int BuyLiveCourseStatus;
        public String ProductsId;
        public boolean IsBuyProducts;
        public double Price;
        public int Count;
        public int BuyType;
        public List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList> RecommendCourse;
        public PushInfo PushInfo;
        public List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType> CoursePlaySubjectType;
        public long CanPlaySeconds;
        public QRCodeInfo QRCodeInfo;

        public static class PushInfo implements Serializable {
            public PushAction PushAction;
            public int Times;

            /**
             * Holds a type, a type action and a PushData payload.
             */
            public static class PushAction implements Serializable {
                public int Type;
                public int TypeAction;
                public PushData Data;
            }
        }

        public static class QRCodeInfo implements Serializable {
            public boolean IsShow;
            public String WeiXinImgUrl;
            public String WeiXin;
            public String QRCodeUrl;
            public String QQ;
        }

        /**
         * One video source entry, with IDs, a source number, and live and playback URLs.
         */
        public static class VideoInfo {
            public String Activityid;
            public String VideoUnique;
            public String UserUnique;
            public String LiveActivityId;
            public int VideoSourse;
            public String AliyunLiveUrl;
            public String AliyunLivePlayBackUrl;
        }
    }
}
