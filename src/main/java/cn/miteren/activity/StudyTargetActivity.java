/*
 * Lists the study targets returned through StudyGoalPresenter and records the one the user taps.
 * showExams binds the returned Data list to ObjectiveAdapter. Each row is highlighted when its ID
 * matches the LearningObjectivesID stored in SpUtils. A tap stores that ID, redraws the list and
 * opens ActivityMajorSelect for the tapped item's Children with request code 100. When that screen
 * answers with result code 100, this activity closes too.
 */
package cn.miteren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.bean.STExamsBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.crowdfund.StudyGoalPresenter;
import cn.miteren.retrofit.mvp.view.studygoal.StudyGoalView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学习目标
 */
public class StudyTargetActivity extends BaseActivity implements StudyGoalView {

    @BindView(R.id.lv_tudy_target)
    ListView lvTudyTarget;
    @BindView(R.id.tv_tudy_target)
    TextView tvTudyTarget;
    /**
     * Holds the Children of the row tapped last, handed to ActivityMajorSelect.
     */
    private List<STExamsBean.Data.Children> childrenList;
    /**
     * Replaced by bean.Data in showExams; the click handler rebinds the adapter to it before
     * redrawing.
     */
    private List<STExamsBean.Data> dataList;
    private ObjectiveAdapter adapter;
    private TitleBar titleBar;
    private StudyGoalPresenter presenter;
    /**
     * Reread from preferences on each getView call, so a row's highlight follows the value stored
     * by the click handler.
     */
    private String learningObjectivesId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tudy_target;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initListeners() {
        ButterKnife.bind(this);
        childrenList = new ArrayList<>();
        dataList = new ArrayList<>();
        // The presenter must exist before initNetData calls loadAppConfig, and attachView gives it
        // this activity as the StudyGoalView that receives showExams and the loading callbacks.
        presenter = new StudyGoalPresenter();
        presenter.attachView(this);
        titleBar = new TitleBar(this);
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("学习目标");

    }

    @Override
    protected void initNetData() {
        presenter.loadAppConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100: the request code from the row click, and a custom result code
        // rather than RESULT_OK.
        if (requestCode == 100 && resultCode == 100) {
            DebugLog.logInfo("要关闭了");
            finish();
        }
    }

    @Override
    public void showExams(STExamsBean bean) {
        // ResultCode 0 builds a new adapter each time; any other code leaves the list as it was
        // and only shows a toast.
        if (bean.ResultCode == 0) {
            dataList = bean.Data;
            adapter = new ObjectiveAdapter(this, bean.Data);
            lvTudyTarget.setAdapter(adapter);
        } else {
            toastHelper.showToast("请检查网络");
        }


    }

    @Override
    public void showLoading() {
        if (dialogHelper != null) {
            dialogHelper.show();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onEmptyAction(int state) {

    }

    public class ObjectiveAdapter extends BaseAdapter {
        private Context context;
        private List<STExamsBean.Data> items;
        private int selectedIndex = -1;


        public ObjectiveAdapter(Context context, List<STExamsBean.Data> items) {
            super();
            this.context = context;
            this.items = items;
        }

        public void setData(Context context, List<STExamsBean.Data> items) {
            this.context = context;
            this.items = items;
        }

        // 获取ListView中的View条数
        @Override
        public int getCount() {
            // A null or empty list both give 0 rows, so the ListView renders nothing instead of
            // failing.
            if (items == null || items.size() <= 0) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the data item; callers wanting the item must
            // index items.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemHolder holder;
            // Rows are reused through the ItemHolder tag, so every visible state below is set
            // again on each call.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_study_target, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_item_study);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_major_select);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.iconView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select), R.attr.colorTheme));
            learningObjectivesId = (String) SpUtils.get(StudyTargetActivity.this, "LearningObjectivesID", "");

            // The TextUtils.isEmpty check means no row is highlighted while nothing has been
            // stored yet. Otherwise exactly the rows whose ID equals the stored one get the accent
            // color and visible icon.
            if (!TextUtils.isEmpty(learningObjectivesId) && learningObjectivesId.equals(items.get(position).ID)) {

                holder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));

                holder.iconView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select), R.attr.colorTheme));
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(AppUtils.getColor(R.color.txt_default6));
                // INVISIBLE rather than GONE keeps the icon's space, so row text does not shift
                // when the selection changes.
                holder.iconView.setVisibility(View.INVISIBLE);
            }
            try {
                holder.nameView.setText(items.get(position).Name);
            } catch (Exception e) {
            }
            // The holder is captured for the listener so the tapped row shows its new state at
            // once.
            final ItemHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childrenList = items.get(position).Children;
                    // The ID is saved before notifyDataSetChanged, so redrawn rows read the new
                    // selection from preferences and the old row loses its highlight.
                    SpUtils.put(context, "LearningObjectivesID", items.get(position).ID);

                    clickHolder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                    clickHolder.iconView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select), R.attr.colorTheme));
                    clickHolder.iconView.setVisibility(View.VISIBLE);
                    adapter.setData(StudyTargetActivity.this, dataList);
                    notifyDataSetChanged();

                    Intent intent = new Intent(StudyTargetActivity.this, ActivityMajorSelect.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataChildren", (Serializable) childrenList);
                    intent.putExtras(bundle);
                    // Request code 100 is what onActivityResult checks before closing this screen.
                    startActivityForResult(intent, 100);
                }
            });


            return convertView;
        }

        class ItemHolder {
            private TextView nameView;
            private ImageView iconView;
        }
    }
}
