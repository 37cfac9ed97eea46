/*
 * Drives a course-detail screen. Each action sends an ApiRequests call, observes the result on the
 * Android main thread, parses the JSON body with Gson into a bean and passes the outcome to the
 * attached RecordPlayView. attachView must run before any request method, because the methods and
 * callbacks call the view directly; detachView clears the shared CompositeSubscription and then
 * the view. loadCourseDetail feeds showClassHoursState and setPriceButton, which turn the
 * class-hours status and buy type into playback, prompts and a price button. onBuyClick routes a
 * later tap to enroll, a gift dialog or addToCart. Requests that fail without a response go to the
 * shared errorAction.
 */
package cn.miteren.retrofit.presenter4;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.bean.VideoPointBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.GivenBuyDialog;
import cn.miteren.utils.NavigationUtils;

import com.google.gson.Gson;
import com.lecloud.sdk.download.control.DownloadCenter;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

public class CourseDetailPresenter implements CourseContract.Presenter {
    /**
     * Set only by attachView and nulled by detachView; callbacks read this field when they run,
     * not when their request was sent.
     */
    private CourseContract.RecordPlayView view;

    @Override
    public void attachView(@NonNull BaseView view) {
        // The cast throws ClassCastException for any BaseView that is not a RecordPlayView.
        this.view = (CourseContract.RecordPlayView) view;
    }

    @Override
    public void detachView() {
        // Every request method but submitTime adds to subscription, so all of them are cancelled
        // here.
        subscription.clear();
        // Clearing the subscription first stops pending callbacks, which would otherwise run
        // against a null view.
        view = null;
    }

