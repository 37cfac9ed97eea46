/*
 * Request body marking a question for a user under a section; the constructor only stores Data.
 */
package cn.miteren.bean;

public class MarkChapterBean {
    public MarkChapterData Data;

    public MarkChapterBean(MarkChapterData data) {
        Data = data;
    }

    public static class MarkChapterData {
        public String Username;
        public String QuestionId;
        public String MarkSectionID;
    }
}
