package cn.miteren.retrofit.presenter4.contract;

import cn.miteren.retrofit.presenter4.VideoPlayContract;

/**
 * 章节课详情页实现的回调，即 VideoPlayPresenter 的 PlayView
 */
public interface ClassDetailCallback extends VideoPlayContract.PlayView {
}
