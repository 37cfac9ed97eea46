/*
 * Lists the user's self-exam courses using a direct HTTP call instead of a presenter. onCreate
 * sets up the views and adapter, reads sysClassId from AppUtils.getUuid and calls loadCourses.
 * loadCourses shows a loading dialog and posts a form to STExams/GetUserCourse through HttpHelper.
 * The helper is given messageHandler and MSG_LOAD_COURSES, so the reply is handled in
 * messageHandler, which dismisses the dialog, parses the JSON with Gson and either shows the empty
 * view or fills CourseZikaoAdapter. Tapping a row opens SelfExamCourseDetailActivity with that
 * row's ProductsId.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.ZikaoMySubjectBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.List;

public class MyCourseZikaoActivity extends Activity implements View.OnClickListener {
    private TitleBar titleBar;
    private CourseZikaoAdapter adapter;
    private CustomToast toastHelper;
    private ListView courseListView;
    private LoadingDialog loadingDialog;
    private RelativeLayout emptyView;
    /**
     * Read once in onCreate and sent as SysClassId with each course request.
     */
    private String sysClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursezikao);
        adapter = new CourseZikaoAdapter();
        toastHelper = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        courseListView = (ListView) findViewById(R.id.coursezikao_lv);
        emptyView = (RelativeLayout) findViewById(R.id.coursezikao_show);
        courseListView.setAdapter(adapter);
        courseListView.setDividerHeight(0);
        courseListView.setVerticalScrollBarEnabled(false);
        // This must be set before loadCourses, which puts it into the form.
        sysClassId = AppUtils.getUuid();
        loadCourses();
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("我的课程");
        // The back button routes to this activity's onClick, which finishes on the
        // imageview_title_back id.
        titleBar.getBackButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;

            default:
                break;
        }
    }



    /**
     * Created during construction with the no-argument Handler constructor, so it runs on the main
     * thread's looper and may touch views. The reply is read as a String from msg.obj.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Messages with any other what value are ignored.
                case MSG_LOAD_COURSES:
                    // The dialog is dismissed before parsing, so it closes whether parsing
                    // succeeds or fails.
                    loadingDialog.dismissSafely();
                    DebugLog.logInfo("自考我的课程：" + (String) msg.obj);
                    // Any exception here, such as malformed JSON or a null body where Gson returns
                    // null, ends in the network toast.
                    try{
                        Gson gson = new Gson();
                        ZikaoMySubjectBean subjectBean= gson.fromJson((String) msg.obj, ZikaoMySubjectBean.class);
                        // A ResultCode of 0 is success. On any other code only the Message is
                        // toasted, and list and empty-view visibility stay as they were.
                        if (subjectBean.ResultCode == 0) {
                            if (subjectBean.Data.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                courseListView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                courseListView.setVisibility(View.VISIBLE);
                                adapter.setData(subjectBean.Data);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            toastHelper.showToast(subjectBean.Message);
                        }
                    } catch (Exception e) {
                        toastHelper.showToast("请检查网络");

                    }

                    break;
            }
        };
    };

    /**
     * This value ties the request made in loadCourses to its case in messageHandler.
     */
    private static final int MSG_LOAD_COURSES = 0x1;
    public void loadCourses() {
        // The dialog opened here is closed in messageHandler when the reply arrives.
        loadingDialog.showLoading(R.string.msg_load_ing);

        String url = UrlConfig.apiMvcUrl + "STExams/GetUserCourse";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("SysClassId", sysClassId);
        // The username comes from SpUtils with "" as default, so a missing value is sent as an
        // empty field. key carries the token from AppUtils.buildLoginToken.
        params.add("username", (String) SpUtils.get(this, "username", ""));
        params.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("自考我的课程列表::" + sysClassId + "：username：" + SpUtils.get(this,"username",""));
        // HttpHelper is given the handler and the what code, and the response is expected to come
        // back as a message with MSG_LOAD_COURSES.
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, MSG_LOAD_COURSES).postJsonWithBody(params.build());
    }

    /**
     * Binds ZikaoMySubjectBean.Data rows, with a cover, title and percent progress for each row.
     */
    class CourseZikaoAdapter extends BaseAdapter{

        private List<ZikaoMySubjectBean.Data> data;

        @Override
        public int getCount() {
            int count = 0;
            try {
                // While data is null the size call throws and the count stays 0; otherwise it
                // equals the list size.
                if (data.size() > 0){
                    count = data.size();
                }
            }catch (Exception e){

            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the row object.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {

            CourseZikaoViewHolder courseZikaoViewHolder;
            // New rows are inflated only when nothing can be recycled; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null){
                courseZikaoViewHolder = new CourseZikaoViewHolder();
                convertView = LayoutInflater.from(MyCourseZikaoActivity.this).inflate(R.layout.item_coursezikao,null);

                courseZikaoViewHolder.coverImage = (ImageView) convertView.findViewById(R.id.courszikao_iv);
                courseZikaoViewHolder.titleText = (TextView) convertView.findViewById(R.id.coursezikao_title);
                courseZikaoViewHolder.progressText =(TextView) convertView.findViewById(R.id.coursezikao_tv);
                courseZikaoViewHolder.progressBar =(ProgressBar) convertView.findViewById(R.id.coursezikao_zhuce);
                convertView.setTag(courseZikaoViewHolder);
            }else {
                courseZikaoViewHolder = (CourseZikaoViewHolder) convertView.getTag();
            }

            // Any exception leaves the row partly filled instead of crashing the list.
            try {
                AppUtils.loadImageWithPlaceholder(courseZikaoViewHolder.coverImage, data.get(i).Img, R.mipmap.u_default);
                courseZikaoViewHolder.titleText.setText(data.get(i).Title);
                courseZikaoViewHolder.progressText.setText("已完成" + data.get(i).Progress + "%");
                // Max 100 makes Progress a percentage: Progress 75 shows "已完成75%" and a bar three
                // quarters full.
                courseZikaoViewHolder.progressBar.setMax(100);
                courseZikaoViewHolder.progressBar.setProgress(data.get(i).Progress);
            }catch (Exception e){

            }

            // The listener is re-set on each bind with the final position, so a recycled row opens
            // its current product; data is read when the click happens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppUtils.getAppContext(), SelfExamCourseDetailActivity.class);
                    // The id is passed under the key "productId", with IsFromUserCenter set to 1.
                    intent.putExtra("productId", data.get(i).ProductsId);
                    intent.putExtra("IsFromUserCenter",1);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Private, but the outer activity can still call it because the class is nested; it keeps
         * the list by reference.
         */
        private void setData(List<ZikaoMySubjectBean.Data> data) {
            this.data = data;
        }

        public class CourseZikaoViewHolder {

            public ImageView coverImage;
            public TextView titleText;
            public TextView progressText;
            public ProgressBar progressBar;
        }
    }

}
