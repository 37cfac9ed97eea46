/*
 * Holds a lastStudyId, a lastTitle and a status int that starts at 0.
 */
package cn.miteren.bean;

public class ChapterLastStudyBean {
    public String lastStudyId;
    public String lastTitle;
    public int status;
}
