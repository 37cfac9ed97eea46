package cn.miteren.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A Serializable tree node. Children holds more ClassHoursList values, which are Serializable too,
 * so a whole subtree serializes with its root. VideoLength, HasStudyLength and the two grasp
 * counts are ints that start at 0.
 */
public class ClassHoursList implements Serializable {
    public int UnlockWay;
    public String Id;
    public boolean HasBuy;
    public int ClassHoursType;
    public List<ClassHoursList> Children;
    public String Title;
    public int VideoLength;
    public int HasStudyLength;
    public String pBuyInfo;
    public String ClassHoursInfo;
    public String ClassHoursJiangYiInfo;
    public int TotalGraspCount;
    public int TotalHasGraspCount;
    public String VideoUnique;
    public int Status;
    public String ParentID;
    public String pBuy;
    public boolean IsSpread;
}
