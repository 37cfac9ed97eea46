/*
 * Response with a result code, an IsShowALL flag and collected questions. Each question has a
 * class name, type, content, collect time and ID.
 */
package cn.miteren.bean;

import java.util.List;

public class LatestCollectBean {
    public int ResultCode;
    public LatestCollectData Data;

    public static class LatestCollectData {
        public List<LatestCollectList> collectLists;
        public boolean IsShowALL;

        public static class LatestCollectList {
            public String ClassName;
            public String QuestionType;
            public String QuestionContent;
            public String CollectTime;
            public String QuestionID;
        }
    }
}
