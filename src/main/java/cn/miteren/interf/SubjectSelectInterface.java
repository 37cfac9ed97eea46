/*
 * One callback carrying a selection's name, ids, level and type.
 */
package cn.miteren.interf;

/**
 * 科目选择回调
 */
public interface SubjectSelectInterface {
    void onItemSelectClick(String selectName, String selectId, int level, String singleId, String groupId, int type);
}
