/*
 * Holds a result code, a message and a list of StudySelfRecommendBean Recommend entries.
 */
package cn.miteren.bean;

import java.util.List;

public class SelectSelfCourseBean {
    public int ResultCode;
    public List<StudySelfRecommendBean.Data.Recommend> Data;
    public String Message;
}
