/*
 * Holds a product's study summary under Data: buy state, last and free section IDs, prices,
 * progress and counts. Data also nests ProductsList, a multi-level catalog type, with title and
 * count strings at each level.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class SelfDetailBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public boolean IsBuy;
        public String LastStudySectionId;
        public String Img;
        public String ProductsTitle;
        public String ProductIntroUrl;
        public String CurrentPrice;
        public String Price;
        public String Discount;
        public String pBuy;
        public String FreeStudySectionId;
        public int Progress;
        public String SectionCount;
        public String HasStudyCount;

        /**
         * Not a field of Data, only a nested type. It serves as the list element of
         * SelfContentSingleBean.
         */
        public static class ProductsList implements Serializable {
            public String Id;
            public String CurrentPrice;
            public String Price;
            public boolean IsBuy;
            public String ParentId;
            public List<ChildrenSecond> Children;
            public String Title;
            public String SectionCount;
            public String GraspCount;
            public String ReviseCount;

            public static class ChildrenSecond implements Serializable {
                public String Id;
                public String ParentId;
                /**
                 * The next level down holds ChildrenSingle elements. Counts at every level here
                 * are strings, not numbers.
                 */
                public List<ChildrenSingle> Children;
                public String SectionCount;
                public String GraspCount;
                public String ReviseCount;
                public String Title;
            }
        }
    }
}
