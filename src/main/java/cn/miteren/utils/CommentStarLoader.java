/*
 * Asks the server for the comment summary of one class hour and, when the reply arrives, opens
 * MySelfEstimateActivity with the star rating items it lists. The constructor posts the request at
 * once, and the handler field receives the reply. A module type chooses both the ModuleId sent to
 * the server and the "type" extra passed to the rating page, using the same mapping in both
 * places. The names and IDs collected from the reply are kept in instance fields and passed on as
 * comma-joined strings.
 */
package cn.miteren.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.miteren.activity.MySelfEstimateActivity;
import cn.miteren.bean.EstimateCourseCommBean;
import cn.miteren.bean.EstimateStarDataBean;

import com.google.gson.Gson;

/**
 * 请求星级评分项，并打开评价页面
 */
public class CommentStarLoader {
    private String starNames = "";
    private String scoreItemIds = "";
    /**
     * Serves as the request code given to HttpHelper and as the switch label for the reply.
     * Because it is a final int with a constant initializer, it can be used as a case label.
     */
    private final int requestMode = 1;
    private String classHourId;
    private Context context;
    private int moduleType;

    public CommentStarLoader(Context context, String classHourId, int moduleType) {
        this.classHourId = classHourId;
        this.moduleType = moduleType;
        this.context = context;
        String url = UrlConfig.tikuApiV2Url + "Comment/GetChapterSectionCommentsSummary";
        EstimateCourseCommBean bean = new EstimateCourseCommBean();
        EstimateCourseCommBean.EstimateCourseCommData course_comm_data = new EstimateCourseCommBean.EstimateCourseCommData();
        EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommQuery query = new EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommQuery();
        query.FKID = classHourId;
        // Module types 1, 6, 7 and 8 map to ModuleId 3, type 9 maps to 1, and types 20 and 21 map
        // to 4. Any other type leaves ModuleId unset by this code.
        if (moduleType == 1 || moduleType == 6 || moduleType == 7 || moduleType == 8) {
            query.ModuleId = 3;
        } else if (moduleType == 9) {
            query.ModuleId = 1;
        } else if (moduleType == 20 || moduleType == 21) {
            query.ModuleId = 4;
        }
        course_comm_data.Query = query;
        bean.Data = course_comm_data;
        // The handler field initializer runs before this constructor body, so the handler is
        // already non-null when it is passed here.
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(bean), requestMode);
        helper.postJson();
        DebugLog.logInfo("去评价String:" + new Gson().toJson(bean));
    }

    /**
     * 接受异步消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //服务器返回消息
                case requestMode:

                    String json = (String) msg.obj;
                    DebugLog.logInfo("星级评分:" + json);

                    try {
                        // Both strings are cleared first, so a repeated reply does not append to
                        // the previous result.
                        starNames = "";
                        scoreItemIds = "";
                        EstimateStarDataBean starDataBean = new Gson().fromJson(json, EstimateStarDataBean.class);
                        if (starDataBean.Data != null && starDataBean.Data.size() > 0) {
                            // Index 0 is never read. For items A, B and C, starNames becomes
                            // "B,C," with a trailing comma. With a single item, both strings stay
                            // empty, but the page still opens.
                            for (int i = 1; i < starDataBean.Data.size(); i++) {//跳过第一项
                                starNames += starDataBean.Data.get(i).ScoreItemName + ",";
                                scoreItemIds += starDataBean.Data.get(i).ScoreItemID + ",";
                            }
                            Intent intent = new Intent(context, MySelfEstimateActivity.class);
                            // Needed because the context may not be an Activity, and starting an
                            // activity from a non-Activity context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            //跳到星级评分页面
                            if (moduleType == 1 || moduleType == 6 || moduleType == 7 || moduleType == 8) {
                                intent.putExtra("type", 3);
                            } else if (moduleType == 9) {
                                intent.putExtra("type", 1);
                            } else if (moduleType == 20 || moduleType == 21) {
                                intent.putExtra("type", 4);
                            }
                            intent.putExtra("starName", starNames);
                            intent.putExtra("classHourID", classHourId);
                            intent.putExtra("scoreItemID", scoreItemIds);

                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
