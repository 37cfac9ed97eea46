/*
 * Shows the user's assigned guidance teacher. After binding, the screen shows the no-data layout,
 * then initNetData asks the presenter for the data. onTeachDataLoaded chooses between the assigned
 * layout and the no-data layout by DistributeType, fills both layouts, shows the QR section only
 * when a QR URL exists, and stores the WeChat ID. Tapping the WeChat text or the QR image copies
 * that stored ID and opens WeChat.
 */
package cn.miteren.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.MyZhuanShuTeachBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.crowdfund.ZhuanShuTeachPresenter;
import cn.miteren.retrofit.mvp.view.teach.ZhuanShuTeachView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.view.CircleImageView;
import cn.miteren.view.StatusBarHelper;

/**
 * 专属导学消息
 */

public class ZhunShuTeachActivity extends BaseActivity implements ZhuanShuTeachView {
    @BindView(R.id.zhuanshu_title_back)
    ImageView zhuanshuTitleBack;//返回键
    @BindView(R.id.teach_context)
    TextView teachContext;  //导师老师简介
    @BindView(R.id.order_tverweima)
    TextView orderTverweima;//订单状态二维码
    @BindView(R.id.order_imgerweima)
    ImageView orderImgerweima;//订单状态二维码
    @BindView(R.id.ll_order_erweima)
    LinearLayout llOrderErweima;  //二维码的显示
    @BindView(R.id.zhujiao_teach_img)
    CircleImageView zhujiaoTeachImg;  //导师老师头像
    @BindView(R.id.zhujiao_teach_name)
    TextView zhujiaoTeachName;   //导师老师姓名

    @BindView(R.id.zhujiao_yesll_data)
    LinearLayout zhujiaoYesllData;  //有数据
    @BindView(R.id.zhujiao_no_data)
    ImageView zhujiaoNoData;  //无数据头像
    @BindView(R.id.zhujiao_no_tv)
    TextView zhujiaoNoTv;
    @BindView(R.id.zhujiao_noll_data)
    LinearLayout zhujiaoNollData;  //无数据
    @BindView(R.id.zhujiao_tvtitle1)
    TextView zhujiaoTvtitle1;
    @BindView(R.id.zhujiao_tvtitle2)
    TextView zhujiaoTvtitle2;
    @BindView(R.id.zhujiao_name)
    TextView zhujiaoName;  //导师老师类型名称

    private ZhuanShuTeachPresenter presenter;  //导学数据提供
    /**
     * Set only by a successful load, and copied to the clipboard exactly as stored.
     */
    private String weixinNumber;   //微信号

    @Override
    public int getLayoutId() {
        return R.layout.my_zhuanshuteach;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initListeners() {
        ButterKnife.bind(this);
        presenter = new ZhuanShuTeachPresenter();
        // The presenter must be attached here, because initNetData calls it.
        presenter.attachView(this);

        //设置状态栏颜色
        StatusBarHelper.setStatusBarColor(this, Color.WHITE);

        // The no-data layout is the default until the response says a teacher is assigned.
        zhujiaoYesllData.setVisibility(View.GONE);
        zhujiaoNollData.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initNetData() {
        presenter.loadZhuanShuTeach();
    }

    // 专属导学数据获取
    @Override
    public void onTeachDataLoaded(MyZhuanShuTeachBean zhuanShuTeach) {
        if (zhuanShuTeach.ResultCode == 0) {
            // A DistributeType of 1 shows the assigned-teacher layout; any other value keeps the
            // no-data layout.
            if (zhuanShuTeach.Data.DistributeType == 1) {
                zhujiaoYesllData.setVisibility(View.VISIBLE);
                zhujiaoNollData.setVisibility(View.GONE);
            } else {
                zhujiaoYesllData.setVisibility(View.GONE);
                zhujiaoNollData.setVisibility(View.VISIBLE);
            }
            // Both layouts are filled from the same data whichever one is visible; the head
            // picture and teacher info appear in each.
            orderTverweima.setText(zhuanShuTeach.Data.WeixinInfo);  //微信号
            teachContext.setText(zhuanShuTeach.Data.TeacherInfo);  //导师老师简介
            AppUtils.loadImage(orderImgerweima, zhuanShuTeach.Data.QrCodeUrl); //图片
            zhujiaoTvtitle1.setText(zhuanShuTeach.Data.MainTitle);  //专属导学标题
            zhujiaoTvtitle2.setText(zhuanShuTeach.Data.SubTitle);  //专属导学标题2
            AppUtils.loadImage(zhujiaoTeachImg,zhuanShuTeach.Data.HeadPic);   //导师老师头像
            zhujiaoTeachName.setText(zhuanShuTeach.Data.TeacherName);    //导师老师姓名

            AppUtils.loadImage(zhujiaoNoData,zhuanShuTeach.Data.HeadPic);   //导师老师头像
            zhujiaoNoTv.setText(zhuanShuTeach.Data.TeacherInfo);//导学老师在概况
            zhujiaoName.setText(zhuanShuTeach.Data.TeacherTypeName);//老师类型名称

            // The QR section is hidden when QrCodeUrl is null or empty, even though the image load
            // above was still attempted.
            if (!TextUtils.isEmpty(zhuanShuTeach.Data.QrCodeUrl)) {
                llOrderErweima.setVisibility(View.VISIBLE);  //有二维码时显示二维码布局
            } else {
                llOrderErweima.setVisibility(View.GONE);
            }
            weixinNumber=zhuanShuTeach.Data.Weixin;  //微信号的获取
        } else {
            // The "" + prefix shows a null Message as the text "null".
            toastHelper.showToast("" + zhuanShuTeach.Message);
        }


    }





    //导学老师微信号的获取
    @OnClick({R.id.zhuanshu_title_back, R.id.order_tverweima, R.id.order_imgerweima})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.zhuanshu_title_back:
                finish();
                break;
            // The WeChat text and the QR image do the same thing.
            case R.id.order_tverweima: //微信号
                copyWeixinAndOpenWeChat();
                break;
            case R.id.order_imgerweima: //微信号
                copyWeixinAndOpenWeChat();
                break;
        }
    }

    //微信号字符串获取与复制
    private void copyWeixinAndOpenWeChat() {
        String weixinNumbers = weixinNumber;
        // Copies before opening WeChat, so the ID is on the clipboard when WeChat opens.
        AppUtils.copyToClipboard(this, weixinNumbers);
        AppUtils.openWeChat(this, dialogHelper, toastHelper, "微信号复制成功，正在为您打开微信...");
    }


    //加载框
    @Override
    public void showLoading() {
        AppUtils.showDialog(dialogHelper);

    }

    //关闭加载狂
    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);

    }

    //显示内容
    @Override
    public void showMessage(String msg) {
        toastHelper.showToast(msg);

    }

    @Override
    public void onIntResult(int resultCode) {

    }

}
