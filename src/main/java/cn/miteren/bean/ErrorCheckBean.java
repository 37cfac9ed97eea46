/*
 * The only constructor takes the ErrorCheckData. That data carries a Username, a TypeName, the
 * Content, and question, exam, subject, chapter and section ids.
 */
package cn.miteren.bean;

public class ErrorCheckBean {
    public ErrorCheckData Data;

    public ErrorCheckBean(ErrorCheckData data) {
        Data = data;
    }

    public static class ErrorCheckData {
        public String Username;
        public String TypeName;
        public String Content;
        public String QuestionId;
        public String ExamID;
        public String SubjectID;
        public String ChapterID;
        public String SectionID;
    }
}
