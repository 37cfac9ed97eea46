/*
 * Holds a list of course entries with dates, counts, price strings and descriptive text.
 */
package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

public class PPliveVipInfo {
    public List<PPliveVipData> Data;

    /**
     * Only this inner class is Serializable, not PPliveVipInfo, so Java serialization applies to
     * single entries.
     */
    public static class PPliveVipData implements Serializable {
        public String Id;
        public String CourseBegin;
        public String CourseEnd;
        public int ActivityCount;
        public int EndCount;
        public String CourseDetail;
        public String Title;
        public String NextTime;
        public String CurrentPrice;
        public String Price;
        public String ProductIntro;
    }
}
