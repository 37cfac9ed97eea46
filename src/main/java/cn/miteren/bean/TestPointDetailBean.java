/*
 * Wraps a question request of count, IDs, username, year, type and state codes. Its one
 * constructor takes the Data object.
 */
package cn.miteren.bean;

public class TestPointDetailBean {
    public TestPointDetailData Data;

    public TestPointDetailBean(TestPointDetailData data) {
        Data = data;
    }

    public static class TestPointDetailData {
        /**
         * Unset int fields stay 0 and cannot be told apart from an explicit zero.
         */
        public int QuestionCount;
        public String SectionID;
        public String Username;
        public int qyear;
        public int isReal;
        public int DoState;
        public int QuestionType;
        public String SubjectID;
        public String ChapterID;
        public String TagID;
        public String SysClassId;
    }
}
