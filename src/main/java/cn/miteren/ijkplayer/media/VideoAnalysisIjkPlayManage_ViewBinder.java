package cn.miteren.ijkplayer.media;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class VideoAnalysisIjkPlayManage_ViewBinder implements ViewBinder<VideoAnalysisIjkPlayManage> {
  @Override public Unbinder bind(Finder finder, VideoAnalysisIjkPlayManage target, Object source) {
    return new VideoAnalysisIjkPlayManage_ViewBinding<>(target, finder, source);
  }
}
