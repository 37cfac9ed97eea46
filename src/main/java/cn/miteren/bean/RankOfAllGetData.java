/*
 * One ranking row: a username, a double RightRate and a TestCount string.
 */
package cn.miteren.bean;

public class RankOfAllGetData {
    public String Username;
    public double RightRate;
    public String TestCount;
}
