/*
 * Has no fields of its own. Its nested Data carries exam, subject and class IDs, a username, a
 * key, a page index and a Searcher of filter values.
 */
package cn.miteren.bean;

public class SubjectLuboInfo {
    /**
     * The outer class holds nothing, so Data objects are built directly as SubjectLuboInfo.Data.
     */
    public static class Data {
        public String ExamID;
        public String SubjectId;
        public Searcher Searcher;
        public PageInfo pageInfo;
        public String username;
        public String key;
        public String SysClassId;

        public static class PageInfo {
            public int pageIndex;
        }

        public static class Searcher {
            public String TaocanType;
            public String SubjectType;
            public String ProductsCourseType;
            public int ProOrder;
            /**
             * An int array that stays null until set, next to string filters such as SysClassIds.
             */
            public int[] ProductsTypes;
            public String SysClassIds;
            public String CoursePriceRange;
        }
    }
}
