/*
 * Shows a form with name, ID number and phone inputs and an OK button. The dialog itself is the
 * button's click listener, and pressing OK only dismisses it.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.miteren.shgyoutiku.R;

public class ZhifuInfoDialog extends Dialog implements View.OnClickListener{
    Context context;
    /**
     * Bound in onCreate, so they are null until the dialog is first shown.
     */
    private EditText nameInput,idInput,phoneInput;
    private Button submitButton;
    public ZhifuInfoDialog(Activity context) {
        super(context, R.style.customDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_zhifu_wanshaninfo);
        findViewById(R.id.zhifu_ok).setOnClickListener(this);
        nameInput = (EditText)findViewById(R.id.zhifu_name);
        idInput = (EditText)findViewById(R.id.zhifu_shenfen);
        phoneInput = (EditText)findViewById(R.id.zhifu_shouji);

    }


    //显示弹窗
    public void showDialog(){
        this.show();
        // Set after show so that tapping outside closes the form.
        this.setCanceledOnTouchOutside(true);
    }
    //隐藏弹窗
    public void dismissDialog(){
        // Any exception thrown by dismiss is swallowed.
        if(this!=null){
            try {
                this.dismiss();
            }catch(Exception e){
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered with this listener; other ids fall through to default.
        switch (v.getId()){
            case R.id.zhifu_ok:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
