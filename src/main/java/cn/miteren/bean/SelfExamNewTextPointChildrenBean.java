/*
 * Holds a result code, a message and a flat list of catalog nodes of the type nested in
 * SelfExamNewTextPointBean.
 */
package cn.miteren.bean;

import java.util.List;

public class SelfExamNewTextPointChildrenBean {
    public int ResultCode;
    public List<SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog> Data;
    public String Message;
}
