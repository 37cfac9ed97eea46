/*
 * Holds a Recent entry with product, section title and progress, and a list of Recommend products
 * with an image, a title and prices.
 */
package cn.miteren.bean;

import java.util.List;

public class StudySelfRecommendBean {
    public Data Data;
    public int ResultCode;

    public static class Data {
        public Recent Recent;
        public List<Recommend> Recommend;

        /**
         * Also serves as the element type of the Data list in SelectSelfCourseBean.
         */
        public static class Recommend {
            public String Img;
            public String Title;
            public String CurrentPrice;
            public String Price;
            public String ProductsId;
        }

        public static class Recent {
            public String ProductsId;
            public String SysClassId;
            public String ProductsTitle;
            public String Img;
            public int Progress;
            public String SectionTitle;
        }
    }
}
