/*
 * Delivers a loaded NewSubjectGetBean object to the host.
 */
package cn.miteren.interf;

import cn.miteren.bean.NewSubjectGetBean;

/**
 * 科目数据回调
 */
public interface OnSubjectListener {
    void subjectData(NewSubjectGetBean subject);
}
