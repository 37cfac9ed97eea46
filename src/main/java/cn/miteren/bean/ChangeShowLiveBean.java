/*
 * Data holds a single IsShowLive flag, which is false unless set.
 */
package cn.miteren.bean;

public class ChangeShowLiveBean {
    public int ResultCode;
    public Data Data;

    public static class Data {
        public boolean IsShowLive;
    }
}
