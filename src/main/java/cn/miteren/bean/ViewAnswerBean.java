/*
 * Wraps one ViewAnsweData with a Username and an ID, which the constructor sets.
 */
package cn.miteren.bean;

public class ViewAnswerBean {
    public ViewAnsweData Data;

    public ViewAnswerBean(ViewAnsweData data) {
        Data = data;
    }

    public static class ViewAnsweData {
        public String Username;
        public String ID;
    }
}
