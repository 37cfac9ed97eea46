/*
 * Holds a result code, a Message and Data with protocol display fields and two product groups,
 * SingleSubject and WholeSubject. Each group has an ArrayList of rows, a price tip, an intro and
 * an IsShowBuy flag.
 */
package cn.miteren.bean;

import java.util.ArrayList;

public class YaTiAddShenjiBean {
    public int ResultCode;
    public Data Data;
    public String Message;

    public static class Data {
        public boolean IsShowProtocol;
        public SingleSubject SingleSubject;
        public WholeSubject WholeSubject;
        public String ProtocolTitle;
        public String ProtocolContent;

        public static class SingleSubject {
            public ArrayList<YatiList> List;
            public String IncreasedPricesTips;
            public String ProductsIntro;
            public boolean IsShowBuy;

            /**
             * SingleSubject.YatiList and WholeSubject.YatiList are separate classes with the same
             * simple name. This one has Status and FileUrl, so code must qualify the outer class
             * to pick it.
             */
            public static class YatiList {
                public String ProductsTitle;
                public double CurrentPrice;
                public boolean IsSelected;
                public String ProductsId;
                public double Price;
                public int Status;
                public String FileUrl;
            }
        }

        public static class WholeSubject {
            public ArrayList<YatiList> List;
            public String IncreasedPricesTips;
            public String ProductsIntro;
            public boolean IsShowBuy;

            /**
             * This row type has IsBuy and CognateId in place of Status and FileUrl. Both row types
             * keep CurrentPrice and Price as doubles.
             */
            public static class YatiList {
                public String ProductsTitle;
                public double CurrentPrice;
                public boolean IsSelected;
                public String ProductsId;
                public double Price;
                public boolean IsBuy;
                public String CognateId;
            }
        }
    }
}
