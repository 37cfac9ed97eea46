/*
 * Groups chapters with their sections, each carrying counts, a name and a position. Both levels
 * implement Comparable, so sorting puts them in ascending position order.
 */
package cn.miteren.bean;

import java.util.ArrayList;
import java.util.List;

public class SaveInvolve implements Comparable<SaveInvolve> {
    /**
     * Starts as an empty ArrayList, so adding sections needs no null check.
     */
    public List<ChapterChildren> child = new ArrayList<>();
    public int chapterCount;
    public int truechapterCount;
    public String chapterName;
    public int position;

    @Override
    public int compareTo(SaveInvolve o) { return position - o.position; }

    public static class ChapterChildren implements Comparable<ChapterChildren> {
        private String id;
        private int sectionCount;
        private int trueSectionCount;
        private String sectionName;
        private int position;

        public String getId() { return id; }
        public int getSectionCount() { return sectionCount; }
        public int getTrueSectionCount() { return trueSectionCount; }
        public String getSectionName() { return sectionName; }
        public void setSectionCount(int v) { sectionCount = v; }
        public void setSectionName(String v) { sectionName = v; }
        public void setPosition(int v) { position = v; }
        public void setId(String v) { id = v; }
        public void setTrueSectionCount(int v) { trueSectionCount = v; }

        @Override
        public int compareTo(ChapterChildren o) { return position - o.position; }
    }
}
