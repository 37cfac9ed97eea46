/*
 * Response listing titled groups, each with children that carry a title and a product ID.
 */
package cn.miteren.bean;

import java.util.List;

public class MyCourseTaoCanBean {
    public int State;
    public List<Data> Data;

    public static class Data {
        public List<Children> Children;
        public String Title;

        public static class Children {
            public String Title;
            public String ProductId;
        }
    }
}
