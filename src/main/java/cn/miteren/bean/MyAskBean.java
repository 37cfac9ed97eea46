/*
 * Response listing a user's questions, each with a title, time, status and answers. Every answer
 * has content, time and a Best flag.
 */
package cn.miteren.bean;

import java.util.List;

public class MyAskBean {
    public int State;
    public List<Data> Data;

    public static class Data {
        public String UserName;
        public String CreateTime;
        public String qTitle;
        public List<Answerlist> Answerlist;
        public int Status;

        public static class Answerlist {
            public String CreateTime;
            public String aContent;
            public boolean Best;
        }
    }
}
