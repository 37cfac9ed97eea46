/*
 * A bottom sheet dialog that shows a WeChat contact: a tip title, a logo, a name, a number, and
 * description text in which the index ranges from ChangeColorList are rendered red through HTML.
 * Tapping the copy row puts the Weixin field on the clipboard, opens WeChat through AppUtils and
 * dismisses the dialog, while the close icon just dismisses. When weixinInfo is null the views
 * keep whatever the layout sets.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.shgyoutiku.R;

public class WeixinCopyDialog extends Dialog implements View.OnClickListener {

    ImageView closeImage;
    TextView titleText;
    ImageView weixinImage;
    TextView succText;
    TextView weixinNameText;
    TextView weixinNumText;
    LinearLayout copyLayout;
    private CustomToast customToast;
    private LoadingDialog loadingDialog;
    /**
     * Read only in onCreate, which runs on the first show, so a change made before showing takes
     * effect.
     */
    public AppointmentInfo.WeixinShowInfo weixinInfo;

    public WeixinCopyDialog(Activity context, AppointmentInfo.WeixinShowInfo weixinInfo) {
        super(context, R.style.DetailsBuyTheme);
        customToast = new CustomToast(context);
        loadingDialog = new LoadingDialog(context);
        this.weixinInfo = weixinInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yuyuesuccess);
        // Taps outside the dialog are ignored, so the close icon and the copy row are the
        // on-screen ways to dismiss it.
        setCanceledOnTouchOutside(false);
        // The window is stretched to full width with wrapped height, pinned to the bottom, and the
        // background is dimmed by 0.8.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.dimAmount = 0.8f;
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
        closeImage = (ImageView) findViewById(R.id.yuyue_cencle);
        titleText = (TextView) findViewById(R.id.yuyue_secc);
        weixinImage = (ImageView) findViewById(R.id.yuyueweixin_img);
        succText = (TextView) findViewById(R.id.yuyue_succ_miaoshu);
        weixinNameText = (TextView) findViewById(R.id.yuyueweixin_name);
        weixinNumText = (TextView) findViewById(R.id.yuyueweixin_num);
        copyLayout = (LinearLayout) findViewById(R.id.ll_weixin_fuzhi);

        closeImage.setOnClickListener(this);
        copyLayout.setOnClickListener(this);

        if (weixinInfo != null) {
            titleText.setText(weixinInfo.FuncTips);

            AppUtils.loadImage(weixinImage, weixinInfo.Logo);
            weixinNameText.setText(weixinInfo.Title);
            weixinNumText.setText(weixinInfo.WeixinInfo);

            //字体颜色修改
            boolean canGoFlag = true;
            StringBuilder stringHtmlBuilder = new StringBuilder();
            if ((weixinInfo.ChangeColorList != null && weixinInfo.ChangeColorList.size() > 0)) {
                // Each entry is a [start, end] pair with an inclusive end. Ranges must come in
                // ascending order and must not overlap, since the gap text starts at the previous
                // end + 1. Any pair with start >= end, or an index past Info's last character, drops all
                // colouring.
                for (int i = 0; i < weixinInfo.ChangeColorList.size(); i++) {
                    //边界值判断
                    if (weixinInfo.ChangeColorList.get(i).get(0) > weixinInfo.Info.length()
                            || weixinInfo.ChangeColorList.get(i).get(1) >= weixinInfo.Info.length()
                            || weixinInfo.ChangeColorList.get(i).get(0) >= weixinInfo.ChangeColorList.get(i).get(1)) {
                        // A single bad pair discards everything built so far, and the plain Info
                        // text is shown instead.
                        canGoFlag = false;
                        break;
                    } else {
                        // The text before the first range is copied from index 0. Every later gap
                        // starts just after the previous range's inclusive end.
                        if (i == 0) {
                            stringHtmlBuilder.
                                    append(weixinInfo.Info.substring(0, weixinInfo.ChangeColorList.get(i).get(0)));
                        } else {
                            stringHtmlBuilder.
                                    append(weixinInfo.Info.substring(weixinInfo.ChangeColorList.get(i - 1).get(1) + 1,
                                            weixinInfo.ChangeColorList.get(i).get(0)));
                        }

                        // Worked example: Info "abcdefghij" with [[2,4],[7,8]] gives "ab", red
                        // "cde", "fg", red "hi", then "j". The end is inclusive, so subSequence
                        // uses end + 1.
                        stringHtmlBuilder.append("<font color='#FF5A4D'>" +
                                weixinInfo.Info.subSequence(weixinInfo.ChangeColorList.get(i).get(0),
                                        weixinInfo.ChangeColorList.get(i).get(1) + 1) + "</font>");
                        // The end < length check above means this length test always holds. The
                        // tail after the last range is therefore always appended, and it is empty
                        // when that range ends on the last character.
                        if (i == weixinInfo.ChangeColorList.size() - 1
                                && weixinInfo.Info.length() > weixinInfo.ChangeColorList.get(i).get(1)) {
                            stringHtmlBuilder.append(weixinInfo.Info.substring(weixinInfo.ChangeColorList.get(i).get(1) + 1));
                        }
                    }
                }

            }
            // The builder is empty when ChangeColorList is null or empty, which also falls back to
            // the plain Info text.
            if (canGoFlag && stringHtmlBuilder != null && stringHtmlBuilder.length() > 0) {
                DebugLog.logInfo("截取：" + stringHtmlBuilder.toString());
                // Html.fromHtml turns the font tags into coloured spans, and the rest of Info is
                // parsed as HTML too.
                succText.setText(Html.fromHtml(stringHtmlBuilder.toString()));
            } else {
                succText.setText(weixinInfo.Info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yuyue_cencle:
                dismissDialog();
                break;
            case R.id.ll_weixin_fuzhi:
                if (weixinInfo != null) {
                    // Copies the Weixin field, which is separate from the WeixinInfo text shown in
                    // the number view.
                    AppUtils.copyToClipboard(AppUtils.getAppContext(), weixinInfo.Weixin);
                }
                // Called even when weixinInfo is null. It receives this dialog's own loading
                // dialog and toast along with the message to show.
                AppUtils.openWeChat(AppUtils.getAppContext(), loadingDialog, customToast, "微信号复制成功，正在为您打开微信...");
                dismissDialog();
                break;
        }
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        if (this != null) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }


}
