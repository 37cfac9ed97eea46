package cn.miteren.dialogfragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class StudyZhunConcernFragment_ViewBinder implements ViewBinder<StudyZhunConcernFragment> {
  @Override public Unbinder bind(Finder finder, StudyZhunConcernFragment target, Object source) {
    return new StudyZhunConcernFragment_ViewBinding<>(target, finder, source);
  }
}
