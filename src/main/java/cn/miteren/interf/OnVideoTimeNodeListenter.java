/*
 * Fires at a time node with its data and the video view's width and height.
 */
package cn.miteren.interf;

import cn.miteren.bean.VideoPointBean;

/**
 * 视频到达知识点时间回调
 */
public interface OnVideoTimeNodeListenter {
    void arrivalTimeNode(int time, VideoPointBean.Data data, float videoViewWidth, float videoViewHeight);
}
