/*
 * Holds a result code and Data with an IsShow flag and a nested teacher record of picture, name,
 * text, QR code URL and contact fields.
 */
package cn.miteren.bean;

public class OrderTeachTuiJIanBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public boolean IsShow;
        public TeacherInfo TeacherInfo;

        public static class TeacherInfo {
            public String HeadPic;
            public String TeacherName;
            public String TeacherInfo;
            public String WeixinInfo;
            public String QrCodeUrl;
            public String Weixin;
        }
    }
}
