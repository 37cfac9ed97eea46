/*
 * Lets the user pick one education level from a three-column grid and saves it to the server.
 * initNetData fills the grid, and the adapter's degreeClick keeps a single selection in
 * selectedIndex. saveDegree posts the chosen Id and, on success, returns its title under
 * "educationName" with result code 1. With the intent extra status equal to 1, both buttons are
 * hidden and each new pick is saved at once. Otherwise the study button saves and the skip button
 * closes without a result.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.adapter.UserDegreeAdapter;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.UserDegreeBean;
import cn.miteren.interf.OnUserDegreeClick;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.adapter.rxjava.Result;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 用户填写学历页面
 */

public class UserFillDegreeActivity extends BaseActivity {

    //暂不选择按钮
    @BindView(R.id.user_fill_skip)
    TextView user_fill_skip;

    //我要学习按钮
    @BindView(R.id.user_fill_turn_to_study)
    TextView user_fill_turn_to_study;

    //选择学历列表
    @BindView(R.id.user_fill_check_recycleview)
    RecyclerView user_fill_check_recycleview;

    //传递参数，为1时隐藏按钮，选择后直接保存
    private int status;

    private UserDegreeAdapter degreeAdapter;

    /**
     * Null until the list loads successfully. The click handler sets the isSelect flags directly
     * on these items, and the adapter reads them.
     */
    private List<UserDegreeBean.Data.Degrees> degrees;

    //当前选择的位置
    private int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_fill_degree;
    }

    @Override
    protected void initViews() {
        // A missing extra gives 0, which keeps both buttons visible and waits for the study button
        // before saving.
        status = getIntent().getIntExtra("status", 0);
    }

    @Override
    public void initListeners() {
        ButterKnife.bind(UserFillDegreeActivity.this);

        if (status == 1) {
            user_fill_turn_to_study.setVisibility(View.GONE);
            user_fill_skip.setVisibility(View.GONE);
        }

        degreeAdapter = new UserDegreeAdapter();
        // Three columns, scrolling vertically.
        user_fill_check_recycleview.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        user_fill_check_recycleview.setAdapter(degreeAdapter);
        degreeAdapter.setListener(new OnUserDegreeClick() {
            @Override
            public void degreeClick(int position) {
                // Tapping the item that is already selected does nothing, so with status 1 it does
                // not save a second time.
                if (selectedIndex != position) {
                    if (selectedIndex != -1) {
                        //取消选中
                        degrees.get(selectedIndex).isSelect = false;
                        // Only the old and new rows are redrawn, not the whole grid.
                        degreeAdapter.notifyItemChanged(selectedIndex);
                    }
                    //刷新当前项视图
                    degrees.get(position).isSelect = true;
                    degreeAdapter.notifyItemChanged(position);
                    //如果点击的是第一次点击
                    if (selectedIndex == -1) {
                        user_fill_turn_to_study.setBackgroundResource(R.drawable.user_fill_inter_study_select);
                        user_fill_turn_to_study.setTextColor(Color.parseColor("#ffffff"));
                        user_fill_skip.setVisibility(View.GONE);
                    }
                    selectedIndex = position;
                    if (status == 1) {
                        // With status 1 every new pick starts a save. For example, tapping item 2
                        // and then item 4 sends two requests, and the first one that succeeds
                        // finishes the screen.
                        saveDegree(position);
                    }
                }
            }
        });
        user_fill_check_recycleview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 10dp on each side and 20dp below every grid cell.
                outRect.left = AppUtils.dpToPx(10.0);
                outRect.right = AppUtils.dpToPx(10.0);
                outRect.bottom = AppUtils.dpToPx(20.0);
            }
        });

    }

    /**
     * Returning true consumes the back key. Within this class, the screen closes only through the
     * skip button or a successful saveDegree.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initNetData() {
        dialogHelper.showLoading();

        ApiRequests.getDegreeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(dialogHelper);
                        UserDegreeBean userDegreeBean = new Gson().fromJson(stringResult.response().body(), UserDegreeBean.class);
                        // On a non-zero ResultCode degrees stays null and the grid stays empty.
                        if (userDegreeBean.ResultCode == 0) {
                            degrees = userDegreeBean.Data.Degrees;
                            degreeAdapter.setDegrees(degrees);
                            degreeAdapter.notifyDataSetChanged();
                        } else {
                            //获取数据失败
                            toastHelper.showToast("" + userDegreeBean.Message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        AppUtils.dismissDialog(dialogHelper);
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                    }
                });
    }

    /**
     * Posts the Id of the degree at index. Success is judged by State == 1, not ResultCode. On
     * success it sets result 1 with that degree's Title under "educationName" and finishes.
     * Otherwise it shows the server message and keeps the screen and selection.
     */
    public void saveDegree(final int index) {
        dialogHelper.showLoading();
        ApiRequests.modifyEducation(degrees.get(index).Id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(dialogHelper);
                        DebugLog.logInfo("用户修改学历界面：" + stringResult.response().body());
                        CartMessBean cartMessBean = new Gson().fromJson(stringResult.response().body(), CartMessBean.class);
                        if (cartMessBean.State == 1) {
                            toastHelper.showToast("选择成功~");
                            setResult(1, new Intent().putExtra("educationName", degrees.get(index).Title));
                            finish();
                        } else {
                            toastHelper.showToast("" + cartMessBean.Message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        AppUtils.dismissDialog(dialogHelper);
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                    }
                });
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.user_fill_turn_to_study, R.id.user_fill_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_fill_turn_to_study:
                // -1 means no level has been chosen yet.
                if (selectedIndex == -1) {
                    toastHelper.showToast("请先选择学历...");
                } else {
                    saveDegree(selectedIndex);
                }
                break;
            case R.id.user_fill_skip:
                // Finishes without calling setResult.
                finish();
                break;
        }
    }
}
