/*
 * Request body for fetching comments on one item: Data nests a Query naming the item by FKID and
 * ModuleId, and a PageInfo with current page and page size.
 */
package cn.miteren.bean;

public class EstimateCourseCommBean {
    public EstimateCourseCommData Data;

    public static class EstimateCourseCommData {
        public EstimateCourseCommQuery Query;
        public EstimateCourseCommPageInfo PageInfo;

        public static class EstimateCourseCommPageInfo {
            public int CurrentPage;
            public int PageSize;
        }

        public static class EstimateCourseCommQuery {
            public String FKID;
            public int ModuleId;
        }
    }
}
