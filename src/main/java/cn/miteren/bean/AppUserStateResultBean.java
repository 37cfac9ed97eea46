/*
 * Question, Answer and Analysis share one shape: a ShowState int and a Count string. Order keeps
 * its Count as an int instead. Each of the four stays null until assigned.
 */
package cn.miteren.bean;

public class AppUserStateResultBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public Question Question;
        public Answer Answer;
        public Analysis Analysis;
        public Order Order;

        public static class Analysis {
            public int ShowState;
            public String Count;
        }

        public static class Answer {
            public int ShowState;
            public String Count;
        }

        public static class Order {
            public int Count;
        }

        public static class Question {
            public int ShowState;
            public String Count;
        }
    }
}
