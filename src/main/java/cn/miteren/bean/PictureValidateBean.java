/*
 * Holds State, Message and Data with an IsUse flag plus CodeUrl and validatekey strings.
 */
package cn.miteren.bean;

public class PictureValidateBean {
    public int State;
    public Data Data;
    public String Message;

    public static class Data {
        public boolean IsUse;
        public String CodeUrl;
        public String validatekey;
    }
}
