/*
 * Request body whose Data pairs a PageInfo with a Query selecting a day, exam, subject and class.
 * Both levels are built through constructors that store the given references directly.
 */
package cn.miteren.bean;

public class EveryPage {
    public EveryPageData Data;

    public EveryPage(EveryPageData data) {
        Data = data;
    }

    public static class EveryPageData {
        public EveryPagePageInfo PageInfo;
        public EveryPageQuery Query;

        public EveryPageData(EveryPagePageInfo pageInfo, EveryPageQuery query) {
            PageInfo = pageInfo;
            Query = query;
        }

        /**
         * Has no fields, so it carries no paging values.
         */
        public static class EveryPagePageInfo {
        }

        public static class EveryPageQuery {
            public int Day;
            public String ExamId;
            public String SubjectID;
            public boolean IsNewVersion;
            public String SysClassId;
        }
    }
}
