/*
 * Holds a single Data string and no result code.
 */
package cn.miteren.bean;

public class WrongExamBean {
    public String Data;
}
