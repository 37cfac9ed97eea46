/*
 * Holds a ResultCode and one ConCernData of mostly string fields. The only constructor takes that
 * Data, so there is no no-argument constructor.
 */
package cn.miteren.bean;

public class ConCern {
    public int ResultCode;
    public ConCernData Data;

    public ConCern(ConCernData data) {
        Data = data;
    }

    public static class ConCernData {
        public String content;
        public int ConcernType;
        public String HasStudyLength;
        public String VideoLength;
        public String StasticsInfo;
        public String Price;
        public String username;
        public String FKID;
        public String SubjectID;
        public String Url;
    }
}
