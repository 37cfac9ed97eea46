/*
 * Holds a result code, a message and a list of entries with an image, a title, a class hour count,
 * progress, a product ID and tags. Each tag carries a title and a color string.
 */
package cn.miteren.bean;

import java.util.List;

public class SubjectLuboBean {
    public int ResultCode;
    public List<SubjectLuboData> Data;
    public String Message;

    public static class SubjectLuboData {
        public String Img;
        public String Title;
        public String ClassHoursCount;
        public int Progress;
        public List<Tags> Tags;
        public String ProductsId;

        public static class Tags {
            public String Title;
            public String Color;
        }
    }
}
