/*
 * Wraps an analysis ID, a username, an action and an approve status. The only constructor takes
 * the Data object.
 */
package cn.miteren.bean;

public class SubmitApproveBean {
    public SubmitApproveData Data;

    public SubmitApproveBean(SubmitApproveData data) {
        Data = data;
    }

    public static class SubmitApproveData {
        public String AnalysisID;
        public String username;
        public int action;
        public int ApproveStatus;
    }
}
