/*
 * Shows a leaderboard chosen by two fields: rankType, which is tiba for answer volume or xueba for
 * correctness rate, and period, which is day or total. Each tab click changes one field, restyles
 * the tabs and heading, builds a request with buildRankInfo and posts it. Day requests go to
 * UserDayStatistics and total requests go to UserStatistics. The sort index depends on both
 * fields: tiba day 1, tiba total 0, xueba day 2, xueba total 1. Replies return as MSG_RANK on
 * handler, which fills or clears RankOfAllAdapter.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.RankOfAllAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.RankOfAllGetData;
import cn.miteren.bean.RankOfAllGetDataInfo;
import cn.miteren.bean.RankOfAllInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RankOfAllActivity extends Activity implements View.OnClickListener {
    private ListView rankList;
    /**
     * Replaced as a whole by each successful reply and handed to the adapter, rather than changed
     * in place.
     */
    private List<RankOfAllGetData> rankData;
    private TextView tibaTab, xuebaTab, rankTitle, everydayTab, totalTab, subjectSwitch;
    private ImageView rankBackButton;
    private RankOfAllAdapter rankAdapter;
    /**
     * Current board kind, tiba or xueba; starts as tiba to match the tab styling and first request
     * in initView.
     */
    private String rankType = "tiba";
    private CustomToast toastHelper;
    private String examId;
    private String examType;
    /**
     * Current period, day or total. Every tab handler reads it, so the kind tabs keep the selected
     * period and the period tabs keep the selected kind.
     */
    private String period = "day";
    private LoadingDialog loadingDialog;
    /**
     * Assigned in the instance initializer at the end of the class, which runs during
     * construction, so it is non-null before onCreate sends the first request.
     */
    public Handler handler;
    /**
     * Every request uses this code, so the handler cannot tell which click a reply answers; each
     * reply simply replaces the list, and whichever reply arrives last is shown.
     */
    private final int MSG_RANK = 1;
    private View everydayLine, totalLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests made after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_rankofall);
        SysApplication.getInstance().addActivity(this);
        toastHelper = new CustomToast(this);
        // Starts empty so the adapter has a list to bind before the first reply.
        rankData = new ArrayList<RankOfAllGetData>();
        loadingDialog = new LoadingDialog(RankOfAllActivity.this);
        // examId goes into every ranking query, and examType is shown on the subject label; both
        // default to empty strings.
        examId = (String) SpUtils.get(this, "examId", "");
        examType = (String) SpUtils.get(this, "examType", "");
        initView();
    }

    /**
     * 初始化控件，并且加载第一条数据
     */
    private void initView() {
        rankBackButton = (ImageView) findViewById(R.id.rank_back);
        rankBackButton.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.rank_return), R.attr.colorPagerText));
        tibaTab = (TextView) findViewById(R.id.tibabang);
        xuebaTab = (TextView) findViewById(R.id.xuebabang);
        rankTitle = (TextView) findViewById(R.id.rank_num);
        everydayTab = (TextView) findViewById(R.id.rank_everyday);
        totalTab = (TextView) findViewById(R.id.rank_total);
        everydayLine = findViewById(R.id.rank_everyday_line);
        totalLine = findViewById(R.id.rank_total_line);
        rankList = (ListView) findViewById(R.id.lv_rank);
        subjectSwitch = (TextView) findViewById(R.id.switch_subject);

        ImageView sharedUser = (ImageView) findViewById(R.id.rankof_shared);
        sharedUser.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shared_user), R.attr.colorPagerText));
        sharedUser.setOnClickListener(this);
        subjectSwitch.setText("" + examType);
        rankAdapter = new RankOfAllAdapter(this, rankData, rankType);
        rankList.setAdapter(rankAdapter);
        rankBackButton.setOnClickListener(this);
        tibaTab.setOnClickListener(this);
        xuebaTab.setOnClickListener(this);
        everydayTab.setOnClickListener(this);
        totalTab.setOnClickListener(this);
        // The initial styling marks tiba as selected, matching rankType and the daily request sent
        // next.
        tibaTab.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.tiba_select), R.attr.colorPagerText));
        xuebaTab.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.xueba_unselect), R.attr.colorPagerText));
        // This first load does not show the loading dialog; only tab clicks call showLoading.
        requestRank();
    }

    /**
     * 请求接口
     */
    private void requestRank() {
        // Sort index 1 on the daily endpoint is the tiba day combination, which matches the
        // default state.
        RankOfAllInfo info = buildRankInfo(1); //默认为显示每日答题量排行
        String url = UrlConfig.tikuApiV2Url + "UserDayStatistics/GetPage";
        HttpHelper http = new HttpHelper(RankOfAllActivity.this, handler, url, new Gson().toJson(info), MSG_RANK);
        http.postJson();
    }

    /**
     * 构建请求信息
     */
    private RankOfAllInfo buildRankInfo(int index) {
        // Queries are pinned to the device's current date in its default time zone, written as a
        // four-digit year, then month and day, separated by slashes. Total requests carry the same
        // Day field.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String day = sdf.format(date);
        RankOfAllInfo.RankOfAllData.RankOfAllPageInfo pageInfo = new RankOfAllInfo.RankOfAllData.RankOfAllPageInfo();
        // Every query asks for page 0 with a page size of 10; no later pages are requested.
        pageInfo.PageSize = 10;
        pageInfo.CurrentPage = 0;
        RankOfAllInfo.RankOfAllData.RankOfAllQuery rankOfAllQuery = new RankOfAllInfo.RankOfAllData.RankOfAllQuery();
        rankOfAllQuery.Day = day;
        rankOfAllQuery.ExamID = examId;
        RankOfAllInfo.RankOfAllData allData = new RankOfAllInfo.RankOfAllData(pageInfo, rankOfAllQuery);
        // Apart from the endpoint, the caller's index is the only value that differs between
        // requests.
        allData.SortField = index;
        RankOfAllInfo rank = new RankOfAllInfo(allData);
        return rank;
    }

    /**
     * Each branch that loads data shows the loading dialog first, and the handler dismisses it
     * when the reply arrives. Example: with period total, tapping xuebabang marks that tab
     * selected, sets the heading to the total-accuracy title and posts sort index 1 to
     * UserStatistics.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_back:
                this.finish();
                break;
            case R.id.tibabang:
                loadingDialog.showLoading(R.string.msg_load_ing);
                rankType = "tiba";
                rankAdapter.setType(rankType);
                everydayTab.setText("每日答题量排行");
                totalTab.setText("总答题量排行");
                RankOfAllInfo info;
                String url;
                // The kind tabs keep the current period: day posts to the daily endpoint, and any
                // other value posts to the total endpoint.
                if (period.equals("day")) {
                    // The selected tab gets its select art with white text; the other tab gets
                    // unselect art in the accent color. The last argument becomes the heading.
                    setSwitchStyle(R.mipmap.tiba_select, android.R.color.white, R.mipmap.xueba_unselect, R.color.colorAccount, "每日答题量");
                    info = buildRankInfo(1);
                    url = UrlConfig.tikuApiV2Url + "UserDayStatistics/GetPage";
                    HttpHelper http = new HttpHelper(this, handler, url, new Gson().toJson(info), MSG_RANK);
                    http.postJson();
                } else {
                    info = buildRankInfo(0);
                    url = UrlConfig.tikuApiV2Url + "UserStatistics/GetPage";
                    HttpHelper http = new HttpHelper(this, handler, url, new Gson().toJson(info), MSG_RANK);
                    http.postJson();
                    setSwitchStyle(R.mipmap.tiba_select, android.R.color.white, R.mipmap.xueba_unselect, R.color.colorAccount, "总答题量");
                }
                break;
            case R.id.xuebabang:
                loadingDialog.showLoading(R.string.msg_load_ing);
                rankType = "xueba";
                rankAdapter.setType(rankType);
                Log.i("ytt", "你好啊");
                everydayTab.setText("每日正确率排行");
                totalTab.setText("总正确率排行");
                String baseUrl;
                if (period.equals("day")) {
                    setSwitchStyle(R.mipmap.tiba_unselect, R.color.colorAccount, R.mipmap.xueba_select, android.R.color.white, "每日正确率");
                    info = buildRankInfo(2);
                    baseUrl = UrlConfig.tikuApiV2Url + "UserDayStatistics/GetPage";
                    HttpHelper http = new HttpHelper(this, handler, baseUrl, new Gson().toJson(info), MSG_RANK);
                    http.postJson();
                } else {
                    setSwitchStyle(R.mipmap.tiba_unselect, R.color.colorAccount, R.mipmap.xueba_select, android.R.color.white, "总正确率");
                    info = buildRankInfo(1);
                    baseUrl = UrlConfig.tikuApiV2Url + "UserStatistics/GetPage";
                    HttpHelper http = new HttpHelper(this, handler, baseUrl, new Gson().toJson(info), MSG_RANK);
                    http.postJson();
                }
                break;
            // Only a successful share shows a toast; errors and cancellations are silent.
            case R.id.rankof_shared:
                String shareId = "1";
                if ("2".equals(shareId)) {
                    shareId = "11111111-1111-1111-1111-111111111111";
                } else {
                    shareId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
                }
                // The share title joins a fixed invitation phrase with the app_name string from
                // com.lecloud.skin.R.
                AppUtils.shareByType(this, "给你推荐一款刷题神器:" + AppUtils.getString(com.lecloud.skin.R.string.app_name), "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！", "http://wap.quizapp.example/Download/Index?id=" + shareId,
                        new UMShareListener() {
                            public void onResult(SHARE_MEDIA media) {
                                toastHelper.showToast("分享成功");
                            }

                            public void onError(SHARE_MEDIA media, Throwable throwable) {
                            }

                            public void onCancel(SHARE_MEDIA media) {
                            }
                        }, Constants.Mode12);
                break;
            case R.id.rank_everyday:
                loadingDialog.showLoading(R.string.msg_load_ing);
                // period is set before the request so that later kind-tab clicks keep the daily
                // board.
                period = "day";
                // The accent color marks the daily tab as selected; the total tab returns to black
                // text and a light grey line.
                everydayTab.setTextColor(AppUtils.getColor(R.color.colorAccount));
                everydayLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                totalTab.setTextColor(Color.parseColor("#000000"));
                totalLine.setBackgroundColor(Color.parseColor("#eeeeee"));
                String baseUrl2;
                // For the daily board, xueba uses sort index 2 and tiba uses 1; both post to
                // UserDayStatistics.
                if (rankType.equals("xueba")) {
                    rankTitle.setText("每日正确率");
                    info = buildRankInfo(2);
                } else {
                    rankTitle.setText("每日答题量");
                    info = buildRankInfo(1);
                }
                baseUrl2 = UrlConfig.tikuApiV2Url + "UserDayStatistics/GetPage";
                HttpHelper http2 = new HttpHelper(this, handler, baseUrl2, new Gson().toJson(info), MSG_RANK);
                http2.postJson();
                break;
            case R.id.rank_total:
                loadingDialog.showLoading(R.string.msg_load_ing);
                period = "total";
                setTabColors("#000000", "#eeeeee", "#ff0000", "#ff0000");
                everydayTab.setTextColor(Color.parseColor("#000000"));
                everydayLine.setBackgroundColor(Color.parseColor("#eeeeee"));
                // The accent color marks the total tab as selected.
                totalTab.setTextColor(AppUtils.getColor(R.color.colorAccount));
                totalLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));

                // For the total board, xueba sorts by 1 and tiba by 0; both post to
                // UserStatistics.
                if (rankType.equals("xueba")) {
                    rankTitle.setText("总正确率");
                    info = buildRankInfo(1);
                } else {
                    rankTitle.setText("总答题量");
                    info = buildRankInfo(0);
                }
                String baseUrl3 = UrlConfig.tikuApiV2Url + "UserStatistics/GetPage";
                HttpHelper http1 = new HttpHelper(this, handler, baseUrl3, new Gson().toJson(info), MSG_RANK);
                http1.postJson();
                break;
            default:
                break;
        }
    }

    /**
     * 设定顶部文字颜色
     */
    private void setTabColors(String everydayTextColor, String everydayLineColor, String totalTextColor, String totalLineColor) {
        // Takes hex strings for Color.parseColor, such as #000000; a malformed string throws
        // IllegalArgumentException.
        everydayTab.setTextColor(Color.parseColor(everydayTextColor));
        everydayLine.setBackgroundColor(Color.parseColor(everydayLineColor));
        totalTab.setTextColor(Color.parseColor(totalTextColor));
        totalLine.setBackgroundColor(Color.parseColor(totalLineColor));
    }

    /**
     * 设定切换样式
     */
    private void setSwitchStyle(int tibaBg, int tibaTxtColor, int xuebaBg, int xuebaTxtColor, String title) {
        // Backgrounds are tinted with the colorPagerText theme attribute, and text colors are
        // resource ids resolved through AppUtils.getColor. The heading is set in the same call, so
        // tab styling and title change together.
        tibaTab.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(tibaBg), R.attr.colorPagerText));
        tibaTab.setTextColor(AppUtils.getColor(tibaTxtColor));
        xuebaTab.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(xuebaBg), R.attr.colorPagerText));
        xuebaTab.setTextColor(AppUtils.getColor(xuebaTxtColor));
        rankTitle.setText(title);
    }

    /**
     * Passes results to UMShareAPI so the share SDK can process what the target app returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Balances the addActivity call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    {
        // Built during construction on the main thread, so the no-argument Handler is bound to the
        // main looper and may update the list.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RANK:
                        // Dismissed first, so the dialog closes even when parsing below fails.
                        AppUtils.dismissDialog(loadingDialog);
                        String resultJson = (String) msg.obj;
                        try {
                            // The literal body error marks a failed request and shows the
                            // check-network toast. A null body throws here and is caught, leaving
                            // the list unchanged.
                            if (resultJson.equals("error")) {
                                toastHelper.showToast(AppUtils.getString(R.string.check_net));
                            } else {
                                RankOfAllGetDataInfo exam = new Gson().fromJson(resultJson, RankOfAllGetDataInfo.class);
                                // Success needs ResultCode 0 and a non-empty Data list. The type
                                // is applied again, so the adapter renders with the kind that is
                                // current when the reply arrives. Any other outcome clears the
                                // list and shows a no-data toast.
                                if (exam.ResultCode == 0 && exam.Data != null && exam.Data.size() > 0) {
                                    rankData = exam.Data;
                                    rankAdapter.setRankList(rankData);
                                    rankAdapter.setType(rankType);
                                    rankAdapter.notifyDataSetChanged();
                                } else {
                                    rankAdapter.setRankList(new ArrayList<RankOfAllGetData>());
                                    rankAdapter.notifyDataSetChanged();
                                    toastHelper.showToast("暂无数据");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
