/*
 * Shows a bottom sheet with a teacher's photo, name, introduction, WeChat ID and QR code, taken
 * from the TeacherInfo passed in. Tapping the ID text or the QR image copies the teacher's WeChat
 * ID to the clipboard and tries to open WeChat; on success the dialog closes and
 * Constants.OrderType0 is set to 1. The constructor resets that flag to 0, so it reads 0 after
 * construction and 1 only after this dialog's successful open. Closing through the cancel icon
 * instead posts Constants.DialogOrderWeixinKey on RxBus.
 */
package cn.miteren.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.OrderTeachTuiJIanBean;
import cn.miteren.shgyoutiku.R;

public class TeacherQrDialog extends Dialog implements View.OnClickListener {


    private TextView weixinText;
    private ImageView qrImage;
    private CustomToast helper;
    private LoadingDialog loadingDialog;
    private ImageView closeButton; //取消按钮


    private OrderTeachTuiJIanBean.Data.TeacherInfo teacher;
    ImageView headPic;
    TextView teacherName;
    TextView teacherInfo;
    private LinearLayout qrLayout;

    public TeacherQrDialog(Activity activity, OrderTeachTuiJIanBean.Data.TeacherInfo teacher) {
        // The loading dialog and toast helper are built here only to be handed to
        // AppUtils.openWeChat when the user taps the ID or QR code.
        super(activity, R.style.DetailsBuyTheme);
        helper = new CustomToast(activity);
        loadingDialog = new LoadingDialog(activity);
        this.teacher = teacher;
        Constants.OrderType0 = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_headteach);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Window attributes are changed after setContentView so the sheet spans the full screen
        // width, wraps its height and sits at the bottom.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = ActionBar.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        weixinText = findViewById(R.id.order_tverweima);
        qrLayout = findViewById(R.id.ll_order_erweima);
        weixinText.setOnClickListener(this);
        qrImage = findViewById(R.id.order_imgerweima);
        qrImage.setOnClickListener(this);
        headPic = findViewById(R.id.zhujiao_teach_img);
        teacherName = findViewById(R.id.zhujiao_teach_name);
        teacherInfo = findViewById(R.id.teach_context);
        // The QR block starts hidden and is shown below only when the teacher has a non-empty QR
        // code URL.
        qrLayout.setVisibility(View.GONE);

        closeButton = (ImageView) findViewById(R.id.weixin_cencle);
        closeButton.setOnClickListener(this);

        // teacher must be non-null here, since its fields are read without checks.
        AppUtils.loadImage(headPic,teacher.HeadPic);
        teacherName.setText(teacher.TeacherName);
        teacherInfo.setText(teacher.TeacherInfo);
        weixinText.setText(teacher.WeixinInfo);
        AppUtils.loadImage(qrImage,teacher.QrCodeUrl);
        if(!TextUtils.isEmpty(teacher.QrCodeUrl)){
            qrLayout.setVisibility(View.VISIBLE);
        }else{
            qrLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示当前的dialog
     */
    public void showDialog() {
        show();
    }

    public void dismissSafely() {
        if (this != null) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin_cencle:
                dismissSafely();
                RxBus.getInstance().post(Constants.DialogOrderWeixinKey);
                break;
            //复制微信号并打开微信
            case R.id.order_tverweima:
                copyWeixinAndOpen();
                break;
            case R.id.order_imgerweima:
                copyWeixinAndOpen();
                break;

        }
    }

    private void copyWeixinAndOpen(){
        // The copy happens before opening WeChat, so the ID stays on the clipboard even when
        // opening fails and the dialog stays up.
        AppUtils.copyToClipboard(AppUtils.getAppContext(), teacher.Weixin);
        //如果打开微信成功
        if (AppUtils.openWeChat(AppUtils.getAppContext(), loadingDialog, helper, "微信号复制成功，正在为您打开微信...")) {
            dismissSafely();
            Constants.OrderType0 = 1;
        }
    }
}
