/*
 * Shows the exams the user follows and lets each one be unfollowed. initNetData loads the list,
 * and the adapter's item click calls removeConcern. Both replies end in refreshVisibility, which
 * switches between the list and an empty-state text and shows a one-time hint image. The right
 * title text opens FollowExamActivity, and a 100/100 result from it reloads the list. Both
 * requests store their Subscription in one field, which onDestroy releases.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.adapter.UserConcernAdapter;
import cn.miteren.bean.SimpleMessageBean;
import cn.miteren.bean.UserConcernListBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.adapter.rxjava.Result;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 我关注的考试页面
 */

public class UserConcernExamActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;

    /**
     * This list is also handed to the adapter. It is null until the first successful load, and
     * removeConcern changes it in place before passing it back to the adapter.
     */
    private List<UserConcernListBean.Data> concernList;

    private UserConcernAdapter concernAdapter;

    /**
     * Holds the request started most recently; each new request replaces the reference.
     */
    private Subscription subscription;

    //暂无关注列表
    @BindView(R.id.nodata_user_concern_exam)
    TextView nodata_user_concern_exam;

    //关注的考试列表
    @BindView(R.id.user_concern_list)
    ListView user_concern_list;

    //我关注的考试，点击X图片
    @BindView(R.id.cancrel_concern_default_image)
    ImageView cancrel_concern_default_image;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_concern_exam;
    }

    /**
     * Views are bound through ButterKnife in initListeners, so nothing is done here.
     */
    @Override
    protected void initViews() {

    }

    @Override
    public void initListeners() {
        // Must run before the code below, which uses the bound fields
        // cancrel_concern_default_image and user_concern_list.
        ButterKnife.bind(UserConcernExamActivity.this);
        titleBar = new TitleBar(this);
        titleBar.setTitle("我关注的考试");
        titleBar.getBackButton().setOnClickListener(this);
        TextView rightText = titleBar.getRightText();
        rightText.setText("添加考试");
        rightText.setOnClickListener(UserConcernExamActivity.this);

        cancrel_concern_default_image.setOnClickListener(UserConcernExamActivity.this);

        rightText.setTextColor(Color.parseColor("#ffffff"));

        concernAdapter = new UserConcernAdapter();
        user_concern_list.setAdapter(concernAdapter);

        // The adapter passes the row position as the Object argument. A click whose position falls
        // outside the current list is ignored.
        concernAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                int position = (int) object;
                if (concernList != null && concernList.size() > position) {
                    UserConcernListBean.Data data = concernList.get(position);
                    removeConcern(position, data);
                }
            }
        });

    }

    /**
     * 移除考试
     */
    public void removeConcern(final int position, UserConcernListBean.Data data) {
        dialogHelper.showLoading();

        // Results are observed on the main thread so the callbacks can update the dialog, toast
        // and list directly.
        subscription = ApiRequests.concernExam(0, data.ExamClassId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(dialogHelper);
                        DebugLog.logInfo("stringResult body:" + stringResult.response().body());
                        SimpleMessageBean simpleMessageBean = new Gson().fromJson(stringResult.response().body(), SimpleMessageBean.class);
                        // The server message is shown whether or not the removal succeeded.
                        toastHelper.showToast("" + simpleMessageBean.Message);
                        if (simpleMessageBean.ResultCode == 0) {
                            // Removes by the index captured at click time, then gives the same
                            // list object back to the adapter.
                            concernList.remove(position);
                            concernAdapter.setData(concernList);
                            concernAdapter.notifyDataSetChanged();
                        }
                        refreshVisibility(concernList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppUtils.dismissDialog(dialogHelper);
                        throwable.printStackTrace();
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                    }
                });
    }

    @Override
    protected void initNetData() {
        dialogHelper.showLoading();

        subscription = ApiRequests.getUserConcernExam()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(dialogHelper);
                        DebugLog.logInfo("Stringresult body:" + stringResult.response().body());
                        UserConcernListBean userConcernListBean = new Gson().fromJson(stringResult.response().body(), UserConcernListBean.class);
                        // On a non-zero ResultCode concernList keeps its previous value.
                        // refreshVisibility then shows the earlier list, or the empty state on the
                        // first load.
                        if (userConcernListBean.ResultCode == 0) {
                            concernList = userConcernListBean.Data;
                            concernAdapter.setData(concernList);
                            concernAdapter.notifyDataSetChanged();
                        } else {
                            toastHelper.showToast(userConcernListBean.Message);
                        }
                        refreshVisibility(concernList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppUtils.dismissDialog(dialogHelper);
                        throwable.printStackTrace();
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                        // On a network error the view is also redrawn from the previous list, so
                        // the first failed load shows the empty state.
                        refreshVisibility(concernList);
                    }
                });
    }

    /**
     * 刷新界面
     */
    public void refreshVisibility(List<UserConcernListBean.Data> concernList) {
        // A null list and an empty list both show the no-data text.
        if (concernList == null || concernList.size() <= 0) {
            user_concern_list.setVisibility(View.GONE);
            nodata_user_concern_exam.setVisibility(View.VISIBLE);
        } else {
            user_concern_list.setVisibility(View.VISIBLE);
            nodata_user_concern_exam.setVisibility(View.GONE);
            // The flag is stored through SpUtils under "concernExamFlag" with a default of false.
            // The first time a non-empty list is shown, it is set true and the X hint image
            // appears. On each later non-empty refresh, while the stored value stays true, the
            // image is hidden.
            boolean flag = (Boolean) SpUtils.get(AppUtils.getAppContext(), "concernExamFlag", Boolean.valueOf(false));
            if (!flag) {
                SpUtils.put(AppUtils.getAppContext(), "concernExamFlag", Boolean.valueOf(true));
                cancrel_concern_default_image.setVisibility(View.VISIBLE);
            } else {
                if (cancrel_concern_default_image.getVisibility() != View.GONE) {
                    cancrel_concern_default_image.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                this.finish();
                break;
            case R.id.textview_title_right:
                // Request code 100 is the one onActivityResult tests before reloading.
                startActivityForResult(new Intent(this, FollowExamActivity.class), 100);
                break;
            case R.id.cancrel_concern_default_image:
                cancrel_concern_default_image.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the follow screen returns result 100 for request 100.
        if (requestCode == 100 && resultCode == 100) {
            initNetData();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the most recently stored request before the base class tears down.
        AppUtils.unsubscribeQuietly(subscription);
        super.onDestroy();
    }
}
