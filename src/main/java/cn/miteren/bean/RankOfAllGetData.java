package cn.miteren.bean;

public class RankOfAllGetData {
    public String Username;
    public int RightRate;
    public String TestCount;
}
