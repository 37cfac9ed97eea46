/*
 * Parameterless callback asking the host to perform the delete.
 */
package cn.miteren.interf;

/**
 * 删除解析回调
 */
public interface OnDeleteAnalysisListener {
    void delete();
}
