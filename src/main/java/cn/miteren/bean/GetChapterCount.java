/*
 * Response with a result code and a plain list of strings.
 */
package cn.miteren.bean;

import java.util.List;

public class GetChapterCount {
    public int ResultCode;
    public List<String> Data;
}
