/*
 * Pairs a title and an args string with a Class. The constructor takes args before clss, which
 * differs from the field order.
 */
package cn.miteren.bean;

public class ViewPageInfo {
    public String title;
    public Class<?> clss;
    public String args;

    public ViewPageInfo(String title, String args, Class<?> clss) {
        this.title = title;
        this.args = args;
        this.clss = clss;
    }
}
