/*
 * Builds a request body. Callers fill the page info (CurrentPage, PageSize) and the query
 * (chapter, section, user and subject ids) through setters, attach both to a UserErrorGetPageData,
 * set that as Data, then call ToJSONSerialize.
 */
package cn.miteren.bean;

import com.google.gson.Gson;

public class UserErrorGetPageQuestion {
    private UserErrorGetPageData Data;

    public void setData(UserErrorGetPageData v) { Data = v; }

    /**
     * Gson writes private fields under their declared names, so the keys are Data, PageInfo, Query
     * and so on. A default Gson leaves out null fields, and unset ints appear as 0.
     */
    public String ToJSONSerialize() {
        return new Gson().toJson(this);
    }

    public static class UserErrorGetPageData {
        private UserErrorGetPageInfo PageInfo;
        private UserErrorQuery Query;

        public void setPageInfo(UserErrorGetPageInfo v) { PageInfo = v; }
        public void setQuery(UserErrorQuery v) { Query = v; }

        public static class UserErrorGetPageInfo {
            private int CurrentPage;
            private int PageSize;

            public void setCurrentPage(int v) { CurrentPage = v; }
            public void setPageSize(int v) { PageSize = v; }
        }

        public static class UserErrorQuery {
            private String ChapterID;
            private String SectionID;
            private String Username;
            private String SubjectID;

            public void setChapterID(String v) { ChapterID = v; }
            public void setSectionID(String v) { SectionID = v; }
            public void setUsername(String v) { Username = v; }
            public void setSubjectID(String v) { SubjectID = v; }
        }
    }
}
