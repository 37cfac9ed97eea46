/*
 * Purchase response whose Data is a boxed Boolean, so it may be null.
 */
package cn.miteren.bean;

public class FrequencyPurchaseReturnBean {
    public Boolean Data;
}
