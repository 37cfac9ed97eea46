/*
 * Wraps an exam ID and a username in a single Data object, with no logic.
 */
package cn.miteren.bean;

public class NLPGMainBean {
    public NLPGDate Data;

    public static class NLPGDate {
        public String ExamID;
        public String Username;
    }
}
