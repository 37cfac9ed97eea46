/*
 * Holds a result code, a Message and Data with a Title, a list of package types and a list of base
 * products. Each package type has its module ids, a title, a default-selected flag, a price
 * difference, a GradeType and two ids.
 */
package cn.miteren.bean;

import java.util.List;

public class UpGradeBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public String Title;
        public List<PackageType> PackageType;
        public List<BaseProductList> BaseProductList;

        public static class BaseProductList {
            public String Title;
            public String ProductsId;
        }

        public static class PackageType {
            /**
             * ModuleIds is an array rather than a List, unlike the other collections in this
             * class.
             */
            public String[] ModuleIds;
            public String Title;
            public boolean IsDefaultSelected;
            public String PriceDifferences;
            public int GradeType;
            public String PackageTypeId;
            public String ProductsId;
        }
    }
}
