/*
 * Holds a result code, a message and a list of SelfDetailBean product entries.
 */
package cn.miteren.bean;

import java.util.List;

public class SelfContentSingleBean {
    public int ResultCode;
    public List<SelfDetailBean.Data.ProductsList> Data;
    public String Message;
}
