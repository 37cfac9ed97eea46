/*
 * Groups a sort field, page size and current page, and a Query of day and exam ID. Each part is
 * set through constructors or public fields.
 */
package cn.miteren.bean;

public class RankOfAllInfo {
    public RankOfAllData Data;

    public RankOfAllInfo(RankOfAllData data) {
        Data = data;
    }

    public static class RankOfAllData {
        public int SortField;
        public RankOfAllPageInfo PageInfo;
        public RankOfAllQuery Query;

        /**
         * Sets only PageInfo and Query, so SortField stays 0 until it is assigned directly.
         */
        public RankOfAllData(RankOfAllPageInfo pageInfo, RankOfAllQuery query) {
            PageInfo = pageInfo;
            Query = query;
        }

        public static class RankOfAllPageInfo {
            public int PageSize;
            public int CurrentPage;
        }

        public static class RankOfAllQuery {
            public String Day;
            public String ExamID;
        }
    }
}
