/*
 * Shows an exam's answer sheet as a six-column grid and reports the user's choice back to the
 * caller. start packs the current position, exam mode, question count and paper info into the
 * intent and opens the screen with request code 100. initViews unpacks those values, and
 * initListeners builds the grid from them, so it needs initViews to have run first. The caller
 * gets result 1 with a "position" extra when a cell is tapped, 10 to redo the test and 100 to end
 * it.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.adapter.PaperAnswerSheetAdapter;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

public class NewAnswerSheetActivity extends BaseActivity {

    @BindView(R.id.new_answersheet_rcv)
    RecyclerView new_answersheet_rcv;


    private PaperAnswerSheetAdapter adapter;

    private int position;
    private GetPaperRuleQuestionsInfo paperInfo;
    private Integer size;
    private ExamMode questionStatus;

    /**
     * The paper info travels as a Serializable in the bundle and the mode is read back with
     * getSerializableExtra, so both types must stay serializable.
     */
    public static void start(Activity context, int position, GetPaperRuleQuestionsInfo info, Integer size, ExamMode questionStatus) {
        Intent intent = new Intent(AppUtils.getAppContext(), NewAnswerSheetActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("questionStatus", questionStatus);
        intent.putExtra("size", size);
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionInfo", info);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 100);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing position extra defaults to 0, and a missing size extra comes back as -1.
            position = intent.getIntExtra("position", 0);
            paperInfo = (GetPaperRuleQuestionsInfo) intent.getSerializableExtra("questionInfo");
            size = intent.getIntExtra("size", -1);
            questionStatus = (ExamMode) intent.getSerializableExtra("questionStatus");
        }
    }


    @Override
    protected void initNetData() {

    }

    @Override
    protected void onBeforeSetContent() {
        super.onBeforeSetContent();
        String mode = (String) SpUtils.get(AppUtils.getAppContext(), "changemode", "");
        if (!TextUtils.isEmpty(mode) && mode.equals("night")) {
            setTheme(R.style.MyThemeNight);
        } else {
            setTheme(R.style.MyThemeDay);
        }
    }

    @Override
    public void initListeners() {
        ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("答题卡");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewAnswerSheetActivity.this.finish();
            }
        });
        // With six columns, 20 questions fill three rows of 6 and a fourth row of 2.
        new_answersheet_rcv.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        adapter = new PaperAnswerSheetAdapter();
        new_answersheet_rcv.setAdapter(adapter);
        adapter.setData(position, paperInfo, size, questionStatus);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                Intent intent = new Intent();
                intent.putExtra("position", ((Integer) data).intValue());
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_answer_sheet;
    }

    /**
     * Result codes 10 and 100 tell the caller to restart or end the test; neither result carries
     * any data.
     */
    @OnClick({R.id.reset_test, R.id.end_test})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.reset_test:
                //重新答题
                setResult(10);
                finish();
                break;
            case R.id.end_test:
                //结束答题
                setResult(100);
                finish();
                break;
        }
    }

}
