/*
 * One Serializable test paper with IDs, a title, a year, scores and type codes. Scores are ints,
 * while TestMinutes and TestCount are strings.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class TestPaper implements Serializable {
    public String ID;
    public int PassingScore;
    public int TotalScore;
    public String SubjectID;
    public String ExamID;
    public String Title;
    public String CreateTime;
    public String Year;
    public String TestMinutes;
    public String TestCount;
    public int PaperType;
    public int UnlockWay;
}
