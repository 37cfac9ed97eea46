/*
 * Wraps a subject ID and a username in one Data object, with no logic.
 */
package cn.miteren.bean;

public class NlPGCP_Bean {
    public NLPGCP_Detail Data;

    public static class NLPGCP_Detail {
        public String SubjectID;
        public String Username;
    }
}
