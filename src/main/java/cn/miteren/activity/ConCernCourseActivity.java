/*
 * Shows the signed-in user's followed courses in a pull-to-refresh list and lets the user unfollow
 * an item or open it. Courses are fetched 20 at a time with a Concern/GetPage POST. loadData
 * builds the request from the currentPage field and the stored username. The reply arrives on the
 * handler as message 1, which replaces the list on page one or appends on later pages, and
 * switches between the content and empty layouts. Unfollow taps in the adapter post Concern/Delete
 * and record selectedPosition, which message 2 uses to drop that row once the server returns
 * ResultCode 0.
 */
package cn.miteren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ConCern;
import cn.miteren.bean.ConcernCourseBean;
import cn.miteren.bean.ConcernGetPageBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConCernCourseActivity extends AppCompatActivity implements View.OnClickListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ConcernCourseAdapter adapter;
    private RelativeLayout emptyLayout;
    private ImageView defaultImage;
    private LoadingDialog loadingDialog;
    private String username;
    /**
     * Page number sent in each request. Pull-down resets it to 1 and pull-up increments it before
     * loadData reads it, so the handler's currentPage == 1 check decides whether a reply replaces
     * or appends.
     */
    public int currentPage = 1;
    /**
     * Message code passed to HttpHelper for list replies; it matches case 1 in the handler.
     */
    private final int firstPageFlag = 1;
    private final int loadMoreFlag = 2;

    /**
     * Backing list for the adapter. After setData the adapter holds this same list object, so
     * changes made here appear on the next notifyDataSetChanged.
     */
    private List<ConCern.ConCernData> courseList = new ArrayList<ConCern.ConCernData>();
    private RelativeLayout contentLayout;
    private CustomToast toastUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_con_cern_course);

        // Read once at creation, defaulting to an empty string. It is sent as-is in both the list
        // and the delete requests.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        toastUtil = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);

        // initViews must run before loadData, because the reply handler uses the adapter and the
        // layouts that initViews finds.
        initViews();
        loadData();
    }

    private void initViews() {
        final TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我关注的课程");
        titleBar.getBackButton().setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.concern_course_lv);
        emptyLayout = (RelativeLayout) findViewById(R.id.concern_course_rll);
        defaultImage = (ImageView) findViewById(R.id.concern_default_image);
        contentLayout = (RelativeLayout) findViewById(R.id.my_concern_course);
        defaultImage.setOnClickListener(this);
        //刷新监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resets to page one and empties the list at once, so old rows disappear while the
                // first page reloads.
                currentPage = 1;
                courseList.clear();
                adapter.notifyDataSetChanged();
                // Label that shows when the list was last pulled down, to the minute.
                String label = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date());
                refreshListView.setLastUpdatedLabel(label);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before loading, so the next 20 rows are requested. For
                // example, after page 1 a pull-up asks for page 2, whose rows the handler appends.
                currentPage++;
                AppUtils.setRefreshTime(refreshListView);
                loadData();
            }
        });
        listView = refreshListView.getRefreshableView();
        adapter = new ConcernCourseAdapter(this);
        listView.setAdapter(adapter);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
    }

    /**
     * Shows the loading dialog and posts a JSON body with page info (currentPage and a page size
     * of 20) and a query. The query carries the id from AppUtils.getUuid, a login token and the
     * username. For both first and later pages, the reply comes back through the handler with what
     * = 1.
     */
    private void loadData() {
        loadingDialog.show();
        String url = UrlConfig.tikuApiV2Url + "Concern/GetPage";
        ConcernGetPageBean.ConcernGetPageData.ConcernGetPagePageInfo pageInfo =
                new ConcernGetPageBean.ConcernGetPageData.ConcernGetPagePageInfo();
        ConcernGetPageBean.ConcernGetPageData.ConcernGetPageQuery query =
                new ConcernGetPageBean.ConcernGetPageData.ConcernGetPageQuery();
        ConcernGetPageBean.ConcernGetPageData data =
                new ConcernGetPageBean.ConcernGetPageData(pageInfo, query);
        ConcernGetPageBean getPageBean = new ConcernGetPageBean(data);

        // These fields are set after the beans are built. Gson serializes them only at the toJson
        // calls below, so the values set here are sent.
        pageInfo.CurrentPage = currentPage;
        pageInfo.PageSize = 20;
        query.SysClassId = AppUtils.getUuid();
        query.key = AppUtils.buildLoginToken();
        query.username = username;

        DebugLog.logInfo("我的关注bean:" + new Gson().toJson(getPageBean));
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(),
                handler, url, new Gson().toJson(getPageBean), firstPageFlag);
        helper.postJson();

    }

    /**
     * Created during activity construction, so messages are handled on the main thread and views
     * can be updated directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AppUtils.dismissDialog(loadingDialog);
                    DebugLog.logInfo("我的关注：" + msg.obj);
                    try {
                        // A reply that fails to parse, or a null bean, ends in the catch, which
                        // shows the empty layout.
                        ConcernCourseBean concernCourseBean = new Gson().fromJson((String) msg.obj, ConcernCourseBean.class);
                        if (concernCourseBean.ResultCode == 0) {
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            if (currentPage == 1) {
                                // On the first page the server list replaces courseList outright.
                                // If that list is null or empty, the empty layout is shown instead
                                // of the content.
                                courseList = concernCourseBean.Data;
                                if (concernCourseBean.Data != null && concernCourseBean.Data.size() > 0) {

                                } else {
                                    contentLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Later pages are appended only when Data is non-null; a null page
                                // leaves the current rows as they are.
                                if (concernCourseBean.Data != null) {
                                    courseList.addAll(concernCourseBean.Data);
                                }
                            }
                            adapter.setData(courseList);
                            adapter.notifyDataSetChanged();
                            // The hint image stays visible until the user taps it once, which
                            // stores false under "concernFlag".
                            if ((boolean) SpUtils.get(AppUtils.getAppContext(), "concernFlag", true)) {
                                defaultImage.setVisibility(View.VISIBLE);
                            } else {
                                defaultImage.setVisibility(View.GONE);
                            }

                        } else {
                            // A nonzero ResultCode on page one shows the server message over the
                            // empty layout. On later pages it is reported as no more data, and
                            // currentPage keeps its incremented value.
                            if (currentPage == 1) {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                toastUtil.showToast("" + concernCourseBean.Message);
                            } else {
                                toastUtil.showToast("没有更多数据了");
                            }
                        }
                    } catch (Exception e) {
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                    // Both refresh indicators are ended after every list reply, including the
                    // failure paths.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    break;
                // Reply to an unfollow request sent from a row's delete button.
                case 2:
                    AppUtils.dismissDialog(loadingDialog);
                    DebugLog.logInfo("删除关注:" + msg.obj);
                    try {
                        AppointmentInfo info = new Gson().fromJson((String) msg.obj, AppointmentInfo.class);
                        if (info.ResultCode == 0) {
                            toastUtil.showToast("取消关注成功");
                            // Removes the tapped row by its index, which was stored when the
                            // delete was sent. Because courseList is the adapter's own list, the
                            // notify below updates the display.
                            courseList.remove(selectedPosition);
                            adapter.notifyDataSetChanged();
                        } else {
                            toastUtil.showToast("" + info.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.concern_default_image:
                // Hides the hint and saves the dismissal, so later list replies keep it hidden.
                defaultImage.setVisibility(View.GONE);
                SpUtils.put(AppUtils.getAppContext(), "concernFlag", false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * Adapter over a list supplied by setData. Until setData is called, data is null and getCount
     * returns 0.
     */
    class ConcernCourseAdapter extends BaseAdapter {
        private List<ConCern.ConCernData> data;
        private Context context;

        public ConcernCourseAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ConcernCourseViewHolder holder;
            // Inflates a row and its holder only when no recycled view is given; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = AppUtils.inflateView(R.layout.item_concern_course);
                holder = new ConcernCourseViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ConcernCourseViewHolder) convertView.getTag();
            }
            final ConCern.ConCernData item = data.get(position);
            holder.titleText.setText("" + data.get(position).content);
            // ConcernType 0 shows the studied length against the total video length and hides the
            // price. Any other type shows StasticsInfo and Price.
            if (item.ConcernType == 0) {
                holder.learnText.setText("已学习至" + data.get(position).HasStudyLength + ",共" + data.get(position).VideoLength);
                holder.priceText.setVisibility(View.GONE);
            } else {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.learnText.setText(item.StasticsInfo);
                holder.priceText.setText(item.Price);
            }
            // Listeners are set again on each bind, so a recycled row acts on its current item
            // rather than the one it showed before.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in the activity field, so handler case 2 knows which row to remove on
                    // success.
                    selectedPosition = position;
                    DebugLog.logInfo("取消关注");
                    loadingDialog.showLoading();
                    String url = UrlConfig.tikuApiV2Url + "Concern/Delete";
                    // The delete request sends only the username, plus the FKID, ConcernType and
                    // content of the tapped item, wrapped in a ConCern bean.
                    ConCern.ConCernData data = new ConCern.ConCernData();
                    ConCern bean = new ConCern(data);
                    data.username = username;
                    data.FKID = item.FKID;
                    data.ConcernType = item.ConcernType;
                    data.content = item.content;
                    DebugLog.logInfo("关注json：" + new Gson().toJson(bean));
                    HttpHelper helper = new HttpHelper(AppUtils.getAppContext(),
                            handler, url, new Gson().toJson(bean), 2);
                    helper.postJson();
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 opens ZhangJieDetailActivity with id, SubjectID and title; other
                    // types open CourseNewDetailActivity with the item's Url.
                    if (item.ConcernType == 0) {
                        Intent intent = new Intent(AppUtils.getAppContext(), ZhangJieDetailActivity.class);
                        intent.putExtra("id", item.FKID);
                        intent.putExtra("SubjectID", item.SubjectID);
                        intent.putExtra("title", item.content);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(AppUtils.getAppContext(), CourseNewDetailActivity.class)
                                .putExtra("courseUrl", "" + item.Url));
                    }

                }
            });
            return convertView;
        }

        public void setData(List<ConCern.ConCernData> list) {
            this.data = list;
        }
    }

    /**
     * Index of the row last sent for unfollow; it is -1 until a delete is tapped.
     */
    private int selectedPosition = -1;

    class ConcernCourseViewHolder {

        public TextView titleText;
        public TextView learnText;
        public LinearLayout contentLayout;
        public LinearLayout deleteLayout;
        public ImageView imageView;
        private TextView priceText;

        public ConcernCourseViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.concern_course_title);
            learnText = (TextView) view.findViewById(R.id.concern_course_learn);
            contentLayout = (LinearLayout) view.findViewById(R.id.concern_course_ll);
            deleteLayout = (LinearLayout) view.findViewById(R.id.concern_course_delete);
            imageView = (ImageView) view.findViewById(R.id.concern_course_image);
            priceText = (TextView) view.findViewById(R.id.concern_course_price);
            // Tints the play icon with the theme colour attribute each time a new row is inflated.
            imageView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.plays_concern), R.attr.colorTheme));
        }
    }

}
