/*
 * Defines the chapter-video play contract. PlayPresenter takes requests such as loading playing
 * info, reporting watch time, sharing, downloading and following a class hour, and replies through
 * PlayView. Each default in PlayView only renames a call, forwarding to one abstract callback,
 * except onSuccess, which also maps a result code.
 */
package cn.miteren.retrofit.presenter4;

import android.app.Activity;

import cn.miteren.bean.VideoPlayBean;
import cn.miteren.bean.VideoPlayingBean;
import cn.miteren.bean.VideoPointBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.Constants;

import java.util.List;

/**
 * 章节课播放（VideoPlayPresenter → ZhangJieDetailActivity，经 ClassDetailCallback）
 */
public interface VideoPlayContract {

    interface PlayView extends BaseView {
        void onDownloadListLoaded(VideoPlayBean bean);

        void onVideoInfoLoaded(VideoPlayingBean bean, int playIndex);

        void onPointDataLoaded(String classHoursId, List<VideoPointBean.Data> points);

        void setFollowed(boolean followed);

        /** Constants.RESULT_RELOAD 重新加载，其他结果码关闭页面 */
        void onFinishRequest(int flag);

        void onPlayRequested();

        default void onPlayingInfoLoaded(VideoPlayingBean bean, int playIndex) {
            onVideoInfoLoaded(bean, playIndex);
        }

        /**
         * This one-argument overload takes a VideoPlayBean and goes to onDownloadListLoaded, not
         * to the two-argument onVideoInfoLoaded above.
         */
        default void onVideoInfoLoaded(VideoPlayBean bean) {
            onDownloadListLoaded(bean);
        }

        default void onVideoPointsLoaded(String classHoursId, List<VideoPointBean.Data> points) {
            onPointDataLoaded(classHoursId, points);
        }

        default void updateConcernState(boolean followed) {
            setFollowed(followed);
        }

        /** 分享解锁成功后重新加载 */
        default void onSuccess(int code) {
            // Only Constants.RequestCode is translated, into Constants.RESULT_RELOAD; any other
            // code reaches onFinishRequest unchanged.
            onFinishRequest(code == Constants.RequestCode ? Constants.RESULT_RELOAD : code);
        }
    }

    interface PlayPresenter extends BasePresenter {
        void loadPlayingInfo(String classHoursId, String subjectId, int playIndex);

        void reportWatchTime(String classHoursId, long time);

        void loadVideoInfo(String chapterId);

        void shareVideo(Activity activity, String title, String videoId);

        void loadData();

        void downloadVideo3(String videoUnique, String videoId);

        void toggleConcern(boolean isFollowed, String classHourId, String title);

        void queryConcernState(String classHourId, String title);
    }
}
