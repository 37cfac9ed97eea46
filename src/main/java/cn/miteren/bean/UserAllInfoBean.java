/*
 * Holds a State code and Data with NickName, an int Sex, educationName, ThirdSign, ThUserName,
 * HeadPic, an int TotalMoney and two money strings.
 */
package cn.miteren.bean;

public class UserAllInfoBean {
    public int State;
    public Data Data;

    public static class Data {
        public String NickName;
        public int Sex;
        public String educationName;
        public String ThirdSign;
        public String ThUserName;
        public String HeadPic;
        public int TotalMoney;
        public String CardMoney;
        public String FS_Money;
    }
}
