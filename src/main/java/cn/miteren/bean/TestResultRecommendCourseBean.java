/*
 * Holds a result code and a Data object with a course description and a list of course entries,
 * each carrying a title, prices, image, tags, sale text, a description and a url.
 */
package cn.miteren.bean;

import java.util.List;

public class TestResultRecommendCourseBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public List<CourseList> CourseList;
        public String CourseDescription;

        public static class CourseList {
            public int type;
            public String ProductsTitle;
            public String CurrentPrice;
            public double Price;
            public String Img;
            /**
             * Tags reuses the tag type nested in CourseAllBean, so any change to that class
             * changes this list too.
             */
            public List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList.Tags> Tags;
            public String SaleInfo;
            public String StopSaleDate;
            public int Percentage;
            public String Description;
            public String url;
        }
    }
}
