/*
 * Paged request for all analyses of one question. Data bundles a PageInfo with current page and
 * size and a Query with question ID and username. Each layer is filled by its own constructor.
 */
package cn.miteren.bean;

public class GetAllAnalyBean {
    public GetAllAnalyData Data;

    public GetAllAnalyBean(GetAllAnalyData data) {
        Data = data;
    }

    public static class GetAllAnalyData {
        public GetAllAnalyPageInfo PageInfo;
        public GetAllAnalyQuery Query;

        public GetAllAnalyData(GetAllAnalyPageInfo pageInfo, GetAllAnalyQuery query) {
            PageInfo = pageInfo;
            Query = query;
        }

        public static class GetAllAnalyPageInfo {
            public int CurrentPage;
            public int PageSize;
        }

        public static class GetAllAnalyQuery {
            public String QuestionID;
            public String username;
        }
    }
}
