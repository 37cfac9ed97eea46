/*
 * Wraps one Data object holding three strings, SubjectId, SysClassId and username, with no result
 * code.
 */
package cn.miteren.bean;

public class UserCanTestQuestionBean {
    public CanTestQuestionData Data;

    public static class CanTestQuestionData {
        public String SubjectId;
        public String SysClassId;
        public String username;
    }
}
