/*
 * Flat set of string ids for user, subject, exam, paper history, question and chosen option, plus
 * a Source string and an IsRight int.
 */
package cn.miteren.bean;

public class UpdateUserQuestionData {
    public String Username;
    public String SubjectID;
    public String ExamID;
    public String Source;
    public String PaperHistoryID;
    public String QuestionID;
    public String UserOptionsName;
    public String UserOptionsID;
    public int IsRight;
}
