/*
 * Response listing sections, each with an ID, a name and child chapters; the constructor sets only
 * Data.
 */
package cn.miteren.bean;

import java.util.List;

public class GetSectionAndChapter {
    public String Message;
    public int ResultCode;
    public List<GetSectionAndChapterData> Data;

    public GetSectionAndChapter(List<GetSectionAndChapterData> data) {
        Data = data;
    }

    public static class GetSectionAndChapterData {
        /**
         * position defaults to 0 when not supplied.
         */
        public int position;
        public String ID;
        public String Name;
        public List<Children> Children;

        public static class Children {
            public String ID;
            public String Name;
        }
    }
}
