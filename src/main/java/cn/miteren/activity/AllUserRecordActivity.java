/*
 * Builds a four-tab pager for one subject. Every page fragment receives the same subject id from
 * the intent, and the tab titles are listed in the same order as the pages.
 */
package cn.miteren.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import cn.miteren.adapter.FragmentListPagerAdapter;
import cn.miteren.retrofit.alluserrecord.UserCollectQuestionFragment;
import cn.miteren.retrofit.alluserrecord.UserHistoryExamRecordFragment;
import cn.miteren.retrofit.alluserrecord.UserNoteQuestionFragment;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个科目下用户自己的做题记录：收藏、错题、笔记、做题历史四个标签页。
 * 由 SubjectActivity（type 1）带 "subjectID" 和 "title"（科目名）打开。
 */
public class AllUserRecordActivity extends BaseActivity {

    TabLayout all_user_record_tablayout;
    ViewPager all_user_record_viewpager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_user_record;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is null if the caller omitted the extra. It is passed unchanged to every fragment.
        String subjectId = getIntent().getStringExtra("subjectID");
        List<Fragment> fragments = new ArrayList<>();
        // 状态：收藏为1，错题为2
        fragments.add(UserCollectQuestionFragment.newInstance(1, subjectId));
        // The same fragment class serves both of the first two tabs, and only the first argument
        // differs.
        fragments.add(UserCollectQuestionFragment.newInstance(2, subjectId));
        fragments.add(UserNoteQuestionFragment.newInstance(subjectId));
        fragments.add(UserHistoryExamRecordFragment.newInstance(subjectId));
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, this);
        // 标题顺序与上面页面顺序一致
        adapter.setTitles(new String[]{"收藏", "错题", "笔记", "做题记录"});
        all_user_record_viewpager.setAdapter(adapter);
        // The limit equals the page count, 4. All pages therefore stay alive and are not recreated
        // when switching tabs.
        all_user_record_viewpager.setOffscreenPageLimit(fragments.size());
        // The tabs are built from the pager's adapter, so this must come after setAdapter.
        all_user_record_tablayout.setupWithViewPager(all_user_record_viewpager);
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void initNetData() {
    }
}
