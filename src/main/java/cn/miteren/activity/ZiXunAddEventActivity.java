/*
 * Shows a list screen whose title comes from the "titleName" intent extra, with a delete icon in
 * the title bar. A vertical RecyclerView is wired to an adapter built from this context, with
 * spacing between items. initNetData requests nothing here. Only the title back button has a click
 * action.
 */
package cn.miteren.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.adapter.ZiXunAddEventAdapter;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ItemSpacingDecoration;

/**
 * 用户咨询列表
 */

public class ZiXunAddEventActivity extends BaseActivity {
    private String titleName;
    @BindView(R.id.imageview_title_back)
    ImageView imageviewTitleBack;
    @BindView(R.id.imageView_title_right)
    ImageView imageViewTitleRight;
    ZiXunAddEventAdapter adapter;
    @BindView(R.id.rczixun_main)
    RecyclerView rczixunMain;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zixun_add_event;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initListeners() {
        ButterKnife.bind(this);
        // Null if the extra is missing, and it is passed to the title bar as is.
        titleName=getIntent().getStringExtra("titleName");
        TitleBar titleBar=new TitleBar(this);
        titleBar.setTitle(titleName);
        titleBar.setup();
        // Only the icon is set here; the right image's click is routed to onViewClicked.
        titleBar.getRightImage().setImageResource(R.mipmap.delete);
        //适配器的适配
        adapter = new ZiXunAddEventAdapter(this);
        //布局管理器
        rczixunMain.setLayoutManager(new LinearLayoutManager(ZiXunAddEventActivity.this));
        //每一项的间距
        rczixunMain.addItemDecoration(new ItemSpacingDecoration(
                AppUtils.dpToPx(4.0),
                AppUtils.dpToPx(4.0),
                AppUtils.dpToPx(4.0),
                AppUtils.dpToPx(1.0)
        ));
        //设置适配器
        rczixunMain.setAdapter(adapter);

    }

    @Override
    protected void initNetData() {

    }

    @OnClick({R.id.imageview_title_back, R.id.imageView_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back simply finishes, with no result code set.
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

}
