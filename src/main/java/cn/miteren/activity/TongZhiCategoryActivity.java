/*
 * Builds a notification category screen from five fixed rows. Each row is inflated from one item
 * layout and filled with a hard-coded icon, title, time, count and text. Tapping rows 1 and 3
 * opens ZiXunAddEventActivity with the row title as titleName, rows 0 and 2 show a toast, and row
 * 4 does nothing.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;

public class TongZhiCategoryActivity extends BaseActivity {
    /**
     * These views are bound by the ButterKnife.bind call in initListeners, so they are null before
     * that call.
     */
    @BindView(R.id.imageview_title_back)
    ImageView imageviewTitleBack;
    @BindView(R.id.tongzhi_mainll)
    LinearLayout tongzhiMainll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tongzhi_main;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initListeners() {
        // Binding must come first, because tongzhiMainll is used a few lines later.
        ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("通知");
        titleBar.getBackButton();
        // Old rows are removed first, so a repeated call rebuilds five rows instead of adding
        // another five.
        tongzhiMainll.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View inflate = AppUtils.inflateView(R.layout.activity_tongzhi_mainitem);
            ImageView img = (ImageView) inflate.findViewById(R.id.tongzhi_img);
            TextView time = (TextView) inflate.findViewById(R.id.tongzhi_time);
            TextView title = (TextView) inflate.findViewById(R.id.tongzhi_title);
            TextView num = (TextView) inflate.findViewById(R.id.tongzhi_num);
            TextView miaoshu = (TextView) inflate.findViewById(R.id.tongzhi_miaoshu);
            // The loop index picks the content. Row 0 keeps the layout's own time text, and rows 3
            // and 4 hide the count view entirely.
            switch (i) {
                case 0:
                    img.setImageResource(R.mipmap.xitong_message);
                    title.setText("系统消息");
                    num.setText("99+");
                    miaoshu.setText("我是消息的内容");
                    break;
                case 1:
                    img.setImageResource(R.mipmap.huodong_miteren);
                    title.setText("网校活动");
                    time.setText("昨天");
                    num.setText("30");
                    miaoshu.setText("我是消息的内容");
                    break;
                case 2:
                    img.setImageResource(R.mipmap.kecheng_info);
                    title.setText("课程消息");
                    time.setText("11:11");
                    num.setText("9");
                    miaoshu.setText("我是消息的内容");
                    break;
                case 3:
                    img.setImageResource(R.mipmap.zixun_new);
                    title.setText("最新资讯");
                    time.setText("12:12");
                    num.setVisibility(View.GONE);
                    miaoshu.setText("我是消息的内容");
                    break;
                case 4:
                    img.setImageResource(R.mipmap.tuisong_message);
                    title.setText("消息推送");
                    time.setText("13:13");
                    num.setVisibility(View.GONE);
                    miaoshu.setText("我是消息的内容");
                    break;
            }
            // The anonymous listener needs a final copy, because the loop variable i changes on
            // every pass.
            final int position = i;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 0:
                            toastHelper.showToast("选择的是系统");
                            break;
                        case 1:
                        Intent activity = new Intent(TongZhiCategoryActivity.this, ZiXunAddEventActivity.class);
                        activity.putExtra("titleName", "网校活动");
                        startActivity(activity);
                            break;
                        case 2:
                            toastHelper.showToast("选择的是课程");
                            break;
                        case 3:
                            Intent activity1 = new Intent(TongZhiCategoryActivity.this, ZiXunAddEventActivity.class);
                            activity1.putExtra("titleName", "最新资讯");
                            startActivity(activity1);
                            break;
                    }
                }
            });
            tongzhiMainll.addView(inflate);
        }
    }

    @Override
    protected void initNetData() {

    }


    /**
     * The back arrow in the title closes the screen.
     */
    @OnClick(R.id.imageview_title_back)
    public void onViewClicked() {
        finish();
    }
}
