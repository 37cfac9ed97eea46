/*
 * Request body whose only content is an ID inside Data.
 */
package cn.miteren.bean;

public class GetOneBean {
    public GetOneBeanDate Data;

    public static class GetOneBeanDate {
        public String ID;
    }
}
