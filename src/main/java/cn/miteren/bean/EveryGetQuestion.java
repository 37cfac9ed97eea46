/*
 * Request holder whose lowercase data field carries user, subject, class and day.
 */
package cn.miteren.bean;

public class EveryGetQuestion {
    public EveryGetQuestionData data;

    public static class EveryGetQuestionData {
        public String Username;
        public String SubjectID;
        public int Day;
        public String SysClassId;
    }
}
