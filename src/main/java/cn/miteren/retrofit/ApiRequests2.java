/*
 * Builds request parameters for the app's backend calls and passes each set to a Retrofit service
 * obtained from ServiceProvider, returning an Observable of the raw Result<String> subscribed on
 * the RxJava io scheduler. Most methods fill a string map with the current user name, a login
 * token from AppUtils.buildLoginToken and the class id from AppUtils.getUuid. A few serialize a
 * bean with Gson and send that JSON string instead. The maps are built when the method is called,
 * but the request itself runs only once a caller subscribes, and the caller decides which thread
 * observes the result.
 */
package cn.miteren.retrofit;

import android.text.TextUtils;

import cn.miteren.bean.ConcernThisExamPost;
import cn.miteren.bean.HistoryJiXuStudGetBean;
import cn.miteren.bean.HistroyListBean;
import cn.miteren.bean.TestDetailInfoBean;
import cn.miteren.retrofit.api.ServiceProvider;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Logger;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;

import static rx.schedulers.Schedulers.io;

/**
 * Stateless holder of static request builders. Session values are read from AppUtils when each
 * method runs, so an Observable built before a logout or re-login still carries the old user name
 * and token.
 */
public class ApiRequests2 {

    /**
     * The three filters and the order status are stored exactly as given. HashMap keeps no
     * insertion order, so the order of the put calls has no effect on the request.
     */
    public static Observable<Result<String>> getOrderList(String sysclassId, String orderStatus, String orderType, String fundStatus) {
        Map<String, String> param = new HashMap<>();
        param.put("SysClassId", sysclassId);
        param.put("OrderType", orderType);
        param.put("FundStatus", fundStatus);
        param.put("OrderStatus", orderStatus);

        param.put("username", AppUtils.getUsername());
        param.put("key", AppUtils.buildLoginToken());
        return ServiceProvider.getCourseService().getOrderList(param).subscribeOn(io());
    }

    //更新版本信息
    public static Observable<Result<String>> getVersionInfo() {
        // The map is typed String to Object so deviceType can go in as the integer 0 rather than
        // as text. The class id here is a fixed literal, not AppUtils.getUuid().
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("classID", "11111111-1111-1111-1111-111111111111");
        param.put("deviceType", 0);
        param.put("versionNo", AppUtils.getVersionName(AppUtils.getAppContext()));
        return ServiceProvider.getVersionService().getVersionInfo(param).subscribeOn(io());
    }

    // 请求学习目标列表
    public static Observable<Result<String>> getLearningTarget() {
        Map<String, String> param = new HashMap<String, String>();
        // Uses the same fixed class id literal as getVersionInfo instead of AppUtils.getUuid(),
        // and sends no user name or token.
        param.put("SysClassId", "11111111-1111-1111-1111-111111111111");

        Logger.logInfo("学习目标SysClassId是自考Id：：11111111-1111-1111-1111-111111111111");
        return ServiceProvider.getCourseService().getLearningTargets(param).subscribeOn(io());
    }


