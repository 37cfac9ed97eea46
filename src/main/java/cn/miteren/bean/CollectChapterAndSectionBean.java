/*
 * Data is a list of nodes, and each node's own Data list nests further nodes. isGetSectionData is
 * a plain flag that is false unless set.
 */
package cn.miteren.bean;

import java.util.List;

public class CollectChapterAndSectionBean {
    public int ResultCode;
    public List<CollectChapterAndSectionData> Data;

    public static class CollectChapterAndSectionData {
        public List<CollectChapterAndSectionData> Data;
        public String Name;
        public String Count;
        public String Id;
        public boolean isGetSectionData;
    }
}
