/*
 * Paged request for a user's analyses. Data pairs a PageInfo holding only the current page with a
 * Query holding only the username.
 */
package cn.miteren.bean;

public class GetUserAnalysisPageBean {
    public GetUserAnalysisPageBeanData Data;

    public static class GetUserAnalysisPageBeanData {
        public GetUserAnalysisPageBeanPageInfo PageInfo;
        public GetUserAnalysisPageBeanQuery Query;
    }

    public static class GetUserAnalysisPageBeanPageInfo {
        public int CurrentPage;
    }

    public static class GetUserAnalysisPageBeanQuery {
        public String username;
    }
}
