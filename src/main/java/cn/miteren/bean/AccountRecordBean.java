/*
 * Holds State, Message and a Data whose AccountRecordList entries each carry an amount string, a
 * create time and a Discription.
 */
package cn.miteren.bean;

import java.util.List;

public class AccountRecordBean {
    public int State;
    public Data Data;
    public String Message;

    public static class Data {
        public List<AccountRecordList> AccountRecordList;

        public static class AccountRecordList {
            public String VariAmountString;
            public String CreateTime;
            public String Discription;
        }
    }
}
