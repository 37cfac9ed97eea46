/*
 * Holds a result code and one boolean flag, IsEnableHuweiPay, which defaults to false.
 */
package cn.miteren.bean;

public class ShowUserPayMethodBean {
    public int ResultCode;
    public boolean IsEnableHuweiPay;
}
