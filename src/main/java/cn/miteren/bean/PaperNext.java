/*
 * Wraps a paper ID, the last question index and used seconds. Its one constructor takes the Data
 * object.
 */
package cn.miteren.bean;

public class PaperNext {
    public PaperNextData Data;

    public PaperNext(PaperNextData data) {
        Data = data;
    }

    public static class PaperNextData {
        public String ID;
        public int LastQuestionIndex;
        public int UsedSeconds;
    }
}
