/*
 * Holds a private title exposed only through a getter.
 */
package cn.miteren.bean;

public class MyCourseBean {
    private String title;

    public String getTitle() { return title; }
}
