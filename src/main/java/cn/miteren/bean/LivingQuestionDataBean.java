/*
 * Response with a result code and one GetExeciseAllTest.Data question.
 */
package cn.miteren.bean;

public class LivingQuestionDataBean {
    public int ResultCode;
    public GetExeciseAllTest.Data Data;
}
