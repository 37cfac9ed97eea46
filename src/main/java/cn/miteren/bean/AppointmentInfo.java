/*
 * Mixes State, ResultCode, Token and Message with a Money field. Money is a Double, so it is null,
 * not 0, when unset. PayFunc reuses the type from EstimateOrderBean, and WeixinShowInfo holds text
 * fields and a nested list of integer lists.
 */
package cn.miteren.bean;

import java.util.List;

public class AppointmentInfo {
    public int State;
    public String Data;
    public EstimateOrderBean.Data.PayFunc PayFunc;
    public Double Money;
    public String Message;
    public boolean IsReLogin;
    public int ResultCode;
    public String Token;
    public WeixinShowInfo WeixinShowInfo;
    public int IsFirst;

    public static class WeixinShowInfo {
        public boolean IsShow;
        public String FuncTips;
        public String Logo;
        public String Title;
        public String WeixinInfo;
        public List<List<Integer>> ChangeColorList;
        public String Info;
        public String Weixin;
    }
}
