/*
 * Request body built in one step: the constructor creates Data and copies in user, subject and
 * status.
 */
package cn.miteren.bean;

public class LatestCollectSubmitBean {
    public LatestCollectSubmitData Data;

    public LatestCollectSubmitBean(String username, String subjectId, Integer status) {
        Data = new LatestCollectSubmitData();
        Data.username = username;
        Data.SubjectID = subjectId;
        Data.Status = status;
    }

    public static class LatestCollectSubmitData {
        public String username;
        public String SubjectID;
        /**
         * Boxed Integer, so a null status passed to the constructor stays null.
         */
        public Integer Status;
    }
}
