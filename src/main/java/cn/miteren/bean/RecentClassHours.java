/*
 * One class hour with status, IDs, title, progress, buy flags, price and video fields. Being
 * Serializable lets it sit in the Serializable Courses lists of RecordDetailBean.
 */
package cn.miteren.bean;

import java.io.Serializable;

public class RecentClassHours implements Serializable {
    public int ClassHoursStatus;
    public String Id;
    public String VideoLength;
    public String Title;
    public int Progress;
    public boolean IsSupportSingleBuy;
    public String MP4Url;
    public String UserUnique;
    public String VideoUnique;
    public long Times;
    public String JiangYi;
    public boolean IsBuy;
    public String ClassHoursPrice;
    public String ParentId;
}
