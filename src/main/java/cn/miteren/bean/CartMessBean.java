/*
 * Holds State and ResultCode ints, both 0 unless set, with Message and Data strings.
 */
package cn.miteren.bean;

public class CartMessBean {
    public int State;
    public String Message;
    public int ResultCode;
    public String Data;
}
