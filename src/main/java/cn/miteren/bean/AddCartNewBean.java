/*
 * Carries an Action code, a ProductsIds array and a username, with no logic.
 */
package cn.miteren.bean;

public class AddCartNewBean {
    public int Action;
    public String[] ProductsIds;
    public String username;
}
