/*
 * Is Serializable together with its nested Data, so the whole value serializes. Type and
 * TypeAction are ints, and Data carries ids, a title, a url and related strings.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class CourseJsInterBean implements Serializable {
    public Data Data;
    public int Type;
    public int TypeAction;

    public static class Data implements Serializable {
        public String SubjectId;
        public String SysClassName;
        public String TagID;
        public String Title;
        public String SectionID;
        public String ChapterID;
        public String DataType;
        public String appcart_payfor;
        public String url;
        public String ID;
        public String ProductId;
    }
}