    @Override
    public void loadCourseDetail(String productsId, int liveToVod, int isFromUserCenter, String recordId) {
        // Closed again by hideLoading in the result callback, or by the closeDialog call in
        // errorAction on failure.
        view.showLoading();
        subscription.add(ApiRequests.getPaperProducts(productsId, liveToVod, isFromUserCenter, recordId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleResponse(result);
                    }

                    private void handleResponse(Result<String> result) {
                        view.hideLoading();
                        // The body is parsed without an isSuccessful check; ResultCode 0 counts as
                        // success and any other code shows the server Message.
                        RecordDetailBean recordDetailBean = new Gson().fromJson(result.response().body(), RecordDetailBean.class);
                        if (recordDetailBean.ResultCode == 0) {
                            // On success the view gets the whole bean first, then playback or a
                            // prompt for the class hours, then the price button.
                            view.showRecordDetail(recordDetailBean);
                            showClassHoursState(recordDetailBean);
                            int buyType = recordDetailBean.Data.BuyType;
                            double price = recordDetailBean.Data.Price;
                            setPriceButton(buyType, price);
                        } else {
                            // Appending "" turns a null Message into the text "null" instead of
                            // passing null.
                            view.showMessage(recordDetailBean.Message + "");
                        }
                    }
                }, errorAction));
    }

    /**
     * 设置价格按钮
     *
     * @param buyType 购买方式(1：购买 2：赠送 3：购物车 4：已售罄 5：已停售)
     * @param price   价格
     */
    private void setPriceButton(int buyType, double price) {
        // Both strings stay empty for any buyType outside 1 to 5, so the view then gets an empty
        // label and an empty color.
        String priceMessage = "";
        String color = "";
        if (buyType == 1 || buyType == 2 || buyType == 3) {
            // Price is a double, so a price of 99 renders as "¥99.0", a line break and the enroll
            // label; buy types 1 to 3 keep the default color.
            priceMessage = "¥" + price + "\n立即报名";
        } else if (buyType == 4) {
            priceMessage = "¥" + price + "\n已售罄";
            // The sold-out and discontinued states grey the button with #bbbbbb.
            color = "#bbbbbb";
        } else if (buyType == 5) {
            priceMessage = "¥" + price + "\n已停售";
            color = "#bbbbbb";
        }
        view.showPriceButton(priceMessage, color);
    }


    /**
     * Shared by every request except submitTime so detachView can cancel them together; field
     * initializers run at construction, so it exists before any method is called even though it is
     * declared below them.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Shared failure handler: it prints the trace and asks AppUtils.closeDialog to close the
     * loading indicator on whatever view is attached when the error arrives.
     */
    private Action1 errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            AppUtils.closeDialog(view);
        }
    };

    /**
     * Maps ClassHoursStatus of the current class hours to playback or to a prompt with an action
     * label. An empty label is passed for statuses with nothing to act on, and any status not
     * listed below shows nothing.
     */
    public void showClassHoursState(RecordDetailBean recordDetailBean) {
        int classHoursStatus = recordDetailBean.Data.CoursePlayClassHours.ClassHoursStatus;
        String classHoursId = recordDetailBean.Data.CoursePlayClassHours.Id;
        String userUnique = recordDetailBean.Data.CoursePlayClassHours.UserUnique;
        String videoUnique = recordDetailBean.Data.CoursePlayClassHours.VideoUnique;
        String mp4Url = recordDetailBean.Data.CoursePlayClassHours.MP4Url;
        String title = recordDetailBean.Data.CoursePlayClassHours.Title;
        String times = recordDetailBean.Data.CoursePlayClassHours.Times;
        String liveStartTime = recordDetailBean.Data.CoursePlayClassHours.LiveStartTime;
        String prompt;

        switch (classHoursStatus) {
            case 0://"视频"
            case 5:
                // Playback needs both the user and video unique ids; if either is empty, nothing
                // is played and no prompt is shown for statuses 0 and 5.
                if (!TextUtils.isEmpty(userUnique) && !TextUtils.isEmpty(videoUnique)) {
                    String jiangYi = recordDetailBean.Data.CoursePlayClassHours.JiangYi;
                    view.playVideo(userUnique, videoUnique, mp4Url, title, times, classHoursId, jiangYi);
                }
                break;
            case 1://"报名"
                prompt = "该课程需要报名后才能观看，请先报名";
                view.showPrompt("立即报名", prompt);
                break;
            // Statuses 2 and 9 share one live prompt, which embeds the class-hours title.
            case 2://"直播"
            case 9://"正在直播"
                prompt = title + "正在直播中，您可进入直播间开始学习...";
                view.showPrompt("进入直播", prompt);
                break;
            case 3://"预告"
                // liveStartTime is inserted exactly as the server sent it.
                prompt = "老师正在积极备课中，直播将在 " + liveStartTime + " 开始";
                view.showPrompt("刷新试试", prompt);
                break;
            case 4://"转码中"
                prompt = "直播结束，视频转码中，换个课时试试吧";
                view.showPrompt("", prompt);
                break;
            case 6://"未报名"
                // Same text and label as status 1.
                prompt = "该课程需要报名后才能观看，请先报名";
                view.showPrompt("立即报名", prompt);
                break;
            case 7:
                prompt = "视频暂时不支持播放";
                view.showPrompt("", prompt);
                break;
            case 8://"暂无课时"
                prompt = "暂无课时内容，请关注课程更新状态";
                view.showPrompt("", prompt);
                break;
            case 10://"已过期"
                prompt = "课程已过期，去看看其他课程吧";
                view.showPrompt("", prompt);
                break;
            case 11://"已过期换课"
                prompt = "当前课时已过期，请切换课时或联系客服";
                view.showPrompt("联系客服", prompt);
                break;
            case 12://"已停售"
                prompt = "课程停售了，下次要早点下手哦";
                view.showPrompt("", prompt);
                break;
            case 13://"已卖光"
                prompt = "课程卖光了，下次要早点下手哦";
                view.showPrompt("", prompt);
                break;
        }
    }

    @Override
    public void submitTime(String classHoursId, long studyTime) {
        // Not added to subscription, so detaching does not cancel this report; its callback uses no
        // view.
        ApiRequests.reportStudyTime(classHoursId, studyTime).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleSubmitResult(result);
                    }

                    private void handleSubmitResult(Result<String> result) {
                        // Only a successful response is logged; a non-2xx response ends silently,
                        // and a thrown error only prints its trace.
                        if (result.response().isSuccessful()) {
                            DebugLog.logInfo("提交时间:" + result.response().body());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * buyType selects the action: 1 enrolls, 2 opens a gift dialog with the subject types, 3 adds
     * to the cart, and 4 and 5 only show a message. Any other value does nothing, and productId is
     * used only by 1 and 3.
     */
    @Override
    public void onBuyClick(Activity activity, boolean hasLogin, int buyType, List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType> coursePlaySubjectTypes
            , String productId) {
        if (buyType == 1) {//单独购买
            enroll(productId, hasLogin);
        } else if (buyType == 2) {//赠送购买
            GivenBuyDialog givenBuy = new GivenBuyDialog(activity);
            // The dialog is shown first and only then given the subject types.
            givenBuy.showDialog();
            givenBuy.setCourseTypes(coursePlaySubjectTypes);
        } else if (buyType == 3) {//加入购物车
            addToCart(productId);
        } else if (buyType == 4) {//已售罄
            view.showMessage("已售罄");
        } else if (buyType == 5) {//已停售
            view.showMessage("已停售");
        }
    }


    /**
     * checkUserSign picks the path. For a logged-in user it starts the protocol-sign request and
     * returns true, so no order is submitted here. Otherwise it returns false and the order is
     * submitted directly.
     */
    @Override
    public void enroll(String id, boolean hasLogin) {
        if (!checkUserSign(id, hasLogin)) {
            view.showLoading();
            subscription.add(ApiRequests.submitOrder(id).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            handleResponse(result);
                        }

                        private void handleResponse(Result<String> result) {
                            view.hideLoading();
                            // A non-2xx response only hides the loading indicator and shows no
                            // message.
                            if (result.response().isSuccessful()) {
                                EstimateOrderBean goPayBean = new Gson().fromJson(result.response().body(), EstimateOrderBean.class);
                                // IsBuy true shows the success message and then showEnrollSuccess;
                                // otherwise the server Message is shown.
                                if (goPayBean.Data.IsBuy) {//报名成功
                                    view.showMessage("恭喜您报名成功...");
                                    view.showEnrollSuccess();
                                } else {
                                    view.showMessage(goPayBean.Message + "");
                                }
                            }
                        }
                    }, errorAction));
        }
    }


    @Override
    public void addToCart(String productId) {
        view.showLoading();
        subscription.add(ApiRequests.addProductToCart(productId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleResponse(result);
                    }

                    private void handleResponse(Result<String> result) {
                        view.hideLoading();
                        // A non-2xx response shows the check_net string; a 2xx response with a
                        // nonzero ResultCode shows the server Message.
                        if (result.response().isSuccessful()) {
                            CartMessBean cartMessBean = new Gson().fromJson(result.response().body(), CartMessBean.class);
                            if (cartMessBean.ResultCode == 0) {
                                view.showAddToCartSuccess();
                            } else {
                                view.showMessage(cartMessBean.Message + "");
                            }
                        } else {
                            view.showMessage(AppUtils.getString(R.string.check_net));
                        }
                    }
                }, errorAction));
    }


    /**
     * Returns whether the sign request was started, not its outcome. The result reaches the view
     * later through showSignResult or a message, after this method has already returned true.
     */
    private boolean checkUserSign(String id, boolean hasLogin) {
        if (hasLogin) {
            view.showLoading();
            subscription.add(ApiRequests.submitProtocolSign(id).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            handleResponse(result);
                        }

                        private void handleResponse(Result<String> result) {
                            view.hideLoading();
                            if (result.response().isSuccessful()) {
                                UserSignResultBean resultBean = new Gson().fromJson(result.response().body(), UserSignResultBean.class);
                                if (resultBean.ResultCode == 0) {
                                    view.showSignResult(resultBean);
                                } else {
                                    view.showMessage("下单失败，请稍后再试~");
                                }
                            } else {
                                view.showMessage(AppUtils.getString(R.string.check_net));
                            }
                        }
                    }, errorAction));
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds the share title, text and link, which carries the product id, the sign from
     * AppUtils.getExamSign and the class-hours id as query values. These go to
     * AppUtils.shareByType with Mode14 and the ids, and the listener reports success, failure or
     * cancel through the view.
     */
    @Override
    public void shareVideoCourse(Activity activity, String productId, String classHoursId, String mFirstClassHours) {
        AppUtils.shareByType(activity, "给你分享个不错的视频课", "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习课程，和我一起来听课吧！"
                , "http://wap.learning-site.example/Course/nDetail?ProductsId=" + productId + "&sign=" + AppUtils.getExamSign() + "&Id=" + classHoursId, new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        view.showMessage("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        view.showMessage("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        view.showMessage("分享取消");
                    }
                }, Constants.Mode14, classHoursId, mFirstClassHours, productId);
    }

    @Override
    public void loadOrderInfo(String orderNumber, String goodsId) {
        view.showLoading();
        subscription.add(ApiRequests.submitOrderUpdate(orderNumber, goodsId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleResponse(result);
                    }

                    private void handleResponse(Result<String> result) {
                        view.hideLoading();
                        if (result.response().isSuccessful()) {
                            EstimateOrderBean estimateOrderBean = new Gson().fromJson(result.response().body(), EstimateOrderBean.class);
                            // ResultCode 0 passes only the Data part to showOrderInfo; other codes
                            // show the server Message.
                            if (estimateOrderBean.ResultCode == 0) {
                                view.showOrderInfo(estimateOrderBean.Data);
                            } else {
                                view.showMessage(estimateOrderBean.Message + "");
                            }
                        } else {
                            view.showMessage(AppUtils.getString(R.string.check_net));
                        }
                    }
                }, errorAction));
    }


    @Override
    public void downloadVideos(String selectedIds, final DownloadDatabase localDatabase) {
        if (!TextUtils.isEmpty(selectedIds)) {
            // Drops the last character, so an input such as "12,34," is sent as "12,34"; a
            // one-character input becomes empty.
            selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
            view.showDownloadPreparing();
            view.showLoading();
            subscription.add(ApiRequests.getDownloadClassHours(selectedIds).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            handleResponse(result);
                        }

                        private void handleResponse(Result<String> result) {
                            view.hideLoading();
                            if (result.response().isSuccessful()) {
                                VideoPlayBean videoPlayBean = new Gson().fromJson(result.response().body(), VideoPlayBean.class);
                                if (videoPlayBean.ResultCode == 0) {
                                    List<VideoPlayBean.VideoPlayData> data = videoPlayBean.Data;
                                    // Gson builds List fields as ArrayList, so the cast holds for
                                    // parsed data.
                                    ArrayList<VideoPlayBean.VideoPlayData> videoInfoListBeen = (ArrayList<VideoPlayBean.VideoPlayData>) data;
                                    for (int i = 0; i < videoInfoListBeen.size(); i++) {
                                        //判断是否下载过
                                        boolean b = localDatabase.hasVideo(videoInfoListBeen.get(i).vu);
                                        // A video not yet in the database is recorded with "new"
                                        // when VersionFlag is 0 and "old" otherwise, and is then
                                        // downloaded.
                                        if (!b) {
                                            if (videoInfoListBeen.get(i).VersionFlag == 0) {
                                                localDatabase.insertVideo(videoInfoListBeen.get(i), "new");
                                            } else {
                                                localDatabase.insertVideo(videoInfoListBeen.get(i), "old");
                                            }
                                            //开始下载
                                            downloadVideo2(videoInfoListBeen.get(i).uu, videoInfoListBeen.get(i).vu);
                                        } else {//已经存在 判断路径是否存在
                                            // A known video is downloaded again only when the
                                            // database has no path for it; one with a path is
                                            // skipped.
                                            boolean hasVideoPath = localDatabase.hasVideoPath(videoInfoListBeen.get(i).vu);
                                            if (!hasVideoPath) {
                                                downloadVideo2(videoInfoListBeen.get(i).uu, videoInfoListBeen.get(i).vu);
                                            }
                                        }
                                    }
                                    // Shown once after the loop, whether or not any download was
                                    // started.
                                    view.showMessage("视频开始下载...");
                                } else if (videoPlayBean.ResultCode == 15) {
                                    view.showMessage(videoPlayBean.Message + "");
                                }else {
                                    view.showMessage(videoPlayBean.Message + "");
                                }
                            }
                        }
                    }, errorAction));
        } else {
            // An empty or null selection sends no request.
            view.showMessage("请先选择需要下载的视频...");
        }

    }


    @Override
    public void enterLiveRoom(final Context context, String productId, String classHoursId) {
        view.showLoading();
        subscription.add(ApiRequests.getLiveDetail(productId, classHoursId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleResponse(result);
                    }

                    private void handleResponse(Result<String> result) {
                        view.hideLoading();
                        if (result.response().isSuccessful()) {
                            LivingInfo livingInfo = new Gson().fromJson(result.response().body(), LivingInfo.class);
                            // State 1 opens the live room with the passed Context; any other state
                            // shows the server Message.
                            if (livingInfo.State == 1) {
                                NavigationUtils.openLiving(livingInfo, context);
                            } else {
                                view.showMessage(livingInfo.Message + "");
                            }
                        } else {
                            view.showMessage(AppUtils.getString(R.string.check_net));
                        }
                    }
                }, errorAction));
    }

    /**
     * Starts one download through the DownloadCenter instance with an empty first argument. Any
     * exception is printed and swallowed, so the loop in downloadVideos moves on to the next
     * video.
     */
    private void downloadVideo2(String userUnique, String videoUnique) {
        try {
            DownloadCenter instances = DownloadCenter.getInstances(AppUtils.getAppContext());
            instances.downloadVideo("", userUnique, videoUnique);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程知识点
     */
    public void loadVideoPoints(String classHoursId) {
        // An empty id sends no request; this request shows no loading indicator.
        if (!TextUtils.isEmpty(classHoursId)) {
            subscription.add(ApiRequests.getTimeNodes(classHoursId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            handleResponse(result);
                        }

                        private void handleResponse(Result<String> result) {
                            // The body is parsed without an isSuccessful check. Points are shown
                            // only for ResultCode 0 with a non-empty Data list, tagged with the id
                            // they were requested for.
                            VideoPointBean videoPointBean = new Gson().fromJson(result.response().body(), VideoPointBean.class);
                            if (videoPointBean.ResultCode == 0) {
                                if (videoPointBean.Data != null && videoPointBean.Data.size() > 0) {
                                    view.showVideoPoints(classHoursId, videoPointBean.Data);
                                }
                            }
                        }
                    }, errorAction));
        }
    }
}
