/*
 * Wraps a Data of SysClassId and UserName strings. Data stays null until it is assigned.
 */
package cn.miteren.bean;

public class AppUserStateBean {
    public AppUserStateBeanData Data;

    public static class AppUserStateBeanData {
        public String SysClassId;
        public String UserName;
    }
}
