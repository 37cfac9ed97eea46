/*
 * Data nests a WchatInfo with a QR code url and text fields. IsShow is false unless it is set.
 */
package cn.miteren.bean;

public class AddWeiXinBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public boolean IsShow;
        public String ButtonTitle;
        public WchatInfo WchatInfo;

        public static class WchatInfo {
            public String QrCodeUrl;
            public String WeixinInfo;
            public String Title;
            public String Info;
            public String Weixin;
        }
    }
}
