/*
 * Holds a result code, a Message and Data with IsSignProtocol, ProtocolInfo, a protocol title and
 * content, RealName and UserSign. Both levels implement Serializable, so the whole object can be
 * serialized.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class UserSignResultBean implements Serializable {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data implements Serializable {
        public boolean IsSignProtocol;
        public String ProtocolInfo;
        public String ProtocolTitle;
        public String RealName;
        public String UserSign;
        public String ProtocolContent;
    }
}
