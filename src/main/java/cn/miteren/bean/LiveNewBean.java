/*
 * Live schedule response in which today's lives and recent lives share one shape: a date with a
 * list of sessions. Each session holds teacher portrait and name, title, time, class-hours status,
 * appointment count, free and bought flags, and activity and product IDs.
 */
package cn.miteren.bean;

import java.util.List;

public class LiveNewBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public List<RcentLive> ToDayLive;
        public List<RcentLive> RcentLive;

        public static class RcentLive {
            public String LiveDate;
            public List<RcentLiveList> List;

            public static class RcentLiveList {
                public String TeacherPortrait;
                public String ActivityTitle;
                public String TeacherName;
                public String LiveTime;
                public int ClassHoursStatus;
                public String AppointmentCount;
                public boolean IsFree;
                public boolean IsBuy;
                public String LiveAcitivityId;
                public String ProductsId;
            }
        }
    }
}
