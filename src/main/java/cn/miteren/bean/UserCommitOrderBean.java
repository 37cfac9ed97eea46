/*
 * Holds a State code and a list of Data entries. Each entry groups product rows (OpList), Vyh
 * rows, one cuam address record, an area tree, a SysExpressPrice, protocol HTML and an IsHasReal
 * flag.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class UserCommitOrderBean {
    public int State;
    public List<Data> Data;

    public static class Data {
        public List<OpList> opList;
        public List<VyhList> vyhList;
        /**
         * The field and its type are both named cuam. Java keeps type names and field names apart,
         * so this compiles.
         */
        public cuam cuam;
        public List<AreaList> AreaList;
        public double SysExpressPrice;
        public String protocolHtml;
        public boolean IsHasReal;

        /**
         * AreaList nests itself through Chirldren, which forms a tree of any depth, and the whole
         * tree is of one Serializable type.
         */
        public static class AreaList implements Serializable {
            public int Id;
            public String Name;
            public List<AreaList> Chirldren;
        }

        public static class OpList {
            /**
             * Product prices are strings here, while SysExpressPrice and VyhList.YhMoney are
             * doubles, so arithmetic needs parsing only for these.
             */
            public String Price;
            public String CurrentPrice;
            public String ProductTitle;
            public String ProductImage;
            public Protocol Protocol;

            public static class Protocol {
                public String Title;
                public String Url;
                public String PageTitle;
            }
        }

        public static class VyhList {
            public boolean CanUse;
            public String YhNumber;
            public double YhMoney;
            public String Title;
            public String ExpiresTime;
            public String YhLimit;
            public String Unit;
        }

        public static class cuam {
            public String Address;
            public String Consignee;
            public String Mobile;
            public String Postcode;
            public String AreaPath;
        }
    }
}
