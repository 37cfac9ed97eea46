/*
 * Wraps a DeleteAll of Username, Type and SysClassId strings.
 */
package cn.miteren.bean;

public class DeleteAll_Bean {
    public DeleteAll Data;

    public static class DeleteAll {
        public String Username;
        public String Type;
        public String SysClassId;
    }
}
