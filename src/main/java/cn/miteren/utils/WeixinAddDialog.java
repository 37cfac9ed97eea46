/*
 * Shows a dialog that cannot be cancelled, filled with a WeChat QR code, account text, title and
 * info from an AddWeiXinBean. startCountdown shows it, which runs onCreate to bind and fill the
 * views, then starts an RxJava interval. Each tick updates the tip text on the main thread. On
 * completion the account is copied to the clipboard, AppUtils.openWeChat is called and the dialog
 * closes. dismissDialog also unsubscribes, so calling it early stops the jump.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.functions.Func1;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import cn.miteren.bean.AddWeiXinBean;
import cn.miteren.shgyoutiku.R;

import java.util.concurrent.TimeUnit;

public class WeixinAddDialog extends Dialog {

    AddWeiXinBean weixinBean;
    ImageView qrcodeView;
    TextView weixinNameView;
    TextView tipView;
    TextView titleView;
    TextView contentView;
    private Subscription countdownSubscription;
    /**
     * take(countdownSeconds + 1) emits indices 0 to 3, which map to 3, 2, 1, 0.
     */
    final int countdownSeconds = 3;
    /**
     * Stays null when the bean or any nested level is missing, and is then copied as is.
     */
    private String weixinNo;
    private LoadingDialog shareHelper;
    private CustomToast weixinHelper;
    /**
     * Without a bean, onCreate leaves the views at their layout defaults.
     */
    public WeixinAddDialog(Activity context) {
        super(context, R.style.customDialog);
        shareHelper = new LoadingDialog(context);
        weixinHelper = new CustomToast(context);
    }

    public WeixinAddDialog(Activity context, AddWeiXinBean bean) {
        super(context, R.style.customDialog);
        this.weixinBean = bean;
        shareHelper = new LoadingDialog(context);
        weixinHelper = new CustomToast(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_weixin_add);
        this.setCanceledOnTouchOutside(false);
        qrcodeView = (ImageView) findViewById(R.id.dialog_add_weixin_qrcode);
        weixinNameView = (TextView) findViewById(R.id.dialog_add_weixinname);
        tipView = (TextView) findViewById(R.id.dialog_add_weixinmiao);
        titleView = (TextView) findViewById(R.id.weixin_title);
        contentView = (TextView) findViewById(R.id.weixin_context);


        // All three nesting levels are checked before any field is read. A missing QR URL only
        // hides the image.
        if (weixinBean != null && weixinBean.Data != null && weixinBean.Data.WchatInfo != null) {
            if (weixinBean.Data.WchatInfo.QrCodeUrl != null) {
                AppUtils.loadImage(qrcodeView, weixinBean.Data.WchatInfo.QrCodeUrl);
                qrcodeView.setVisibility(View.VISIBLE);
            } else {
                qrcodeView.setVisibility(View.GONE);
            }

            weixinNameView.setText(weixinBean.Data.WchatInfo.WeixinInfo);
            titleView.setText(weixinBean.Data.WchatInfo.Title);
            contentView.setText(weixinBean.Data.WchatInfo.Info);
            weixinNo = weixinBean.Data.WchatInfo.Weixin;
        }
        // Together with setCanceledOnTouchOutside(false), neither the back key nor an outside tap
        // closes the dialog; only dismissDialog, directly or on completion, does.
        this.setCancelable(false);
    }

    public void startCountdown() {
        // show runs onCreate on first display, so tipView is bound before the first tick arrives
        // with zero delay.
        this.show();
        // The timer runs on the io scheduler and results are delivered on the main thread because
        // they touch views. Ticks come at 0, 1, 2 and 3 s, showing 3, 2, 1 and 0, and completion
        // follows the last one.
        countdownSubscription = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(countdownSeconds + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long seconds) {
                        return remaining(seconds);
                    }
                    public Long remaining(Long seconds) {
                        return countdownSeconds - seconds;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        showTick(tick);
                    }

                    @Override
                    public void onCompleted() {
                        AppUtils.copyToClipboard(AppUtils.getAppContext(), weixinNo);
                        AppUtils.openWeChat(AppUtils.getAppContext(), shareHelper, weixinHelper,"微信号复制成功，正在为您打开微信...");
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Dismisses and then unsubscribes; unsubscribing after completion has no effect, and
     * exceptions are ignored.
     */
    public void dismissDialog() {
        try{
            if(this!=null)this.dismiss();
            if(countdownSubscription!=null)countdownSubscription.unsubscribe();
        }catch(Exception e){
        }
    }
    private void showTick(Long tick) {
        // The remaining seconds are shown in a coloured, doubly enlarged font, followed by the
        // plain suffix text.
        tipView.setText(Html.fromHtml("<font color=\"#333333\"><big><big>"+tick+"</big></big></font>"+" 秒后直接跳转至微信"));
    }
}
