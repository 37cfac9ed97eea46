/*
 * Request body holding an ID and a start time.
 */
package cn.miteren.bean;

public class LivingGetAnswerBean {
    public LivingGetAnswerData Data;

    public static class LivingGetAnswerData {
        public String ID;
        public String StartTime;
    }
}
