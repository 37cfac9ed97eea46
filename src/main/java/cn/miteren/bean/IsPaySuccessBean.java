/*
 * Response carrying only an int State.
 */
package cn.miteren.bean;

public class IsPaySuccessBean {
    public int State;
}