    public static Observable<Result<String>> getMyCourseList() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("SysClassId", AppUtils.getUuid());
        param.put("username", AppUtils.getUsername());
        param.put("key", AppUtils.buildLoginToken());
        //接口：请求我的课程列表数据
        Logger.logInfo("我的课程列表:" + AppUtils.getUuid() + "：username：" + AppUtils.getUsername());
        return ServiceProvider.getCourseService().getMyCourseList(param).subscribeOn(io());
    }

    /**
     * The t entry selects the operation on the user service; getListPage calls the same service
     * with t set to list.
     */
    public static Observable<Result<String>> getDetail() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("t", "getdetail");
        param.put("username", AppUtils.getUsername());
        return ServiceProvider.getUserService().getDetail(param).subscribeOn(io());
    }

    /**
     * index is passed through unchanged as the PageIndex text, so the caller decides whether pages
     * count from 0 or 1.
     */
    public static Observable<Result<String>> getListPage(String index) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("t", "list");
        param.put("username", AppUtils.getUsername());
        param.put("PageIndex", index);
        return ServiceProvider.getUserService().getListPage(param).subscribeOn(io());
    }

    public static Observable<Result<String>> getConcernSysClass() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("SysClassId", AppUtils.getUuid());
        param.put("username", AppUtils.getUsername());
        param.put("key", AppUtils.buildLoginToken());
        return ServiceProvider.getCourseService().getConcernSysClass(param).subscribeOn(io());
    }

    //关注考试
    public static Observable<Result<String>> concernExams(Set<String> examID) {
        // Sends the JSON of a ConcernThisExamPost instead of a form map. examID.toArray() yields
        // an Object[] in the set's iteration order, which Gson writes as a JSON array. An empty
        // set gives an empty array, and a null set throws NullPointerException before any request
        // is built. Status is always the text "1" here.
        ConcernThisExamPost post = new ConcernThisExamPost();
        post.ExamIds = examID.toArray();
        post.Username = AppUtils.getUsername();
        post.Status = "1";
        return ServiceProvider.getCourseService().concernExams(new Gson().toJson(post)).subscribeOn(io());
    }

    // 通知详情
    public static Observable<Result<String>> getNoticeDetail(String json) {
        // The caller's JSON string is put under the single Data key as is, without being parsed or
        // checked.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Data", json);
        return ServiceProvider.getStudyService().getNoticeDetail(params).subscribeOn(io());
    }

    /**
     * 请求个人信息接口
     */
    public static Observable<Result<String>> getAccountInfo() {
        // Sends only the three session values; the server tells accounts apart by username plus
        // key.
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", AppUtils.getUsername());
        param.put("key", AppUtils.buildLoginToken());
        param.put("SysClassId", AppUtils.getUuid());
        return ServiceProvider.getCourseService().getAccountInfo(param).subscribeOn(io());
    }

    //订单提交
    public static Observable<Result<String>> submitOrder(String orderNumber, String projectType, String explain, String expireTime, String userRealName) {
        // OrderNumber and ProjectType are always sent, while the three optional fields are added
        // only when non-empty. TextUtils.isEmpty treats both null and "" as empty, so explain = ""
        // leaves the Explain key out entirely rather than sending a blank value.
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", AppUtils.getUsername());
        param.put("key", AppUtils.buildLoginToken());
        param.put("SysClassId", AppUtils.getUuid());
        param.put("OrderNumber", orderNumber);
        param.put("ProjectType", projectType);

        if (!TextUtils.isEmpty(userRealName)) {
            param.put("UserRealName", userRealName);
        }
        if (!TextUtils.isEmpty(explain)) {
            param.put("Explain", explain);
        }
        if (!TextUtils.isEmpty(expireTime)) {
            param.put("ExpireTime", expireTime);
        }
        return ServiceProvider.getCourseService().submitOrder(param).subscribeOn(io());
    }

    //历史记录
    public static Observable<Result<String>> getHistory(String SubjectId, int pageIndex, int pageSize) {
        // The chained field writes need HistroyListBean to create its Data, query and pageInfo
        // objects itself; if any were null this would throw NullPointerException before any
        // request. The whole bean is sent as one JSON string.
        HistroyListBean bean = new HistroyListBean();
        bean.Data.query.Username = AppUtils.getUsername();
        bean.Data.query.SubjectID = SubjectId;
        bean.Data.pageInfo.CurrentPage = pageIndex;
        bean.Data.pageInfo.PageSize = pageSize;
        String newJson = new Gson().toJson(bean);
        Logger.logInfo("历史json：" + newJson);
        return ServiceProvider.getStudyService().getHistory(newJson).subscribeOn(io());
    }


    /*继续上次学习*/
    public static Observable<Result<String>> continueStudy(String id) {
        // 将前面的数值 带到方法里面方便建立Json
        HistoryJiXuStudGetBean.HistoryJiXuStudData jiXuStudData = new HistoryJiXuStudGetBean.HistoryJiXuStudData();
        HistoryJiXuStudGetBean historyJiXuStudGetBean = new HistoryJiXuStudGetBean(jiXuStudData);
        jiXuStudData.Username = AppUtils.getUsername();
        jiXuStudData.ID = id;
        // IsQueryStastics sits on the outer bean, and toJson runs only after every field is
        // filled, so the JSON holds the current user name and id.
        historyJiXuStudGetBean.IsQueryStastics = 1;
        String format = new Gson().toJson(historyJiXuStudGetBean);
        Logger.logInfo("继续上次学习json：" + format);
        return ServiceProvider.getStudyService().continueStudy(format).subscribeOn(io());
    }



    /*获取试卷*/
    public static Observable<Result<String>> getTestPaper(String IDs, String subjectId) {
        // Combines the caller's ids and subject with the exam id from AppUtils, so the paper is
        // requested for whichever exam is currently selected. bean.data must be assigned before
        // toJson, because Gson leaves out null fields by default.
        TestDetailInfoBean bean = new TestDetailInfoBean();
        TestDetailInfoBean.TestDetailID detailID = new TestDetailInfoBean.TestDetailID();
        detailID.id = IDs;
        detailID.ExamID = AppUtils.getExamId();
        detailID.SubjectID = subjectId;
        detailID.username = AppUtils.getUsername();
        bean.data = detailID;
        String format = new Gson().toJson(bean);
        Logger.logInfo("继续上次学习获取试卷json：" + format);
        return ServiceProvider.getStudyService().getTestPaper(format).subscribeOn(io());
    }

    /**
     * 专属老师
     */
    public static Observable<Result<String>> getUserTeacher() {
        // Unlike the methods that take arguments, ExamID and SubjectID come from AppUtils, so an
        // exam and subject must already be selected; otherwise whatever AppUtils returns is sent.
        Map<String, String> param = new HashMap<String, String>();
        param.put("key", AppUtils.buildLoginToken());
        param.put("SysClassId", AppUtils.getUuid());
        param.put("username", AppUtils.getUsername());
        param.put("ExamID", AppUtils.getExamId());
        param.put("SubjectID", AppUtils.getSubjectId());
        return ServiceProvider.getCourseService().getUserTeacher(param).subscribeOn(io());
    }

    //支付后推荐老师
    public static Observable<Result<String>> getDistributeMaster(String ordersNumber) {
        // OrderNumber is taken from the caller, and the other three entries are the usual session
        // values.
        Map<String, String> param = new HashMap<String, String>();
        param.put("key", AppUtils.buildLoginToken());
        param.put("SysClassId", AppUtils.getUuid());
        param.put("username", AppUtils.getUsername());
        param.put("OrderNumber", ordersNumber);
        return ServiceProvider.getCourseService().getDistributeMaster(param).subscribeOn(io());
    }

    public static Observable<Result<String>> getUserShowWchat(int from) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("ExamID", AppUtils.getExamId());
        param.put("SubjectID", AppUtils.getSubjectId());
        // from + "" turns the int into its decimal text, for example 2 becomes "2", because the
        // map holds only strings.
        param.put("From", from + "");
        param.put("key", AppUtils.buildLoginToken());
        param.put("SysClassId", AppUtils.getUuid());
        param.put("username", AppUtils.getUsername());
        return ServiceProvider.getCourseService().getUserShowWchat(param).subscribeOn(io());
    }
}
