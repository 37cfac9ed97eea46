/*
 * Request body for an unlock: user, unlock way and type, target ID and application ID.
 */
package cn.miteren.bean;

public class ExerciseTestUnlockBean {
    public ExerciseTestUnlockBeanData Data;

    public static class ExerciseTestUnlockBeanData {
        public String username;
        public int UnlockWay;
        public int UnlockType;
        public String ID;
        public String ApplicationID;
    }
}
