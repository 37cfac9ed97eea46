/*
 * Holds a State code and Data with only a HeadPic string.
 */
package cn.miteren.bean;

public class UserInfoHeadBean {
    public int State;
    public Data Data;

    public static class Data {
        public String HeadPic;
    }
}
