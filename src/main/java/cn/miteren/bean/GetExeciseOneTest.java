/*
 * Response with a result code and a single Questions object as Data.
 */
package cn.miteren.bean;

public class GetExeciseOneTest {
    public int ResultCode;
    public Questions Data;
}
