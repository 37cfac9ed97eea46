/*
 * Holder whose Data wraps another object with one string Data.
 */
package cn.miteren.bean;

public class IsRead_Bean {
    public IsReadstaData Data;

    public static class IsReadstaData {
        public String Data;
    }
}
