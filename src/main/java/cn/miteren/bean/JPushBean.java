/*
 * Response with an int State and a string Data.
 */
package cn.miteren.bean;

public class JPushBean {
    public int State;
    public String Data;
}
