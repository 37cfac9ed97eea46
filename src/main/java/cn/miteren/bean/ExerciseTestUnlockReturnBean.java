/*
 * Unlock response with only a result code and a message.
 */
package cn.miteren.bean;

public class ExerciseTestUnlockReturnBean {
    public int ResultCode;
    public String Message;
}
