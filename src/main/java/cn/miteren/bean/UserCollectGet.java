/*
 * Pairs a ResultCode with one UserCollectGetData that holds user, exam, subject, chapter, section
 * and question ids, a creation time and content.
 */
package cn.miteren.bean;

public class UserCollectGet {
    public UserCollectGetData Data;
    public int ResultCode;

    /**
     * Sets only Data, so ResultCode stays 0 until it is assigned.
     */
    public UserCollectGet(UserCollectGetData data) {
        Data = data;
    }

    public static class UserCollectGetData {
        public String Username;
        public String ExamID;
        public String SubjectID;
        public String ChapterID;
        public String SectionID;
        public String CreateTime;
        public String QuestionID;
        public String ID;
        public String content;
    }
}
