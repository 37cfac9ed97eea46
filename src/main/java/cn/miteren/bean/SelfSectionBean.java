/*
 * Holds one section's text, titles, count strings and progress, with Prev and Next links that each
 * give a SysClassId and an int Status.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class SelfSectionBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    /**
     * Serializable together with Prev and Next, but the outer SelfSectionBean is not.
     */
    public static class Data implements Serializable {
        public Prev Prev;
        public Next Next;
        public String SectionDetailUrl;
        public String ChapterTile;
        public String SectionCount;
        public String GraspCount;
        public String ReviseCount;
        public int Progress;
        public String SectionTile;
        public String Content;
        public boolean IsHasQuestion;
        public String CourseTitle;

        public static class QuestionHistory {
            public String Year;
            public String QuestionType;
        }

        /**
         * Prev and Next have the same shape but are separate types, so one cannot be assigned to
         * the other.
         */
        public static class Next implements Serializable {
            public String SysClassId;
            public int Status;
        }

        public static class Prev implements Serializable {
            public String SysClassId;
            public int Status;
        }
    }
}
