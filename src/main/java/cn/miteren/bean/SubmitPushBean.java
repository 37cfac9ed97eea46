/*
 * Wraps a question ID, the chosen option name and ID, and a username in one Data object.
 */
package cn.miteren.bean;

public class SubmitPushBean {
    public SubmitPushData Data;

    public static class SubmitPushData {
        public String QuestionID;
        public String UserOptionsName;
        public String UserOptionsID;
        public String Username;
    }
}
