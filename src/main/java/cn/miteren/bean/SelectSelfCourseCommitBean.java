/*
 * Holds a specialty ID and a page index nested in PageInfo.
 */
package cn.miteren.bean;

public class SelectSelfCourseCommitBean {
    public PageInfo PageInfo;
    public String SpecialtyId;

    public static class PageInfo {
        public int PageIndex;
    }
}
