/*
 * Holder whose Data carries a single ID string.
 */
package cn.miteren.bean;

public class LivingQuestion {
    public Data Data;

    public static class Data {
        public String ID;
    }
}
