/*
 * Holds a result code, a Message and Data with an IsShowProtocol flag, a protocol title and
 * protocol content.
 */
package cn.miteren.bean;

public class YaTiProtocolBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public boolean IsShowProtocol;
        public String ProtocolTitle;
        public String ProtocolContent;

        /**
         * This nested row keeps CurrentPrice as a String, unlike the double in the
         * YaTiAddShenjiBean row types.
         */
        public static class YatiList {
            public String ProductsTitle;
            public String CurrentPrice;
            public int Status;
            public String ProductsId;
        }
    }
}
