/*
 * Wraps a Data of ids such as ApplicationID, TagID, SysClassId and ExamId, plus a username and the
 * UnlockType and IsLevel ints, which default to 0.
 */
package cn.miteren.bean;

public class ChapterNewBean {
    public ChapterNewBeanBeanData Data;

    public static class ChapterNewBeanBeanData {
        public String username;
        public int UnlockType;
        public String ApplicationID;
        public int IsLevel;
        public String ID;
        public String TagID;
        public String SpreadId;
        public String SysClassId;
        public String ExamId;
    }
}
