package cn.miteren.retrofit.presenter4;

import android.app.Activity;
import android.content.Context;

import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.bean.VideoPointBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

import java.util.List;

/**
 * 录播课程详情（CourseDetailPresenter → RecordPlayActivity）
 */
public interface CourseContract {

    interface RecordPlayView extends BaseView {
        void onRecordDetailLoaded(RecordDetailBean bean);

        /**
         * Receives recordTime already parsed by playVideo; 0 means the times string was missing or
         * not a whole number.
         */
        void onPlayInfoReady(String uu, String vu, String mediaUrl, String title, long recordTime, String classHourId, String jiangYi);

        /** 播放器上的按钮和提示 */
        void showInteractionButton(String buttonText, String prompt);

        void updateProductBuyButton(String display, String bgColor);

        void onSignResult(UserSignResultBean bean);

        /** 加入购物车后去购物车 */
        void openBuyList();

        void openOrder(EstimateOrderBean.Data data);

        /** 开始下载后清空选择 */
        void clearDownloadSelection();

        /** 报名成功后重新加载 */
        void reloadData();

        void onVideoPointsLoaded(String classHourId, List<VideoPointBean.Data> points);

        void closeActivity(int result);

        default void showRecordDetail(RecordDetailBean bean) {
            onRecordDetailLoaded(bean);
        }

        /** times 为上次观看到的秒数 */
        default void playVideo(String uu, String vu, String mediaUrl, String title, String times, String classHourId, String jiangYi) {
            // Stays 0 unless times parses: "125" gives 125, while null, "", "1.5" or " 125" make
            // parseLong throw and leave 0.
            long recordTime = 0;
            try {
                recordTime = Long.parseLong(times);
            } catch (NumberFormatException e) {
                // 没有观看记录
            }
            // All other arguments pass through unchanged.
            onPlayInfoReady(uu, vu, mediaUrl, title, recordTime, classHourId, jiangYi);
        }

        default void showPrompt(String buttonText, String prompt) {
            showInteractionButton(buttonText, prompt);
        }

        default void showPriceButton(String display, String bgColor) {
            updateProductBuyButton(display, bgColor);
        }

        default void showSignResult(UserSignResultBean bean) {
            onSignResult(bean);
        }

        default void showAddToCartSuccess() {
            openBuyList();
        }

        default void showOrderInfo(EstimateOrderBean.Data data) {
            openOrder(data);
        }

        default void showDownloadPreparing() {
            clearDownloadSelection();
        }

        default void showEnrollSuccess() {
            reloadData();
        }

        default void showVideoPoints(String classHourId, List<VideoPointBean.Data> points) {
            onVideoPointsLoaded(classHourId, points);
        }
    }

    interface Presenter extends BasePresenter {
        void loadCourseDetail(String productsId, int liveToVod, int isFromUserCenter, String recordId);

        void submitTime(String classHoursId, long studyTime);

        void enroll(String id, boolean hasLogin);

        void addToCart(String productId);

        void shareVideoCourse(Activity activity, String productId, String classHoursId, String firstClassHours);

        void loadOrderInfo(String orderNumber, String goodsId);

        void downloadVideos(String selectDeleteIds, DownloadDatabase localDatabase);

        void enterLiveRoom(Context context, String productId, String classHoursId);

        void onBuyClick(Activity activity, boolean hasLogin, int buyType, List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType> types, String productId);
    }
}
