/*
 * Holds a list of ConCern.ConCernData entries with a ResultCode and a Message.
 */
package cn.miteren.bean;

import java.util.List;

public class ConcernCourseBean {
    public int ResultCode;
    public List<ConCern.ConCernData> Data;
    public String Message;
}
