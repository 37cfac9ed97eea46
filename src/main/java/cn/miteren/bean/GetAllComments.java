/*
 * Nested holders for a comments query by user name; the page-info class has no fields.
 */
package cn.miteren.bean;

public class GetAllComments {
    public static class GetAllCommentsData {
        public static class GetAllCommentsPageInfo {
        }

        public static class GetAllCommentsQuery {
            public String UserName;
        }
    }
}
