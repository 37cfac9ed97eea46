/*
 * Carries one video's vu, uu, key, title, course title, class hours id and path through getters
 * and setters. It also defines the string constants that DatabaseHelper uses as the column names
 * of its dloadinfo table.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
    /**
     * These values are dloadinfo column names, so renaming one changes the schema for new
     * databases only. An existing file keeps its old columns, because the table is created only if
     * it does not exist and onUpgrade does nothing.
     */
    public static final String VU = "vu";
    public static final String UU = "uu";
    public static final String KEY = "key";
    public static final String TITLE = "title";
    public static final String COURSETITLE = "coursetitle";
    public static final String CLASSHOURSID = "classhoursid";
    public static final String ISNEWVIDEO = "isnewvideo";
    public static final String PATH = "path";
    private String vu;
    private String path;
    private String title;
    private String classHoursId;
    private String uu;
    private String key;
    private String courseTitle;

    public String getVu() { return vu; }
    public String getPath() { return path; }
    public String getTitle() { return title; }
    public String getClassHoursId() { return classHoursId; }
    public String getUu() { return uu; }
    public String getKey() { return key; }
    public String getCourseTitle() { return courseTitle; }
    public void setVu(String v) { vu = v; }
    public void setUu(String v) { uu = v; }
    public void setKey(String v) { key = v; }
    public void setTitle(String v) { title = v; }
    public void setPath(String v) { path = v; }
    public void setClassHoursId(String v) { classHoursId = v; }
}
