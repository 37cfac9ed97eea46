/*
 * Response listing typed groups. Each has a name, flag, expiry and purchase state, plus child
 * entries with question and studied counts.
 */
package cn.miteren.bean;

import java.util.List;

public class GetDifficultReturnBean {
    public int ResultCode;
    public List<GetDifficultReturnBeanList> Data;

    public static class GetDifficultReturnBeanList {
        public List<Chidren> Chidren;
        public int TypeID;
        public int Flag;
        public String TypeName;
        public String ExpireTime;
        /**
         * IsBuy is boxed and may be null.
         */
        public Boolean IsBuy;

        public static class Chidren {
            public int QuestionCount;
            public String Name;
            public String Count;
            public int HasStudyCount;
            public int ID;
        }
    }
}
