/*
 * Tells the user how many orders are still unpaid and offers to open the order list. onCreate
 * writes the count into the prompt and routes both buttons to onClick. Cancel only closes the
 * dialog, while the go-pay button starts MyDindanRecActivity with a type extra of 2 and then
 * closes it.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.shgyoutiku.R;

/**
 * 类描述：有未支付订单的提示框
 */
public class UnpaidOrderDialog extends Dialog implements View.OnClickListener {
    private int unpaidCount;
    /**
     * Holds the Activity passed to the constructor, so startActivity is called from an Activity
     * context.
     */
    private Context context;
    private ImageView imageView;

    public UnpaidOrderDialog(Activity context, int unpaidCount) {
        super(context, R.style.customDialog);
        this.context = context;
        this.unpaidCount = unpaidCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dindannum_dialog);
        TextView dindanNumTextView = (TextView) findViewById(R.id.dindannum_tv);
        // The count is joined in as is, so an unpaidCount of 3 gives "您有3个订单尚未支付，是".
        String strings = "您有" + unpaidCount + "个订单尚未支付，是";
        dindanNumTextView.setText(strings);
        findViewById(R.id.dindanlogin_cancel).setOnClickListener(this);
        findViewById(R.id.tvgo_dindanzhifu).setOnClickListener(this);
    }


    public void showDialog() {
        show();
        this.setCanceledOnTouchOutside(true);
    }

    public void dismissSafely() {
        if (this == null) {
            return;
        }
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dindanlogin_cancel:
                dismissSafely();
                break;
            case R.id.tvgo_dindanzhifu:
                // The intent is built with the application context but started from the stored
                // Activity.
                Intent intent = new Intent(AppUtils.getAppContext(), MyDindanRecActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                // The dialog closes only after startActivity has been called.
                dismissSafely();
                break;
        }
    }
}
