/*
 * Both levels are built through constructors. The outer one takes the Data, and Data's constructor
 * takes a pageInfo of CurrentPage and PageSize and a query of class id, key and username.
 */
package cn.miteren.bean;

public class ConcernGetPageBean {
    public ConcernGetPageData Data;

    public ConcernGetPageBean(ConcernGetPageData data) {
        Data = data;
    }

    public static class ConcernGetPageData {
        public ConcernGetPagePageInfo pageInfo;
        public ConcernGetPageQuery query;

        /**
         * Neither argument is checked, so a null pageInfo or query is stored as given.
         */
        public ConcernGetPageData(ConcernGetPagePageInfo pageInfo, ConcernGetPageQuery query) {
            this.pageInfo = pageInfo;
            this.query = query;
        }

        public static class ConcernGetPagePageInfo {
            public int CurrentPage;
            public int PageSize;
        }

        public static class ConcernGetPageQuery {
            public String SysClassId;
            public String key;
            public String username;
        }
    }
}
