/*
 * Response with a result code and recommendation data. It holds course and estimate descriptions,
 * tips, and courses each with title, image, action type and product ID.
 */
package cn.miteren.bean;

import java.util.List;

public class GetRecommendCourseBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String CourseDescription;
        public List<CourseList> CourseList;
        public String EstimateDescription;
        public String CourseTips;

        public static class CourseList {
            public String Title;
            public String Img;
            public int TypeAction;
            public String ProductsId;
        }
    }
}
