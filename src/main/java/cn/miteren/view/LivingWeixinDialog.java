/*
 * A dialog that shows a QR-code image, a WeChat ID and a QQ number from a LivingInfo QR-code
 * record, and offers two actions. One shares the QR-code URL through AppUtils.shareByType. The
 * other calls the host LivingActivity's copyWeixinAndOpen. The layout is built in onCreate, so the
 * views and listeners exist only once the dialog is first shown. Share outcomes are reported
 * through the CustomToast passed in by the caller.
 */
package cn.miteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.activity.LivingActivity;
import cn.miteren.bean.LivingInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.LoadingDialog;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LivingWeixinDialog extends Dialog implements View.OnClickListener {

    private ImageView qrCodeView;
    private TextView qqNameView;
    private Activity activity;
    private LivingInfo.Data.QRCodeInfo qrCodeInfo;
    private TextView weixinNameView;
    private CustomToast toast;
    private LoadingDialog loadingDialog;

    /**
     * qrCodeInfo must be non-null: showInfo dereferences it in onCreate, and share reads its URL.
     */
    public LivingWeixinDialog(Activity activity, LivingInfo.Data.QRCodeInfo qrCodeInfo, CustomToast toast, LoadingDialog loadingDialog) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        this.qrCodeInfo = qrCodeInfo;
        this.toast = toast;
        this.loadingDialog = loadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_living_weixin);
        // findViews must run before showInfo, which writes into the views it looks up.
        findViews();
        showInfo();
        setCanceledOnTouchOutside(true);
    }

    private void showInfo() {
        AppUtils.loadImage(qrCodeView, qrCodeInfo.QRCodeUrl);
        // String concatenation turns a null WeiXin or QQ value into the literal text "null" rather
        // than throwing.
        weixinNameView.setText("微信：" + qrCodeInfo.WeiXin);
        qqNameView.setText("Q  Q：" + qrCodeInfo.QQ);
        findViewById(R.id.living_turnweixin).setOnClickListener(this);
        findViewById(R.id.living_addweixin).setOnClickListener(this);
    }

    private void findViews() {
        qrCodeView = (ImageView) findViewById(R.id.dialog_living_weixin_qrcode);
        weixinNameView = (TextView) findViewById(R.id.dialog_living_weixinname);
        qqNameView = (TextView) findViewById(R.id.dialog_living_qqname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.living_turnweixin:
                // share() runs before dismiss(); its outcome arrives through the listener, which
                // reports via the toast and does not touch any view of this dialog.
                share();
                dismiss();
                break;
            case R.id.living_addweixin:
                // With a host that is not a LivingActivity, the click does nothing and the dialog
                // stays open.
                if (activity instanceof LivingActivity) {
                    ((LivingActivity) activity).copyWeixinAndOpen();
                    dismiss();
                }
                break;
        }
    }

    private void share() {
        // The title adds the app name from the com.lecloud.skin resources to a fixed prefix, the
        // QR-code URL is the shared media, and Constants.Mode25 is passed through unchanged.
        AppUtils.shareByType(activity, "给你推荐一款刷题神器：" + AppUtils.getString(com.lecloud.skin.R.string.app_name),
                "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！", qrCodeInfo.QRCodeUrl, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                toast.showToast("转发成功");
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                toast.showToast("转发失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                toast.showToast("转发取消");
            }
        }, Constants.Mode25);
    }
}
