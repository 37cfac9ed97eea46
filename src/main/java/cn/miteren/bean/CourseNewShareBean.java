/*
 * Holds share text fields, a ChannelId int array and the ModuleType and DataType ints.
 */
package cn.miteren.bean;

public class CourseNewShareBean {
    public int ModuleType;
    public String Title;
    public String Content;
    public String Url;
    public int[] ChannelId;
    public int DataType;
}
