/*
 * Loads the user's purchased courses as a two-level tree with one GET request and shows it in an
 * ExpandableListView. Each child course offers two buttons that open the course detail screen, one
 * with an old and one with a new section version. The adapter starts on a placeholder bean, so the
 * list stays empty until the handler receives MSG_COURSE_TREE, parses it and swaps the tree into
 * the adapter. The activity registers itself with SysApplication in onCreate and removes itself in
 * onDestroy.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.MyCourseTaoCanBean;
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

public class MyCourseActivity extends Activity implements OnClickListener {

    private ExpandableListView courseList;
    private CourseAdapter adapter;
    /**
     * Placeholder tree handed to the adapter before any reply; getGroupCount treats a null Data as
     * zero groups.
     */
    private MyCourseTaoCanBean courseTree;
    private String username;
    private CustomToast toast;
    private LoadingDialog loadingDialog;

    private final int MSG_COURSE_TREE = 0x0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_my_course);
        SysApplication.getInstance().addActivity(this);
        toast = new CustomToast(this);
        courseTree = new MyCourseTaoCanBean();
        loadingDialog = new LoadingDialog(this);
        // Shown before the request starts; only the MSG_COURSE_TREE branch dismisses it.
        loadingDialog.showLoading(R.string.msg_load_ing);

        // Read once here; the course request puts it into the URL, and an unset preference gives
        // an empty name.
        username = (String) SpUtils.get(this, "username", "");
        setupList();
    }

    private void setupList() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的课程");
        titleBar.getBackButton().setOnClickListener(this);
        courseList = (ExpandableListView) findViewById(R.id.mycourse_elv);
        // The adapter gets courseTree by reference at this point; later replies reach it only
        // through updateTree.
        adapter = new CourseAdapter(this, courseTree, courseList);
        courseList.setAdapter(adapter);
        requestCourseTree();
    }

    /**
     * No-argument Handler bound to the main thread's looper, where HttpHelper's reply for
     * requestCourseTree is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COURSE_TREE:
                    AppUtils.dismissDialog(loadingDialog);
                    String objString = (String) msg.obj;
                    DebugLog.logInfo("course objString :" + objString);
                    try {
                        courseTree = new Gson().fromJson(objString, MyCourseTaoCanBean.class);
                        // Accepts the tree only when State is 1 and Data holds at least one group;
                        // a null or empty Data shows the no-course message and leaves the adapter
                        // on its previous tree.
                        if (courseTree.State == 1 && courseTree.Data != null && courseTree.Data.size() > 0) {
                            adapter.updateTree(courseTree);
                            adapter.notifyDataSetChanged();
                        } else {
                            toast.showToast("还未购买课程");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("请检查网络");
                    }
                    break;
            }
        }
    };

    private void requestCourseTree() {
        // Builds a GET URL with t=tree and the stored username as query parameters; the reply
        // comes back under MSG_COURSE_TREE.
        String httpUrl = UrlConfig.apiAppUrl + "Course.ashx?t=tree&username=" + username;
        DebugLog.logInfo("请求课程:" + httpUrl);
        HttpHelper httpRequest = new HttpHelper(this, handler, httpUrl, MSG_COURSE_TREE);
        httpRequest.getRequest();
    }

    /**
     * Groups are course packages from courseTree.Data and children are the entries in each group's
     * Children list; both levels inflate the same row layout and then hide or restyle parts of it.
     */
    class CourseAdapter extends BaseExpandableListAdapter {

        private MyCourseTaoCanBean courseTree;
        private Context context;
        private ExpandableListView courseListView;

        public CourseAdapter(Context context, MyCourseTaoCanBean courseTree,
                             ExpandableListView courseListView) {
            this.context = context;
            this.courseTree = courseTree;
            this.courseListView = courseListView;
        }

        public void updateTree(MyCourseTaoCanBean courseTree) {
            this.courseTree = courseTree;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Indexes straight into Data and Children, so positions must come from the counts this
            // adapter reports.
            return courseTree.Data.get(groupPosition).Children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            CourseViewHolder viewHolder;
            if (convertView == null) {
                // Child rows fill dividerView but not groupUpLine, and group rows do the reverse;
                // each bind path touches only the holder fields its own inflate branch filled.
                convertView = AppUtils.inflateView(R.layout.item_mycourse_list);
                viewHolder = new CourseViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_mycourse_tv_title);
                viewHolder.prevButton = (Button) convertView.findViewById(R.id.bt_pre_course);
                viewHolder.newButton = (Button) convertView.findViewById(R.id.bt_news_course);
                viewHolder.lineView = convertView.findViewById(R.id.mycourse_line);
                viewHolder.dividerView = convertView.findViewById(R.id.mycourse_view);
                viewHolder.dotImage = (ImageView) convertView.findViewById(R.id.mycourse_imagedot);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CourseViewHolder) convertView.getTag();
            }
            viewHolder.dotImage.setImageDrawable(AppUtils
                    .tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center), R.attr.colorPagerText));

            viewHolder.dividerView.setVisibility(View.GONE);
            // The connector line is hidden on the last child, so the vertical line stops at the
            // group's final entry.
            if (isLastChild) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            viewHolder.titleText.setText(courseTree.Data.get(groupPosition).Children.get(childPosition).Title);
            // Both buttons start the same detail screen with the child's ProductId and Title; only
            // the sectionversion extra differs, old here and new on the other button.
            viewHolder.prevButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built with the application context but started through the
                    // adapter's context, the activity, so no new-task flag is needed.
                    Intent intent = new Intent(AppUtils.getAppContext(),
                            Activity_MyCourseDetail.class);
                    intent.putExtra("id", courseTree.Data.get(groupPosition).Children.get(childPosition).ProductId);
                    intent.putExtra("title", courseTree.Data.get(groupPosition).Children.get(childPosition).Title);
                    intent.putExtra("sectionversion", "old");
                    context.startActivity(intent);
                }
            });
            viewHolder.newButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppUtils.getAppContext(),
                            Activity_MyCourseDetail.class);
                    intent.putExtra("id", courseTree.Data.get(groupPosition).Children.get(childPosition).ProductId);
                    intent.putExtra("title", courseTree.Data.get(groupPosition).Children.get(childPosition).Title);
                    intent.putExtra("sectionversion", "new");
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Expects each group's Children list to be non-null; a group with an empty list
            // expands to nothing.
            return courseTree.Data.get(groupPosition).Children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return courseTree.Data.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // The only count method that tolerates a null Data, which keeps the placeholder tree
            // safe to bind.
            return (courseTree.Data != null) ? courseTree.Data.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // Keeps only one group expanded at a time
        @Override
        public void onGroupExpanded(int groupPosition) {
            // Called after a group opens. The condition tests the newly expanded group, which is
            // open at this point, so every other index receives collapseGroup, and collapsing a
            // closed group changes nothing. With groups 0 to 2 and group 1 opened, groups 0 and 2
            // are collapsed.
            for (int i = 0; i < courseTree.Data.size(); i++) {
                if (groupPosition != i) {
                    if (courseList.isGroupExpanded(groupPosition)) {
                        courseList.collapseGroup(i);
                    }
                }
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            CourseViewHolder viewHolder;
            if (convertView == null) {
                convertView = AppUtils.inflateView(R.layout.item_mycourse_list);
                viewHolder = new CourseViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_mycourse_tv_title);
                viewHolder.prevButton = (Button) convertView.findViewById(R.id.bt_pre_course);
                viewHolder.newButton = (Button) convertView.findViewById(R.id.bt_news_course);
                viewHolder.lineView = convertView.findViewById(R.id.mycourse_line);
                viewHolder.dotImage = (ImageView) convertView.findViewById(R.id.mycourse_imagedot);
                viewHolder.groupUpLine = convertView.findViewById(R.id.mycourse_group_upline);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CourseViewHolder) convertView.getTag();
            }

            // INVISIBLE rather than GONE, so the up-line still reserves its 1 by 8 dp slot in the
            // group row.
            viewHolder.groupUpLine.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    AppUtils.dpToPx(1.0), AppUtils.dpToPx(8.0));
            viewHolder.groupUpLine.setLayoutParams(params);

            // Group rows reuse the course row layout, so both course buttons are hidden here.
            viewHolder.prevButton.setVisibility(View.GONE);
            viewHolder.newButton.setVisibility(View.GONE);
            viewHolder.titleText.setText("" + courseTree.Data.get(groupPosition).Title);
            viewHolder.titleText.setTextSize(17);
            // The connector below a group is a 1 dp wide, 30 dp tall line placed under
            // mycourse_group_ll with a 17 dp left margin; it shows only while the group is
            // expanded.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    AppUtils.dpToPx(1.0), AppUtils.dpToPx(30.0));
            params1.leftMargin = AppUtils.dpToPx(17.0);
            params1.addRule(RelativeLayout.BELOW, R.id.mycourse_group_ll);
            viewHolder.lineView.setLayoutParams(params1);
            viewHolder.lineView.setBackgroundColor(getResources()
                    .getColor(R.color.colorAccount));
            // The expanded and collapsed states swap both the connector's visibility and the dot
            // icon, each icon tinted with the colorPagerText theme attribute.
            if (isExpanded) {
                viewHolder.lineView.setVisibility(View.VISIBLE);
                viewHolder.dotImage
                        .setImageDrawable(AppUtils.tintDrawable(
                                AppUtils.getDrawable(R.mipmap.kaodianlianxi_second), R.attr.colorPagerText));
            } else {
                viewHolder.dotImage
                        .setImageDrawable(AppUtils.tintDrawable(
                                AppUtils.getDrawable(R.mipmap.kaodianlianxi_first), R.attr.colorPagerText));
                viewHolder.lineView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change when the tree is replaced, so they are
            // reported as not stable.
            return false;
        }

    }

    /**
     * Shared by group and child rows; a holder created in getGroupView leaves dividerView null,
     * and one from getChildView leaves groupUpLine null.
     */
    class CourseViewHolder {
        public TextView titleText;
        public Button prevButton;
        public Button newButton;
        public View dividerView;
        public View lineView;
        public ImageView dotImage;
        public View groupUpLine;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate once the activity is destroyed.
        SysApplication.getInstance().removeActivity(this);
    }
}
