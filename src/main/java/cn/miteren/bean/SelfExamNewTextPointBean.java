/*
 * Holds one product's buy state and prices, together with a catalog tree whose nodes can nest
 * Children of the same type.
 */
package cn.miteren.bean;

import java.util.List;

public class SelfExamNewTextPointBean {
    public int ResultCode;
    public SelfExamNewTextPointData Data;
    public String Message;

    public static class SelfExamNewTextPointData {
        public Products Products;
        public List<SelfExamNewTextPointCatalog> Catalog;

        public static class Products {
            public boolean IsBuy;
            public String Price;
            public String CurrentPrice;
            public String ProductsId;
        }

        public static class SelfExamNewTextPointCatalog {
            /**
             * SelfExamNewTextPointChildrenBean carries a list of this same node type, so its Data
             * can be stored in a node's Children with no conversion.
             */
            public boolean IsAsynchronousQueryChildren;
            public int Status;
            public String Title;
            public String Message;
            public String Id;
            public String ProductsId;
            public String ParentId;
            public List<SelfExamNewTextPointCatalog> Children;
        }
    }
}
