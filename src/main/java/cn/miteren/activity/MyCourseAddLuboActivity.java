/*
 * Shows the signed-in user's course list through an MVP presenter and a ListView. initListeners
 * binds the views, attaches the presenter and calls loadMyCourse. Results come back through the
 * MyCourseView callbacks: showLoading and hideLoading drive the dialog, and showLuboList either
 * switches to the empty placeholder or hands the rows to CourseLuboAdapter. Each row shows a
 * cover, title, class-hours text, a percent progress bar and colored tag chips. Tapping a row
 * opens RecordPlayActivity for that row's ProductsId. onDestroy detaches the presenter so late
 * results stop reaching the view.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.SubjectLuboBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.mvp.contract.MyCourseContract;
import cn.miteren.retrofit.crowdfund.MyCoursePresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class MyCourseAddLuboActivity extends BaseActivity implements MyCourseContract.MyCourseView {

    private TitleBar titleBar;
    private CourseLuboAdapter luboAdapter;
    @BindView(R.id.courselubo_lv)
    ListView courseluboLv;
    @BindView(R.id.courselubo_show)
    RelativeLayout courseluboShow;
    private MyCoursePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_courseaddlubo;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void initListeners() {
        // The @BindView fields stay null until this bind runs, so it has to come before
        // courseluboLv is used below.
        ButterKnife.bind(this);
        presenter = new MyCoursePresenter();
        // Attaching before loadMyCourse lets the presenter's callbacks reach this view; onDestroy
        // undoes it with detachView.
        presenter.attachView(this);
        titleBar = new TitleBar(this);
        luboAdapter = new CourseLuboAdapter();
        titleBar.setTitle("我的课程");
        titleBar.getBackButton();
        courseluboLv.setAdapter(luboAdapter);
        courseluboLv.setDividerHeight(0);
        courseluboLv.setVerticalScrollBarEnabled(false);
        // The load is started last, once the adapter is installed, so a fast result has somewhere
        // to go.
        presenter.loadMyCourse();
    }

    @Override
    protected void initNetData() {

    }

    @Override
    protected void onDestroy() {
        // The presenter is only created in initListeners, so it may still be null if the activity
        // is destroyed before that runs.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @OnClick(R.id.order_back_imageview)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void showLoading() {
        // dialogHelper comes from BaseActivity; the loading dialog is only shown when it exists.
        if (dialogHelper != null){
            dialogHelper.show();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String s) {
        // Concatenating with "" turns a null message into the text "null" rather than passing null
        // on.
        toastHelper.showToast("" + s);
    }


    @Override
    public void showLuboList(SubjectLuboBean bean) {
        // A ResultCode of 0 is treated as success; any other code shows the placeholder and toasts
        // the server's Message.
        if (bean.ResultCode == 0) {
            if (bean.Data.size() <= 0) {
                courseluboShow.setVisibility(View.VISIBLE);
                courseluboLv.setVisibility(View.GONE);
            } else {
                courseluboShow.setVisibility(View.GONE);
                courseluboLv.setVisibility(View.VISIBLE);
                // The adapter keeps a reference to bean.Data, and notifyDataSetChanged makes the
                // ListView re-query getCount and rebind its rows.
                luboAdapter.setData(bean.Data);
                luboAdapter.notifyDataSetChanged();
            }
        } else {
            courseluboShow.setVisibility(View.VISIBLE);
            courseluboLv.setVisibility(View.GONE);
            toastHelper.showToast(bean.Message);
        }
    }

    @Override
    public void onStatusChanged(int status) {

    }

    /**
     * Binds SubjectLuboData rows using the view-holder pattern, and rebuilds the tag chips each
     * time a row is bound.
     */
    class CourseLuboAdapter extends BaseAdapter{

        /**
         * Stays null until setData is called; getCount relies on its catch to report 0 in that
         * state.
         */
        private List<SubjectLuboBean.SubjectLuboData> data;
        /**
         * Scratch reference to the tag list of the row currently being bound; it is overwritten on
         * every getView call.
         */
        private List<SubjectLuboBean.SubjectLuboData.Tags> tags;

        @Override
        public int getCount() {
            int count = 0;
            try {
                // Before setData runs, data is null and the size check throws, so the catch leaves
                // the count at 0; a list of 3 gives 3.
                if (data.size() > 0){
                    count = data.size();
                }
            }catch (Exception e){
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row bean; rows are read from data directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            CourseLuboViewHolder courseLuboViewHolder;
            // A new row is inflated only when there is no recycled view, and its child lookups are
            // cached in the tag; recycled rows reuse that holder.
            if (convertView == null){
                courseLuboViewHolder = new CourseLuboViewHolder();
                convertView = LayoutInflater.from(MyCourseAddLuboActivity.this).inflate(R.layout.item_courseaddlubo,null);
                courseLuboViewHolder.tagsContainer = (LinearLayout) convertView.findViewById(R.id.courselubo_tags);
                courseLuboViewHolder.coverImage = (ImageView) convertView.findViewById(R.id.cours_iv);
                courseLuboViewHolder.uploaderText = (TextView) convertView.findViewById(R.id.courseupter_tv);
                courseLuboViewHolder.playIcon = (ImageView) convertView.findViewById(R.id.coursebofang_iv);
                courseLuboViewHolder.titleText = (TextView) convertView.findViewById(R.id.courselubo_title);
                courseLuboViewHolder.progressText =(TextView) convertView.findViewById(R.id.courselubo_tv);
                courseLuboViewHolder.progressBar =(ProgressBar) convertView.findViewById(R.id.courselubo_zhuce);
                convertView.setTag(courseLuboViewHolder);
            }else {
                courseLuboViewHolder = (CourseLuboViewHolder) convertView.getTag();
            }
            
            // Recycled rows still hold the previous row's tag chips, so the container is cleared
            // first. Any exception stops filling the rest of this row without crashing the list.
            try {
                //移除 view
                courseLuboViewHolder.tagsContainer.removeAllViews();
                AppUtils.loadImageWithPlaceholder(courseLuboViewHolder.coverImage, data.get(i).Img, R.mipmap.u_default);
                courseLuboViewHolder.titleText.setText(data.get(i).Title);
                // The class-hours count goes into the view held as uploaderText.
                courseLuboViewHolder.uploaderText.setText(data.get(i).ClassHoursCount);
                courseLuboViewHolder.progressText.setText("已完成" + data.get(i).Progress + "%");
                // With max 100, Progress reads as a percentage: Progress 40 gives the text
                // "已完成40%" and a bar at 40 of 100.
                courseLuboViewHolder.progressBar.setMax(100);
                courseLuboViewHolder.progressBar.setProgress(data.get(i).Progress);
                tags = data.get(i).Tags;
                for (int x = 0; x < tags.size(); x++){
                    View view = AppUtils.inflateView(R.layout.item_tags_curriculun);
                    TextView tagView = (TextView) view.findViewById(R.id.taocan_tv);
                    tagView.setText(tags.get(x).Title);
                    // The chip background is cast to GradientDrawable so its 0.5dp stroke and the
                    // text can take the tag's Color string. A null Color becomes "null", which
                    // parseColor rejects, and that ends the loop through the catch.
                    GradientDrawable drawable = (GradientDrawable) tagView.getBackground();
                    drawable.setStroke(AppUtils.dpToPx(0.5),Color.parseColor(""+tags.get(x).Color));
                    tagView.setTextColor(Color.parseColor(""+tags.get(x).Color));
                    courseLuboViewHolder.tagsContainer.addView(view);
                }
            }catch (Exception e){

            }

            // The listener is re-set on each bind and captures the final position i, so a recycled
            // view opens the row it currently shows. data is read when the click happens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AppUtils.getAppContext(), RecordPlayActivity.class);
                    intent.putExtra("ProductsId", data.get(i).ProductsId);
                    intent.putExtra("IsFromUserCenter",1);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Stores the caller's list by reference; the caller must call notifyDataSetChanged for the
         * ListView to refresh.
         */
        public void setData(List<SubjectLuboBean.SubjectLuboData> data) {
            this.data = data;
        }

        /**
         * Caches the child views of one inflated row; it is stored as that row's tag.
         */
        public class CourseLuboViewHolder {

            public LinearLayout tagsContainer;
            public ImageView coverImage;
            public TextView uploaderText;
            public ImageView playIcon;
            public TextView titleText;
            public TextView progressText;
            public ProgressBar progressBar;
        }
    }

}
