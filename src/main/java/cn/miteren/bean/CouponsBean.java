/*
 * Data splits ConpusInfo entries into NotUsed, Used and Expired lists, and each list is null until
 * assigned.
 */
package cn.miteren.bean;

import java.util.List;

public class CouponsBean {
    public int State;
    public Data Data;

    public static class Data {
        public List<ConpusInfo> NotUsed;
        public List<ConpusInfo> Used;
        public List<ConpusInfo> Expired;
    }
}
