/*
 * Holds a list of rule entries, each with a title and content, together with one TestPaper.
 */
package cn.miteren.bean;

import java.util.List;

public class TestGetPaperRules {
    public TestGetPaperRulesData Data;

    public static class TestGetPaperRulesData {
        public List<PaperRules> PaperRules;
        public TestPaper TestPaper;

        public static class PaperRules {
            public String Title;
            public String Content;
        }
    }
}
