/*
 * Response listing course hours with status, ID, title and sort.
 */
package cn.miteren.bean;

import java.util.List;

public class MyCourseHourBean {
    public int State;
    public List<Data> Data;
    public String Message;

    public static class Data {
        public int Status;
        public String Id;
        public String Title;
        public String Sort;
        /**
         * bl is private, read and written only through isBl and setBl.
         */
        private boolean bl;

        public boolean isBl() { return bl; }
        public void setBl(boolean v) { bl = v; }
    }
}
