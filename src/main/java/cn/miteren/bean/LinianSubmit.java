/*
 * Paged request built bottom-up through constructors. A LinianQuery and a LinianPageInfo go into
 * LinianInfo, which then goes into the outer object.
 */
package cn.miteren.bean;

public class LinianSubmit {
    public LinianInfo Data;

    public LinianSubmit(LinianInfo data) {
        Data = data;
    }

    public static class LinianInfo {
        public LinianQuery Query;
        public LinianPageInfo PageInfo;

        public LinianInfo(LinianQuery query, LinianPageInfo pageInfo) {
            Query = query;
            PageInfo = pageInfo;
        }
    }

    public static class LinianPageInfo {
        /**
         * Page size and current page are strings here, not ints as in the other paged requests.
         */
        public String PageSize;
        public String CurrentPage;

        public LinianPageInfo(String pageSize, String currentPage) {
            PageSize = pageSize;
            CurrentPage = currentPage;
        }
    }

    public static class LinianQuery {
        public String examID;
        public String subjectID;
        public String ApplicationID;
        public String paperType;
        public String UserName;
        public String TagID;
        /**
         * TagIsDelete is a primitive boolean, so it is false unless set.
         */
        public boolean TagIsDelete;
        public String SysClassId;
        public String year;
    }
}
