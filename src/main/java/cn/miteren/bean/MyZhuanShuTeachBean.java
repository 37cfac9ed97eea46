/*
 * Holds a result code, a message and one Data record of teacher display text, image and QR code
 * URLs, and contact fields, with no logic.
 */
package cn.miteren.bean;

public class MyZhuanShuTeachBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public int DistributeType;
        public String WeixinInfo;
        public String TeacherInfo;
        public String QrCodeUrl;
        public String MainTitle;
        public String SubTitle;
        public String HeadPic;
        public String TeacherName;
        public String TeacherTypeName;
        public String Weixin;
    }
}
