/*
 * Holds a result code, a Message and a list of entries with Img, Title, ProductsId and an int
 * Progress.
 */
package cn.miteren.bean;

import java.util.List;

public class ZikaoMySubjectBean {
    public int ResultCode;
    public List<Data> Data;
    public String Message;

    public static class Data {
        public String Img;
        public String Title;
        public int Progress;
        public String ProductsId;
    }
}
