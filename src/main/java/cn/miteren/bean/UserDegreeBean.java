/*
 * Holds a result code, a Message and Data with a list of Degrees. Each degree has an Id, a Title,
 * an Img and an isSelect flag that starts as false.
 */
package cn.miteren.bean;

import java.util.List;

public class UserDegreeBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public List<Degrees> Degrees;

        public static class Degrees {
            public boolean isSelect;
            public int Id;
            public String Title;
            public String Img;
        }
    }
}
