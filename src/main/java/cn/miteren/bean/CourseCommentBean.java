/*
 * Holds a list of CommentItems, each a score item name and id, with FKID and ModuleId strings.
 */
package cn.miteren.bean;

import java.util.List;

public class CourseCommentBean {
    public List<CommentItems> CommentItems;
    public String FKID;
    public String ModuleId;

    public static class CommentItems {
        public String ScoreItemName;
        public String ScoreItemID;
    }
}
