/*
 * Response reduced to a single result code.
 */
package cn.miteren.bean;

public class GetUserMarkBean {
    public int ResultCode;
}
