/*
 * Holds a result code, a message and a Data with an address flag, an area list, one UserAddress
 * and a ProductsList of image, message and title strings.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class BKProductsList {
    public int ResultCode;
    public Data Data;
    public String Message;

    /**
     * Data, UserAddress and ProductsList all implement Serializable, so the address and the
     * product entries serialize together with Data.
     */
    public static class Data implements Serializable {
        public boolean IsNeedAddress;
        public List<UserCommitOrderBean.Data.AreaList> AreaList;
        public UserAddress UserAddress;
        public List<ProductsList> ProductsList;

        public static class ProductsList implements Serializable {
            public String Img;
            public String Message;
            public String Title;
        }

        public static class UserAddress implements Serializable {
            public String Address;
            public String Consignee;
            public String Mobile;
            public String Postcode;
            public String AreaPath;
        }
    }
}
