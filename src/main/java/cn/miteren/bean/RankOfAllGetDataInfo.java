/*
 * Holds a result code and a list of RankOfAllGetData ranking rows.
 */
package cn.miteren.bean;

import java.util.List;

public class RankOfAllGetDataInfo {
    public int ResultCode;
    public List<RankOfAllGetData> Data;
}
