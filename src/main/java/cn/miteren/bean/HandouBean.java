/*
 * Response with a result code, an HTML text and an IsGrasp flag.
 */
package cn.miteren.bean;

public class HandouBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public String JiangYiHtml;
        public boolean IsGrasp;
    }
}
