/*
 * Carries a DeviceType int with ProductsId, ExamId and SysClassId strings.
 */
package cn.miteren.bean;

public class CheckExamOrApp {
    public int DeviceType;
    public String ProductsId;
    public String ExamId;
    public String SysClassId;
}
