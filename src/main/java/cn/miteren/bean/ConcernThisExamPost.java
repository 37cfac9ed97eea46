/*
 * ExamIds is an Object array, so its elements can be of any type. Status is a string, not an int.
 */
package cn.miteren.bean;

public class ConcernThisExamPost {
    public Object[] ExamIds;
    public String Username;
    public String Status;
}
