/*
 * Request body for posting a rating. CommentDetail names the target, category, user, text, module
 * and source. CommentItemDetails lists one score per score item.
 */
package cn.miteren.bean;

import java.util.List;

public class InsertEstimateBean {
    public InsertEstimateData Data;

    public static class InsertEstimateData {
        public CommentDetail CommentDetail;
        public List<CommentItemDetails> CommentItemDetails;

        public static class CommentDetail {
            public String FKID;
            public String CategoryID;
            public String UserName;
            public String CommentContent;
            public int ModuleId;
            public int RemarkSource;
        }

        public static class CommentItemDetails {
            public int ScoreItemID;
            /**
             * Score is a boxed Double and may be null.
             */
            public Double Score;
        }
    }
}
