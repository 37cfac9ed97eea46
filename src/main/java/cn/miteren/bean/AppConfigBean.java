/*
 * Holds a result code, a message and a Data. Data carries an AppApplication of string app keys and
 * ids, a player type, several flags, a sign and a list of Modules.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class AppConfigBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public AppApplication Appliaction;
        public int VideoPlayerType;
        public String sign;
        public boolean IsHuaweiIsAuditing;
        public List<Modules> Modules;
        public boolean ShowCourse;
        public boolean ShowCharge;

        public static class AppApplication {
            public List<Children> Children;
            public String UmengAppID;
            public String WXAppID;
            public String WXAppSecret;
            public String QQAppID;
            public String QQAppKey;
            public String BaiduAppID;
            public String JPushAppKey;
            public String WeiXinPay_KEY;
            public String WeiXinPay_MCHID;
            public String Name;
            public String CCUrl;

            /**
             * Children contains its own type through its Children list, so a tree of any depth
             * fits. Code that walks it must stop at null or empty lists.
             */
            public static class Children {
                public String ClassID;
                public String Title;
                public String examSign;
                public String TypeIco;
                public List<Children> Children;
            }
        }

        /**
         * Modules is Serializable, and its ModuleAction is a CourseJsInterBean, which is also
         * Serializable along with its Data. So a whole Modules value can be serialized.
         */
        public static class Modules implements Serializable {
            public String Ico;
            public String Title;
            public CourseJsInterBean ModuleAction;
        }
    }
}
