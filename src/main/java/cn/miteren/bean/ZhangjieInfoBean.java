/*
 * Holds only string constants. UU and VU equal VideoInfoBean.UU and VideoInfoBean.VU, and the rest
 * are lowercase names for video and subject values.
 */
package cn.miteren.bean;

public class ZhangjieInfoBean {
    public static final String UU = "uu";
    public static final String VU = "vu";
    public static final String VideoName = "videoname";
    public static final String VideoID = "videoid";
    public static final String VideoPath = "videopath";
    public static final String SubjectName = "subjectname";
}
