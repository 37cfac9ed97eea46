/*
 * Wraps a single Data object that carries only a Description string.
 */
package cn.miteren.bean;

public class TuiKuanShuBean {
    public Data Data;

    public static class Data {
        public String Description;
    }
}
