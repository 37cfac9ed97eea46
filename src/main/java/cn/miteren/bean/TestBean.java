/*
 * Holds TestPaper entries with unlock info and a description. IsBuy and ProductsType are boxed, so
 * they can be null.
 */
package cn.miteren.bean;

import java.util.List;

public class TestBean {
    public int ResultCode;
    public UnlockWeiXinBean UnlockWeiXin;
    public Boolean IsBuy;
    public int ExpiresType;
    public String Description;
    public Integer ProductsType;
    public List<TestPaper> Data;
}
