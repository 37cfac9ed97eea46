/*
 * Keeps time and statu private behind getters and setters. Both start null, and the setters store
 * any value as given.
 */
package cn.miteren.bean;

public class Add_Clock_bean {
    private String time;
    private String statu;

    public String getTime() { return time; }
    public String getStatu() { return statu; }
    public void setTime(String v) { time = v; }
    public void setStatu(String v) { statu = v; }
}
