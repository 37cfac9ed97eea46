/*
 * Flat result with a code, a Message, a TestCount, an IsStartUpGrades flag and two UpGrades type
 * ints.
 */
package cn.miteren.bean;

public class UserCanTestCountBean {
    public int ResultCode;
    public boolean IsStartUpGrades;
    public int UpGradesType;
    public int UpGradesUserType;
    public int TestCount;
    public String Message;
}
