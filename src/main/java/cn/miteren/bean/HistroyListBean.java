/*
 * Paged history request for a user and subject. Every level is created eagerly, so callers can set
 * Data.query and Data.pageInfo fields without null checks.
 */
package cn.miteren.bean;

public class HistroyListBean {
    public Data Data = new Data();

    public static class Data {
        public query query = new query();
        public pageInfo pageInfo = new pageInfo();

        public static class pageInfo {
            public int CurrentPage;
            public int PageSize;
        }

        public static class query {
            public String Username;
            public String SubjectID;
        }
    }
}
