package cn.miteren.ijkplayer.media;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class IjkPlayManage_ViewBinder implements ViewBinder<IjkPlayManage> {
  @Override public Unbinder bind(Finder finder, IjkPlayManage target, Object source) {
    return new IjkPlayManage_ViewBinding<>(target, finder, source);
  }
}
