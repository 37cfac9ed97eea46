/*
 * One Serializable question record with exam, subject, chapter and section IDs, a type code,
 * answers, content, analysis, wrong rate, a list of Options (also Serializable), and video
 * references with long begin and end values.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class Questions implements Serializable {
    public String ID;
    public String ExamID;
    public String SubjectID;
    public String ChapterID;
    public String SectionID;
    public int QuestionType;
    public String Answers;
    public String Content;
    public String Source;
    public double WrongRate;
    public String TestCount;
    public List<Options> Options;
    public String TextAnalysis;
    public String CreateTime;
    public String VideoUnique;
    public String UserUnique;
    public long VideoBeginTime;
    public long VideoEndTime;
    public String video;
}
