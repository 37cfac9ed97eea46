/*
 * Wraps an ID, an unlock type and way, a username and an application ID. Its one constructor takes
 * the Data object.
 */
package cn.miteren.bean;

public class SubmitLockWay {
    public SubmitLockWayData Data;

    public SubmitLockWay(SubmitLockWayData data) {
        Data = data;
    }

    public static class SubmitLockWayData {
        public String ID;
        public int UnlockType;
        public int UnlockWay;
        public String username;
        public String ApplicationID;
    }
}
